/*
 * Public-field record of a credit invoice; Valor is a boxed Integer that may be null, and the
 * dates are Strings.
 */
package br.com.elrinix.model;

public class Credito 
{
	public Integer Valor;
	public String Data;
	public String QrCode;
	public String QrCodeText;
	public String CodigoBarras;
	public String DataVencimento;
	public String IdFatura;
	public String URL;
	public String PDF;
	public String TipoFatura;
	public String Situacao;
	public String SituacaoFormatada;
}

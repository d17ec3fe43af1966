/*
 * Pairs a chosen credit amount, a boxed Integer, with its invoice type.
 */
package br.com.elrinix.model;

public class CreditoSelecionado
{
	public Integer ValorCredito;
	public String TipoFatura;
	
	public CreditoSelecionado(Integer ValorCredito, String TipoFatura)
	{
		this.ValorCredito = ValorCredito;
		this.TipoFatura = TipoFatura;
	}
}

/*
 * Pairs raw CPF and phone values with their masked forms.
 */
package br.com.elrinix.model;

public class DadoMascarado
{
	public String CPF;
	public String CPFMasked;
	public String Telefone;
	public String TelefoneMasked;
}

/*
 * Holds a postal address in public String fields.
 */
package br.com.elrinix.model;

public class Endereco 
{
	public String Logradouro;
	public String Complemento;
	public String Bairro;
	public String Cidade;
	public String Numero;
	public String UF;
	public String CEP;
	
	public Endereco () { }
	/**
	 * Sets Complemento and Numero to empty strings, so unlike with the no-arg constructor they are
	 * not null.
	 */
	public Endereco(String Bairro, String CEP, String Cidade, String Logradouro, String UF) {
		this.Bairro = Bairro;
		this.CEP = CEP;
		this.Cidade = Cidade;
		this.Logradouro = Logradouro;
		this.Complemento = ""; //hardcode
		this.Numero = ""; //hardcode
		this.UF = UF;
	}		
}

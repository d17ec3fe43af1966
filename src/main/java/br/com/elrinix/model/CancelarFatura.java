/*
 * Wraps one invoice id, kept as a String, in a public field.
 */
package br.com.elrinix.model;

public class CancelarFatura 
{
	public String IdFatura;
	
	public CancelarFatura(String IdFatura)
	{
		this.IdFatura = IdFatura;
	}
}

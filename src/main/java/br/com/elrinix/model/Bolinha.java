/*
 * Holds a number kept as a String and a flag for whether it was selected, both changeable through
 * setters.
 */
package br.com.elrinix.model;

public class Bolinha
{
	private String numero;
	private boolean foiSelecionado;
	
	/**
	 * Leaves numero null and foiSelecionado false.
	 */
	public Bolinha() {}
	
	public Bolinha(String numero, boolean foiSelecionado)
	{
		this.numero = numero;
		this.foiSelecionado = foiSelecionado;
	}
	
	public boolean isFoiSelecionado() {
		return foiSelecionado;
	}
	
	public void setFoiSelecionado(boolean foiSelecionado) {
		this.foiSelecionado = foiSelecionado;
	}
	
	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}
}

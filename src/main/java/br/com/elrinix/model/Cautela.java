/*
 * Holds a cautela's id, value, contemplado flag and list of Titulo. It also has a maiorPontuacao
 * that only its setter sets and no constructor touches. The two isSorteio checks classify the
 * cautela by how many titles the list holds.
 */
package br.com.elrinix.model;

import java.util.ArrayList;

public class Cautela
{
	private long IdCautela;
	private boolean Contemplado;
	private double Valor;
	private ArrayList<Titulo> Titulos;
	//helper
	private int maiorPontuacao;
	
	public Cautela() { }	
	public Cautela(long IdCautela, double Valor, boolean Contemplado, ArrayList<Titulo> Titulos) 
	{
		this.IdCautela = IdCautela;
		this.Valor = Valor;
		this.Contemplado = Contemplado;
		this.Titulos = Titulos;
	}
	public ArrayList<Titulo> getTitulos() {
		return Titulos;
	}
	public void setTitulos(ArrayList<Titulo> titulos) {
		Titulos = titulos;
	}
	public long getIdCautela() {
		return IdCautela;
	}
	public void setIdCautela(long idCautela) {
		IdCautela = idCautela;
	}
	public double getValor() {
		return Valor;
	}
	public void setValor(double valor) {
		Valor = valor;
	}
	public boolean isContemplado() {
		return Contemplado;
	}
	public void setContemplado(boolean contemplado) {
		Contemplado = contemplado;
	}
	public int getMaiorPontuacao() {
		return maiorPontuacao;
	}
	public void setMaiorPontuacao(int maiorPontuacao) {
		this.maiorPontuacao = maiorPontuacao;
	}
	
	/**
	 * True only for exactly two titles. Titulos must be set first, since the no-arg constructor
	 * leaves it null and size() would then throw.
	 */
	public boolean isSorteioDupla ()
	{
		return Titulos.size() == 2;
	}
	
	public boolean isSorteioTripla ()
	{
		return Titulos.size() == 3;
	}
}

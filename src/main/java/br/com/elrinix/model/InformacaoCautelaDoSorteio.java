/*
 * Holds a draw's cautelas with an expiry time and draw date, plus a Premios list that no
 * constructor sets and only setPremios fills.
 */
package br.com.elrinix.model;

import java.util.ArrayList;

public class InformacaoCautelaDoSorteio 
{
	private long TempoExpiracao;
	private String DataSorteio;
	/**
	 * getCautelas returns this same list, so a change made through one reference shows through
	 * every other.
	 */
	private ArrayList<Cautela> Cautelas;
	//extended
	private ArrayList<PremioSorteio> Premios;
	
	/**
	 * Leaves both lists null and TempoExpiracao 0.
	 */
	public InformacaoCautelaDoSorteio() { }
	public InformacaoCautelaDoSorteio(long TempoExpiracao, String DataSorteio, ArrayList<Cautela> Cautelas) {
		super();
		this.TempoExpiracao = TempoExpiracao;
		this.DataSorteio = DataSorteio;
		this.Cautelas = Cautelas;
	}
	public ArrayList<Cautela> getCautelas() {
		return Cautelas;
	}
	public void setCautelas(ArrayList<Cautela> cautelas) {
		Cautelas = cautelas;
	}
	public long getTempoExpiracao() {
		return TempoExpiracao;
	}
	public void setTempoExpiracao(long tempoExpiracao) {
		TempoExpiracao = tempoExpiracao;
	}
	public String getDataSorteio() {
		return DataSorteio;
	}
	public void setDataSorteio(String dataSorteio) {
		DataSorteio = dataSorteio;
	}	
	public ArrayList<PremioSorteio> getPremios() {
		return Premios;
	}
	public void setPremios(ArrayList<PremioSorteio> premios) {
		Premios = premios;
	}
}

/*
 * Holds the cart's cautelas with an expiry time, draw date, title count and total value. It also
 * has a Premios list that the constructor leaves null for a later setPremios call.
 * QuantidadeTitulos and ValorTotal are stored as given, not computed from the Cautelas list, so
 * nothing keeps them in step.
 */
package br.com.elrinix.model;

import java.util.ArrayList;

public class InformacaoCautelaCarrinho 
{	
	private long TempoExpiracao;
	private String DataSorteio;
	/**
	 * Stored as given, and getCautelas returns this same list.
	 */
	private ArrayList<Cautela> Cautelas;
	private int QuantidadeTitulos;
	private long ValorTotal;
	//extended
	private ArrayList<PremioSorteio> Premios;
	
	/**
	 * Leaves every list null and the numbers 0.
	 */
	public InformacaoCautelaCarrinho() { }
	
	public InformacaoCautelaCarrinho(long TempoExpiracao, String DataSorteio,
			ArrayList<Cautela> Cautelas, int QuantidadeTitulos, long ValorTotal) 
	{
		this.TempoExpiracao = TempoExpiracao;
		this.DataSorteio = DataSorteio;
		this.Cautelas = Cautelas;
		this.QuantidadeTitulos = QuantidadeTitulos;
		this.ValorTotal = ValorTotal;		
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
	public ArrayList<Cautela> getCautelas() {
		return Cautelas;
	}
	public void setCautelas(ArrayList<Cautela> cautelas) {
		Cautelas = cautelas;
	}
	public int getQuantidadeTitulos() {
		return QuantidadeTitulos;
	}
	public void setQuantidadeTitulos(int quantidadeTitulos) {
		QuantidadeTitulos = quantidadeTitulos;
	}
	public long getValorTotal() {
		return ValorTotal;
	}
	public void setValorTotal(int valorTotal) {
		ValorTotal = valorTotal;
	}
	public ArrayList<PremioSorteio> getPremios() {
		return Premios;
	}
	public void setPremios(ArrayList<PremioSorteio> premios) {
		Premios = premios;
	}	
}

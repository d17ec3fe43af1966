/*
 * Holds one configuration entry as an id plus Chave, Valor and Descricao strings, so every value
 * is stored as text and read back as a String.
 */
package br.com.elrinix.model;

public class Configuracao 
{
	private long IdConfiguracao;
	private String Chave;
	private String Valor;
	private String Descricao;
	
	/**
	 * Leaves the id 0 and every string null until setters run.
	 */
	public Configuracao() { }	
	public Configuracao(long IdConfiguracao, String Chave, String Valor, String Descricao) 
	{
		this.IdConfiguracao = IdConfiguracao;
		this.Chave = Chave;
		this.Valor = Valor;
		this.Descricao = Descricao;		
	}
	
	public long getIdConfiguracao() {
		return IdConfiguracao;
	}
	public void setIdConfiguracao(long idConfiguracao) {
		IdConfiguracao = idConfiguracao;
	}
	public String getChave() {
		return Chave;
	}
	public void setChave(String chave) {
		Chave = chave;
	}
	public String getValor() {
		return Valor;
	}
	public void setValor(String valor) {
		Valor = valor;
	}
	public String getDescricao() {
		return Descricao;
	}
	public void setDescricao(String descricao) {
		Descricao = descricao;
	}	
}

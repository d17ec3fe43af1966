/*
 * Pairs a boolean flag with a list of Configuracao entries, each readable and replaceable through
 * getters and setters.
 */
package br.com.elrinix.model;

import java.util.ArrayList;

public class InformacaoConfiguracoes 
{
	private boolean ConfigsAtualizadas;//indica se a flag deve ser atualizada no cliente
	/**
	 * The list is stored and returned as is, not copied.
	 */
	private ArrayList<Configuracao> Configuracoes;
	
	/**
	 * Leaves the flag false and the list null.
	 */
	public InformacaoConfiguracoes () { }	
	public InformacaoConfiguracoes(boolean ConfigsAtualizadas, ArrayList<Configuracao> Configuracoes) {
		this.ConfigsAtualizadas = ConfigsAtualizadas;
		this.Configuracoes = Configuracoes;
	}
	public boolean isConfigsAtualizadas() {
		return ConfigsAtualizadas;
	}
	public void setConfigsAtualizadas(boolean configsAtualizadas) {
		ConfigsAtualizadas = configsAtualizadas;
	}
	public ArrayList<Configuracao> getConfiguracoes() {
		return Configuracoes;
	}
	public void setConfiguracoes(ArrayList<Configuracao> configuracoes) {
		Configuracoes = configuracoes;
	}	
}

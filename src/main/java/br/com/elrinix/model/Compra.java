/*
 * Holds one purchase request behind plain getters and setters. It stores a payment method code, a
 * Doador, a device identifier, an IdPresenteado and a list of Integer cautela values. It also
 * keeps the card number, holder, verifier and expiry, plus origin and date.
 */
package br.com.elrinix.model;

import java.util.ArrayList;

public class Compra
{
	//forma de pagamento
	private int FormaPagamento;
	//dados da compra
	private String Doador;
	private String IdentificadorDispositivo;
	private long IdPresenteado;
	/**
	 * Holds Integer values, not Cautela objects; the list is stored as given, not copied.
	 */
	private ArrayList<Integer> Cautelas;
	//cartao
	private String NumeroCartao;
	private String TitularCartao;
	private String VerificadorCartao;
	private String VencimentoCartao;
	//outros
	private String Origem;
	/**
	 * The date is kept as a String, and no format is enforced here.
	 */
	private String Data;
	
	/**
	 * The no-arg constructor fixes Origem to "ANDROID" and leaves every other field at its
	 * default, such as FormaPagamento 0 and IdPresenteado 0.
	 */
	public Compra() { Origem = "ANDROID";/*HardCode*/ }	
	/**
	 * This constructor takes Origem from its caller and leaves Doador, IdentificadorDispositivo
	 * and IdPresenteado unset, as null, null and 0.
	 */
	public Compra(String NumeroCartao, String VerificadorCartao, String VencimentoCartao, String Origem, String Data,
			ArrayList<Integer> Cautelas, String TitularCartao, int FormaPagamento) 
	{
		this.NumeroCartao = NumeroCartao;
		this.VerificadorCartao = VerificadorCartao;
		this.VencimentoCartao = VencimentoCartao;
		this.Origem = Origem;
		this.Data = Data;
		this.Cautelas = Cautelas;
		this.TitularCartao = TitularCartao;
		this.FormaPagamento = FormaPagamento;
	}	
	public int getFormaPagamento() {
		return FormaPagamento;
	}
	public void setFormaPagamento(int formaPagamento) {
		FormaPagamento = formaPagamento;
	}
	public ArrayList<Integer> getCautelas() {
		return Cautelas;
	}
	public void setCautelas(ArrayList<Integer> cautelas) {
		Cautelas = cautelas;
	}
	public String getNumeroCartao() {
		return NumeroCartao;
	}
	public void setNumeroCartao(String numeroCartao) {
		NumeroCartao = numeroCartao;
	}
	public String getVerificadorCartao() {
		return VerificadorCartao;
	}
	public void setVerificadorCartao(String verificadorCartao) {
		VerificadorCartao = verificadorCartao;
	}
	public String getVencimentoCartao() {
		return VencimentoCartao;
	}
	public void setVencimentoCartao(String vencimentoCartao) {
		VencimentoCartao = vencimentoCartao;
	}
	public String getOrigem() {
		return Origem;
	}
	public void setOrigem(String origem) {
		Origem = origem;
	}
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		Data = data;
	}	
	public String getDoador() {
		return Doador;
	}
	public void setDoador(String doador) {
		Doador = doador;
	}	
	public String getIdentificadorDispositivo() {
		return IdentificadorDispositivo;
	}	
	
	public void setIdentificadorDispositivo(String identificadorDispositivo) {
		IdentificadorDispositivo = identificadorDispositivo;
	}
	public long getIdPresenteado() {
		return IdPresenteado;
	}
	
	public void setIdPresenteado(long idPresenteado) {
		IdPresenteado = idPresenteado;
	}
}

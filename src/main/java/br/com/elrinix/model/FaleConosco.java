/*
 * Holds a contact message with its subject, text and origin, plus the sender's name, email and
 * phone. Only subject, message and origin have getters and setters, so the sender fields are set
 * only by the six-argument constructor.
 */
package br.com.elrinix.model;

public class FaleConosco 
{
	private String Assunto;
	private String Mensagem;
	private String Origem;
	private String Email;
	private String Nome;
	private String Telefone;
	
	public FaleConosco () { }	
	public FaleConosco(String Assunto, String Mensagem, String Email, String Nome, String Telefone, String Origem)
	{
		this.Assunto = Assunto;
		this.Mensagem = Mensagem;
		this.Origem = Origem;
		this.Email = Email;
		this.Nome = Nome;
		this.Telefone = Telefone;
	}	
	/**
	 * Leaves Email, Nome and Telefone null.
	 */
	public FaleConosco(String Assunto, String Mensagem, String Origem) 
	{
		this.Assunto = Assunto;
		this.Mensagem = Mensagem;
		this.Origem = Origem;
	}
	public String getMensagem() {
		return Mensagem;
	}
	public void setMensagem(String mensagem) {
		Mensagem = mensagem;
	}
	public String getAssunto() {
		return Assunto;
	}
	public void setAssunto(String assunto) {
		Assunto = assunto;
	}	
	public String getOrigem() {
		return Origem;
	}
	public void setOrigem(String origem) {
		Origem = origem;
	}
}

/*
 * Carries a client's personal, contact, address and password data in public fields, with idUsuario
 * kept private behind a getter and setter.
 */
package br.com.elrinix.model;

public class Cliente 
{
	public String TokenAcesso;
	public String Nome;
	public String NomeSocial;
	public String DataNascimento;
	public String Sexo;
	public String CPF;
	public String Email;
	public String Telefone;
	public Endereco Endereco;
	public String Senha;
	public Boolean CPFValidado;
	public String Origem;
	
	/**
	 * A boxed Long, so it is null until setidUsuario runs.
	 */
	private Long idUsuario; 
	
	public Cliente() { }
	/**
	 * Sets ten fields; DataNascimento, Sexo and idUsuario stay null.
	 */
	public Cliente(String TokenAcesso, String NomeSocial, String Nome, String CPF, String Email, String Telefone, String Senha, 
			Endereco Endereco, String Origem, Boolean CPFValidado) {
		super();
		this.TokenAcesso = TokenAcesso;
		this.NomeSocial = NomeSocial;
		this.Nome = Nome;
		this.CPF = CPF;
		this.Endereco = Endereco;
		this.Email = Email;
		this.Telefone = Telefone;
		this.Senha = Senha;
		this.Origem = Origem;
		this.CPFValidado = CPFValidado;
	}
	/**
	 * Takes CPF second instead of NomeSocial, so String arguments in the wrong order still
	 * compile. NomeSocial, Senha, DataNascimento and Sexo stay null.
	 */
	public Cliente(String TokenAcesso, String CPF, String Nome, String Telefone, String Email, 
			Endereco Endereco, String Origem, Boolean CPFValidado) {
		super();
		this.TokenAcesso = TokenAcesso;
		this.CPF = CPF;
		this.Nome = Nome;
		this.Telefone = Telefone;
		this.Email = Email;
		this.Endereco = Endereco;
		this.Origem = Origem;
		this.CPFValidado = CPFValidado;
	}
	
	public Long getidUsuario() {
		return idUsuario;
	}
	public void setidUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}
}

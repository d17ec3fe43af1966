/*
 * Bundles login, phone and password in public fields set by one constructor.
 */
package br.com.elrinix.model;

public class CadastroSenha
{
	public String Login;
	public String Telefone;
	public String senha;
	
	public CadastroSenha(String Login, String Telefone, String senha) {
		this.Login = Login;
		this.Telefone = Telefone;
		this.senha = senha;
	}
}

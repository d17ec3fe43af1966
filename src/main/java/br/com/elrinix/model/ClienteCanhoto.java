/*
 * Extends Cliente with a letter and a colour for the canhoto, both public Strings.
 */
package br.com.elrinix.model;

public class ClienteCanhoto extends Cliente
{
	//Canhoto
	public String LetraCanhoto;
	public String CorCanhoto;
	
	public ClienteCanhoto () { }
	
	public ClienteCanhoto(String TokenAcesso, String NomeSocial, String Nome, String CPF, String Email, String Telefone, String Senha, 
			Endereco Endereco, String Origem, Boolean CPFValidado,
			String LetraCanhoto, String CorCanhoto) {
		// Fills the inherited fields through Cliente's ten-argument constructor before setting the
		// two added ones.
		super(TokenAcesso, NomeSocial, Nome, CPF, Email, Telefone, Senha, Endereco, Origem, CPFValidado);
		
		this.LetraCanhoto = LetraCanhoto;
		this.CorCanhoto = CorCanhoto;
	}	
}

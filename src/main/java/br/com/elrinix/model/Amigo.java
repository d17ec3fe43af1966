/*
 * Pairs a user id with a name; the constructor sets both, and plain getters and setters expose
 * them.
 */
package br.com.elrinix.model;

public class Amigo 
{
	private long IdUsuario;
	private String Nome;
	    
	public Amigo(long IdUsuario, String Nome)
	{
		this.IdUsuario = IdUsuario;
		this.Nome = Nome;
	}

	public long getIdUsuario() {
		return IdUsuario;
	}

	public void setIdUsuario(long idUsuario) {
		IdUsuario = idUsuario;
	}

	public String getNome() {
		return Nome;
	}

	public void setNome(String nome) {
		Nome = nome;
	}
}

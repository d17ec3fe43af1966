/*
 * Describes a contemplado with an id, name, address, seller, title number, drawn numbers,
 * observation and image string, each with a getter and setter.
 */
package br.com.elrinix.model;

public class Contemplado
{
	private long IdContemplado;
    private String Nome;
    private String Endereco;
    private String Vendedor;
    private String Observacao;
    /**
     * A plain int, so an unset title reads as 0.
     */
    private int NumeroTitulo;
    /**
     * The image is kept as a String, and its form is not checked here.
     */
    private String Imagem;
    /**
     * The drawn numbers are held as one String, not as a list.
     */
    private String DezenasSorteadas;
    
    /**
     * Leaves the id and NumeroTitulo 0 and all strings null.
     */
    public Contemplado() { }    
	/**
	 * Sets six fields; Observacao and Imagem stay null until their setters run.
	 */
	public Contemplado(long IdContemplado, String Nome, String Endereco, String Vendedor, int NumeroTitulo, String DezenasSorteadas) {
		super();
		this.IdContemplado = IdContemplado;
		this.Nome = Nome;
		this.Endereco = Endereco;
		this.Vendedor = Vendedor;
		this.NumeroTitulo = NumeroTitulo;
		this.DezenasSorteadas = DezenasSorteadas;
	}
	public String getImagem() {
		return Imagem;
	}
	public void setImagem(String imagem) {
		Imagem = imagem;
	}
	public String getObservacao() {
		return Observacao;
	}
	public void setObservacao(String observacao) {
		Observacao = observacao;
	}
	public long getIdContemplado() {
		return IdContemplado;
	}
	public void setIdContemplado(long idContemplado) {
		IdContemplado = idContemplado;
	}
	public String getNome() {
		return Nome;
	}
	public void setNome(String nome) {
		Nome = nome;
	}
	public String getEndereco() {
		return Endereco;
	}
	public void setEndereco(String endereco) {
		Endereco = endereco;
	}
	public String getVendedor() {
		return Vendedor;
	}
	public void setVendedor(String vendedor) {
		Vendedor = vendedor;
	}
	public int getNumeroTitulo() {
		return NumeroTitulo;
	}
	public void setNumeroTitulo(int numeroTitulo) {
		NumeroTitulo = numeroTitulo;
	}
	public String getDezenasSorteadas() {
		return DezenasSorteadas;
	}
	public void setDezenasSorteadas(String dezenasSorteadas) {
		DezenasSorteadas = dezenasSorteadas;
	}	    
}

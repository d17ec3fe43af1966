/*
 * Stores IdTitulo, Numero, NumeroSorte and a Dezenas string, plus a qtdNumerosSorteados count. The
 * four-argument constructor fills the first four fields, and every member only stores or returns a
 * value.
 */
package br.com.elrinix.model;

public class Titulo {

    private long IdTitulo;
    private String Numero;
    private String NumeroSorte;
    private String Dezenas;

    /**
     * Both constructors leave this out, so it stays 0 until setQtdNumerosSorteados is called.
     * Nothing here derives it from Dezenas.
     */
    private int qtdNumerosSorteados;

    public Titulo() {
    }

    public Titulo(long idTitulo, String numero, String numeroSorte, String dezenas) {
        IdTitulo = idTitulo;
        Numero = numero;
        NumeroSorte = numeroSorte;
        Dezenas = dezenas;
    }

    public long getIdTitulo() {
        return IdTitulo;
    }

    public void setIdTitulo(long idTitulo) {
        IdTitulo = idTitulo;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String numero) {
        Numero = numero;
    }

    public String getNumeroSorte() {
        return NumeroSorte;
    }

    public void setNumeroSorte(String numeroSorte) {
        NumeroSorte = numeroSorte;
    }

    public String getDezenas() {
        return Dezenas;
    }

    public void setDezenas(String dezenas) {
        Dezenas = dezenas;
    }

    public int getQtdNumerosSorteados() {
        return qtdNumerosSorteados;
    }

    public void setQtdNumerosSorteados(int qtdNumerosSorteados) {
        this.qtdNumerosSorteados = qtdNumerosSorteados;
    }
}

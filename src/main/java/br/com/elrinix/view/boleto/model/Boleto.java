/*
 * One list entry with every value kept as a string; the adapter treats a null ValorEntrada as
 * outgoing.
 */
package br.com.elrinix.view.boleto.model;

public class Boleto {
    public String Data;
    public String DataFormatada;
    public String ValorEntrada;
    public String ValorSaida;
    public String Descricao;
}

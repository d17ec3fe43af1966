/*
 * Carries a single integer, QuantidadeCautelasReservadas. One constructor sets it, and the
 * no-argument constructor leaves it at 0.
 */
package br.com.elrinix.model;

public class InformacaoQuantidadeCautelasCarrinho {

    private int QuantidadeCautelasReservadas;

    public InformacaoQuantidadeCautelasCarrinho() {
    }

    public InformacaoQuantidadeCautelasCarrinho(int quantidadeCautelasReservadas) {
        QuantidadeCautelasReservadas = quantidadeCautelasReservadas;
    }

    public int getQuantidadeCautelasReservadas() {
        return QuantidadeCautelasReservadas;
    }

    public void setQuantidadeCautelasReservadas(int quantidadeCautelasReservadas) {
        QuantidadeCautelasReservadas = quantidadeCautelasReservadas;
    }
}

/*
 * Holds a payment option (nome, cartao, saldo, tipo) and turns its local tipo code into the code
 * returned by getTipoApi.
 */
package br.com.elrinix.model;

public class MetodoPagamento {
    public String nome;
    public Cartao cartao;
    public int tipo;
    public String saldo;

    /**
     * These are final fields with constant initializers, so they count as constants and can serve
     * as case labels below.
     */
    final int credito = 1;
    final int boleto = 2;
    final int auxilio = 3;
    final int pix = 4;

    public MetodoPagamento(String nome, Cartao cartao, String saldo, int tipo) {
        this.nome = nome;
        this.cartao = cartao;
        this.tipo = tipo;
        this.saldo = saldo;
    }

    /**
     * Maps tipo 1 to 1, 2 to 3, 4 to 6 and 3 to 4. Any other value gives 0.
     */
    public int getTipoApi() {
        switch (this.tipo) {
            case credito:
                return 1;
            case boleto:
                return 3;
            case pix:
                return 6;
            case auxilio:
                return 4;

        }

        return 0;
    }
}

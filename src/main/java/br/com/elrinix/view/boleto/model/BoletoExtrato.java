/*
 * Filled from the response's Data object; Lancamentos is the list the history adapter shows.
 */
package br.com.elrinix.view.boleto.model;

import java.util.List;

public class BoletoExtrato {
    public String Saldo;
    public String TotalEntrada;
    public String TotalSaida;
    public List<Boleto> Lancamentos;
}

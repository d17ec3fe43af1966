/*
 * Stores a page of purchase history as plain fields: the Compras list of Pedido and its
 * Quantidade, UrlTransmissaoAoVivo, DataUltimoSorteio, a Premios list, QuantidadeCertificados and
 * the PossuiResultadoOficial flag. Quantidade is set on its own and is never derived from, or
 * checked against, the size of Compras.
 */
package br.com.elrinix.model;

import java.util.ArrayList;
import java.util.List;

public class InformacaoHistoricoPedidos {

    private int Quantidade;
    private ArrayList<Pedido> Compras;
    private String UrlTransmissaoAoVivo;
    private String DataUltimoSorteio;
    private List<Premio> Premios;
    private int QuantidadeCertificados;
    /**
     * This is a boxed Boolean, so it is null until it is set. Unboxing the getter's result into a
     * boolean would then throw NullPointerException.
     */
    private Boolean PossuiResultadoOficial;

    public Boolean getPossuiResultadoOficial() {
        return PossuiResultadoOficial;
    }

    public void setPossuiResultadoOficial(Boolean possuiResultadoOficial) {
        PossuiResultadoOficial = possuiResultadoOficial;
    }

    public List<Premio> getPremios() {
        return Premios;
    }

    public void setPremios(List<Premio> premios) {
        Premios = premios;
    }

    public int getQuantidadeCertificados() {
        return QuantidadeCertificados;
    }

    public void setQuantidadeCertificados(int quantidadeCertificados) {
        QuantidadeCertificados = quantidadeCertificados;
    }

    public String getDataUltimoSorteio() {
        return DataUltimoSorteio;
    }

    public void setDataUltimoSorteio(String dataUltimoSorteio) {
        DataUltimoSorteio = dataUltimoSorteio;
    }

    public ArrayList<Pedido> getCompras() {
        return Compras;
    }

    public void setCompras(ArrayList<Pedido> compras) {
        Compras = compras;
    }

    public int getQuantidade() {
        return Quantidade;
    }

    public void setQuantidade(int quantidade) {
        Quantidade = quantidade;
    }

    public InformacaoHistoricoPedidos() {
    }

    /**
     * Sets only the list and the count. The other reference fields stay null and
     * QuantidadeCertificados stays 0 until their setters run.
     */
    public InformacaoHistoricoPedidos(ArrayList<Pedido> compras, int quantidade) {
        Compras = compras;
        Quantidade = quantidade;
    }

    public String getUrlTransmissaoAoVivo() {
        return UrlTransmissaoAoVivo;
    }

    public void setUrlTransmissaoAoVivo(String urlTransmissaoAoVivo) {
        UrlTransmissaoAoVivo = urlTransmissaoAoVivo;
    }
}

/*
 * Stores one entry of the purchase history in detail, as plain fields with a getter and setter
 * each: the Premios and Cautelas lists, IdCompra, Valor, CodigoAutorizacaoPagamento, NumeroPedido,
 * the Data and DataSorteio strings, Origem, DetalheSituacao, a pay-again flag and the
 * UrlCertificados list. No method checks, copies or derives a value. The full constructor sets
 * every field except Premios, which stays null until setPremios runs. The pay-again flag has two
 * accessor pairs over one field, so a write through either pair is seen by both.
 */
package br.com.elrinix.model;

import java.util.ArrayList;
import java.util.List;

public class InformacaoHistoricoDetalhes {

    /**
     * Not set by the full constructor, so it stays null until setPremios is called.
     */
    private ArrayList<PremioSorteio> Premios;
    private ArrayList<Cautela> Cautelas;
    private long IdCompra;
    private double Valor;
    private String CodigoAutorizacaoPagamento;
    private String NumeroPedido;
    /**
     * Both dates are stored as strings, exactly as given, with no parsing or format check.
     */
    private String Data;
    private String DataSorteio;
    private String Origem;
    private String DetalheSituacao;
    /**
     * Backs both isPermitePagarNovamente/setPermitePagarNovamente and
     * isPermiteComprarNovamente/setPermiteComprarNovamente.
     */
    private boolean PermitePagarNovamente;
    private List<String> UrlCertificados;

    public InformacaoHistoricoDetalhes() {
    }

    /**
     * The permiteComprarNovamente argument lands in PermitePagarNovamente. The lists are kept by
     * reference, so later changes the caller makes to them show through the getters.
     */
    public InformacaoHistoricoDetalhes(ArrayList<Cautela> cautelas, long idCompra,
                                       double valor, String codigoAutorizacaoPagamento,
                                       String numeroPedido, String data, String dataSorteio,
                                       String origem, String detalheSituacao, boolean permiteComprarNovamente, List<String> urlCertificados) {
        Cautelas = cautelas;
        IdCompra = idCompra;
        Valor = valor;
        CodigoAutorizacaoPagamento = codigoAutorizacaoPagamento;
        NumeroPedido = numeroPedido;
        Data = data;
        DataSorteio = dataSorteio;
        Origem = origem;
        DetalheSituacao = detalheSituacao;
        PermitePagarNovamente = permiteComprarNovamente;
        UrlCertificados = urlCertificados;
    }

    public boolean isPermitePagarNovamente() {
        return PermitePagarNovamente;
    }

    public void setPermitePagarNovamente(boolean permitePagarNovamente) {
        PermitePagarNovamente = permitePagarNovamente;
    }

    public List<String> getUrlCertificados() {
        return UrlCertificados;
    }

    public void setUrlCertificados(List<String> urlCertificados) {
        UrlCertificados = urlCertificados;
    }

    public ArrayList<Cautela> getCautelas() {
        return Cautelas;
    }

    public void setCautelas(ArrayList<Cautela> cautelas) {
        Cautelas = cautelas;
    }

    public long getIdCompra() {
        return IdCompra;
    }

    public void setIdCompra(long idCompra) {
        IdCompra = idCompra;
    }

    public double getValor() {
        return Valor;
    }

    public void setValor(double valor) {
        Valor = valor;
    }

    public String getCodigoAutorizacaoPagamento() {
        return CodigoAutorizacaoPagamento;
    }

    public void setCodigoAutorizacaoPagamento(String codigoAutorizacaoPagamento) {
        CodigoAutorizacaoPagamento = codigoAutorizacaoPagamento;
    }

    public String getNumeroPedido() {
        return NumeroPedido;
    }

    public void setNumeroPedido(String numeroPedido) {
        NumeroPedido = numeroPedido;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        Data = data;
    }

    public String getDataSorteio() {
        return DataSorteio;
    }

    public void setDataSorteio(String dataSorteio) {
        DataSorteio = dataSorteio;
    }

    public String getOrigem() {
        return Origem;
    }

    public void setOrigem(String origem) {
        Origem = origem;
    }

    public String getDetalheSituacao() {
        return DetalheSituacao;
    }

    public void setDetalheSituacao(String detalheSituacao) {
        DetalheSituacao = detalheSituacao;
    }

    /**
     * Reads the same field as isPermitePagarNovamente, so the two always return the same value.
     */
    public boolean isPermiteComprarNovamente() {
        return PermitePagarNovamente;
    }

    /**
     * Writes PermitePagarNovamente, so the result also changes what isPermitePagarNovamente
     * returns.
     */
    public void setPermiteComprarNovamente(boolean permiteComprarNovamente) {
        PermitePagarNovamente = permiteComprarNovamente;
    }

    public ArrayList<PremioSorteio> getPremios() {
        return Premios;
    }

    public void setPremios(ArrayList<PremioSorteio> premios) {
        Premios = premios;
    }
}

/*
 * Stores one purchase as plain fields: IdCompra, Valor, CodigoAutorizacaoPagamento, NumeroPedido,
 * the Data and DataSorteio strings, Origem, a numeric Situacao with the DetalheSituacao text,
 * FormaPagamento, a pay-again flag, a cautela count and list, and a Credito held under the name
 * Boleto. The fields are only stored and returned. QuantidadeCautelas has two accessor pairs, so
 * getQuantidade and getQuantidadeCautelas always agree. That count is kept apart from the Cautelas
 * list and is not kept in step with its size here.
 */
package br.com.elrinix.model;

import java.util.List;

public class Pedido {

    private long IdCompra;
    private double Valor;
    private String CodigoAutorizacaoPagamento;
    private String NumeroPedido;
    private String Data;
    private String Origem;
    private String DetalheSituacao;
    private boolean PermitePagarNovamente;
    private String DataSorteio;
    /**
     * This is a primitive, so it reads 0 until setSituacao is called.
     */
    private int Situacao;
    private String FormaPagamento;
    private int QuantidadeCautelas;
    private List<Cautela> Cautelas;
    /**
     * Holds a Credito and is reached only through getBoleto and setBoleto.
     */
    private Credito Boleto;

    public int getQuantidadeCautelas() {
        return QuantidadeCautelas;
    }

    public void setQuantidadeCautelas(int quantidadeCautelas) {
        QuantidadeCautelas = quantidadeCautelas;
    }

    public List<Cautela> getCautelas() {
        return Cautelas;
    }

    public void setCautelas(List<Cautela> cautelas) {
        Cautelas = cautelas;
    }

    public Pedido() {
    }

    /**
     * Sets nine fields. DataSorteio, FormaPagamento, Cautelas and Boleto stay null, and Situacao
     * stays 0. The permiteComprarNovamente argument goes into PermitePagarNovamente.
     */
    public Pedido(long idCompra, double valor,
                  String codigoAutorizacaoPagamento, String numeroPedido,
                  String data, String origem,
                  String detalheSituacao, int quantidadeCautelas, boolean permiteComprarNovamente) {
        IdCompra = idCompra;
        Valor = valor;
        CodigoAutorizacaoPagamento = codigoAutorizacaoPagamento;
        NumeroPedido = numeroPedido;
        Data = data;
        Origem = origem;
        DetalheSituacao = detalheSituacao;
        QuantidadeCautelas = quantidadeCautelas;
        PermitePagarNovamente = permiteComprarNovamente;
    }

    /**
     * Returns the same field as getQuantidadeCautelas.
     */
    public int getQuantidade() {
        return QuantidadeCautelas;
    }

    /**
     * Writes QuantidadeCautelas, so the new value is seen by both getQuantidade and
     * getQuantidadeCautelas.
     */
    public void setQuantidade(int quantidade) {
        this.QuantidadeCautelas = quantidade;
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

    public boolean isPermitePagarNovamente() {
        return PermitePagarNovamente;
    }

    public void setPermitePagarNovamente(boolean permitePagarNovamente) {
        PermitePagarNovamente = permitePagarNovamente;
    }

    public String getDataSorteio() {
        return DataSorteio;
    }

    public void setDataSorteio(String dataSorteio) {
        DataSorteio = dataSorteio;
    }

    public int getSituacao() {
        return Situacao;
    }

    public void setSituacao(int situacao) {
        Situacao = situacao;
    }

    public String getFormaPagamento() {
        return FormaPagamento;
    }

    public void setFormaPagamento(String formaPagamento) {
        FormaPagamento = formaPagamento;
    }

    public Credito getBoleto() {
        return Boleto;
    }

    public void setBoleto(Credito credito) {
        Boleto = credito;
    }
}

/*
 * Stores the data of one sorteio as plain fields: IdSorteio, DataFormatada, three regulation
 * fields (URL, Arquivo and Texto), Imagem, a VendaBloqueada flag, two prize images and a Midias
 * list. Each accessor only stores or returns one field. The seven-argument constructor sets the
 * id, the date, the three regulation fields, Imagem and the flag. ImagemPremio, ImagemPremioApp
 * and Midias stay null until their setters are called.
 */
package br.com.elrinix.model;

import java.util.ArrayList;

public class InformacaoSorteioVigente {

    private long IdSorteio;
    private String DataFormatada;
    private String URLRegulamento;
    private String ArquivoRegulamento;
    private String TextoRegulamento;
    private String Imagem;
    /**
     * This is a primitive, so it reads false until it is set.
     */
    private boolean VendaBloqueada;
    private String ImagemPremio;
    private String ImagemPremioApp;
    /**
     * Null unless setMidias is called, so code that iterates the getter's result has to allow for
     * that.
     */
    private ArrayList<Midia> Midias;

    public InformacaoSorteioVigente() {
    }

    /**
     * The URLRegulamento parameter has the same name as the field, so the field has to be reached
     * through this. A bare assignment would only write the parameter back to itself.
     */
    public InformacaoSorteioVigente(long idSorteio, String dataFormatada,
                                    String URLRegulamento, String arquivoRegulamento,
                                    String textoRegulamento, String imagem, boolean vendaBloqueada) {
        IdSorteio = idSorteio;
        DataFormatada = dataFormatada;
        this.URLRegulamento = URLRegulamento;
        ArquivoRegulamento = arquivoRegulamento;
        TextoRegulamento = textoRegulamento;
        Imagem = imagem;
        VendaBloqueada = vendaBloqueada;
    }

    public long getIdSorteio() {
        return IdSorteio;
    }

    public void setIdSorteio(long idSorteio) {
        IdSorteio = idSorteio;
    }

    public String getDataFormatada() {
        return DataFormatada;
    }

    public void setDataFormatada(String dataFormatada) {
        DataFormatada = dataFormatada;
    }

    public String getURLRegulamento() {
        return URLRegulamento;
    }

    /**
     * The same shadowing as in the constructor applies here, and this is what makes the setter
     * write the field.
     */
    public void setURLRegulamento(String URLRegulamento) {
        this.URLRegulamento = URLRegulamento;
    }

    public String getArquivoRegulamento() {
        return ArquivoRegulamento;
    }

    public void setArquivoRegulamento(String arquivoRegulamento) {
        ArquivoRegulamento = arquivoRegulamento;
    }

    public String getTextoRegulamento() {
        return TextoRegulamento;
    }

    public void setTextoRegulamento(String textoRegulamento) {
        TextoRegulamento = textoRegulamento;
    }

    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String imagem) {
        Imagem = imagem;
    }

    public boolean isVendaBloqueada() {
        return VendaBloqueada;
    }

    public void setVendaBloqueada(boolean vendaBloqueada) {
        VendaBloqueada = vendaBloqueada;
    }

    public String getImagemPremio() {
        return ImagemPremio;
    }

    public void setImagemPremio(String imagemPremio) {
        ImagemPremio = imagemPremio;
    }

    public String getImagemPremioApp() {
        return ImagemPremioApp;
    }

    public void setImagemPremioApp(String imagemPremioApp) {
        ImagemPremioApp = imagemPremioApp;
    }

    public ArrayList<Midia> getMidias() {
        return Midias;
    }

    public void setMidias(ArrayList<Midia> midias) {
        Midias = midias;
    }

}

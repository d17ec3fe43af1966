/*
 * Stores one Premio as plain fields: IdPremio, Descricao, OrdemSorteio, OrdemExibicao, a Destaque
 * flag, Imagem, a list of Contemplado and a Dezenas string. getDezenasList splits Dezenas into
 * two-character pieces. Every other member only stores or returns a field.
 */
package br.com.elrinix.model;

import java.util.ArrayList;
import java.util.List;

public class Premio {

    private long IdPremio;
    private String Descricao;
    private int OrdemSorteio;
    private int OrdemExibicao;
    private boolean Destaque;
    private String Imagem;
    private ArrayList<Contemplado> Contemplados;
    /**
     * Starts as an empty string, so getDezenasList returns an empty list when nothing was set,
     * rather than failing on null. The full constructor also resets it to empty.
     */
    private String Dezenas = "";


    public Premio() {
    }

    public Premio(long idPremio, String descricao, int ordemSorteio, int ordemExibicao, boolean destaque, String imagem, ArrayList<Contemplado> contemplados) {
        IdPremio = idPremio;
        Descricao = descricao;
        OrdemSorteio = ordemSorteio;
        OrdemExibicao = ordemExibicao;
        Destaque = destaque;
        Dezenas = "";
        Imagem = imagem;
        Contemplados = contemplados;
    }

    public ArrayList<Contemplado> getContemplados() {
        return Contemplados;
    }

    public void setContemplados(ArrayList<Contemplado> contemplados) {
        Contemplados = contemplados;
    }

    public String getDezenas() {
        return Dezenas;
    }

    public void setDezenas(String dezenas) {
        Dezenas = dezenas;
    }

    /**
     * Steps through the string two characters at a time, so "051223" becomes ["05", "12", "23"].
     * The length must be even: with an odd length the last substring ends past the string and
     * throws StringIndexOutOfBoundsException. A null passed to setDezenas makes this throw
     * NullPointerException.
     */
    public List<String> getDezenasList() {
        List<String> newList = new ArrayList<>();
        for (int inicio = 0; inicio < getDezenas().length(); inicio = inicio + 2) {
            newList.add(getDezenas().substring(inicio, inicio + 2));
        }
        return newList;
    }

    public long getIdPremio() {
        return IdPremio;
    }

    public void setIdPremio(long idPremio) {
        IdPremio = idPremio;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public int getOrdemSorteio() {
        return OrdemSorteio;
    }

    public void setOrdemSorteio(int ordemSorteio) {
        OrdemSorteio = ordemSorteio;
    }

    public int getOrdemExibicao() {
        return OrdemExibicao;
    }

    public void setOrdemExibicao(int ordemExibicao) {
        OrdemExibicao = ordemExibicao;
    }

    public boolean isDestaque() {
        return Destaque;
    }

    public void setDestaque(boolean destaque) {
        Destaque = destaque;
    }

    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String imagem) {
        Imagem = imagem;
    }
}

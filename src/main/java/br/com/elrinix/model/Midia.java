/*
 * Stores one Midia record as plain fields: its own id, the idSorteio it belongs to, Descricao,
 * Url, a numeric Tipo with its DescricaoTipo text, and an Ativo flag. The accessors only store and
 * return values. toString renders all seven fields on one line.
 */
package br.com.elrinix.model;

public class Midia {
    private long idMidia;
    private long idSorteio;
    private String Descricao;
    private String Url;
    private int Tipo;
    private String DescricaoTipo;
    /**
     * This is a boxed Boolean, so it is null when unset, and toString then prints null.
     */
    private Boolean Ativo;

    public long getIdMidia() {
        return idMidia;
    }

    public void setIdMidia(long idMidia) {
        this.idMidia = idMidia;
    }

    public long getIdSorteio() {
        return idSorteio;
    }

    public void setIdSorteio(long idSorteio) {
        this.idSorteio = idSorteio;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public int getTipo() {
        return Tipo;
    }

    public void setTipo(int tipo) {
        Tipo = tipo;
    }

    public String getDescricaoTipo() {
        return DescricaoTipo;
    }

    public void setDescricaoTipo(String descricaoTipo) {
        DescricaoTipo = descricaoTipo;
    }

    public Boolean getAtivo() {
        return Ativo;
    }

    public void setAtivo(Boolean ativo) {
        Ativo = ativo;
    }

    /**
     * String fields are wrapped in single quotes, while numbers and the flag are not. For example,
     * ids 1 and 2, Tipo 3 and Ativo true give Midia{idMidia=1, idSorteio=2, Descricao='x',
     * Url='y', Tipo=3, DescricaoTipo='z', Ativo=true}.
     */
    @Override
    public String toString() {
        return "Midia{" +
                "idMidia=" + idMidia +
                ", idSorteio=" + idSorteio +
                ", Descricao='" + Descricao + '\'' +
                ", Url='" + Url + '\'' +
                ", Tipo=" + Tipo +
                ", DescricaoTipo='" + DescricaoTipo + '\'' +
                ", Ativo=" + Ativo +
                '}';
    }
}

/*
 * Groups a Premio list with the IdSorteio it belongs to and a DataSorteio string. The
 * three-argument constructor sets all of them, while the no-argument one leaves the id at 0 and
 * the rest null.
 */
package br.com.elrinix.model;

import java.util.ArrayList;

public class InformacaoPremiosSorteioVigente {

    private long IdSorteio;
    private ArrayList<Premio> Premios;
    private String DataSorteio;

    public InformacaoPremiosSorteioVigente() {
    }

    public InformacaoPremiosSorteioVigente(long idSorteio, ArrayList<Premio> premios, String dataSorteio) {
        IdSorteio = idSorteio;
        // The list is stored by reference, not copied.
        Premios = premios;
        DataSorteio = dataSorteio;
    }

    public long getIdSorteio() {
        return IdSorteio;
    }

    public void setIdSorteio(long idSorteio) {
        IdSorteio = idSorteio;
    }

    public String getDataSorteio() {
        return DataSorteio;
    }

    public void setDataSorteio(String dataSorteio) {
        DataSorteio = dataSorteio;
    }

    public ArrayList<Premio> getPremios() {
        return Premios;
    }

    public void setPremios(ArrayList<Premio> premios) {
        Premios = premios;
    }
}

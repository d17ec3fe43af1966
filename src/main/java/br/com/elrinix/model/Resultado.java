/*
 * Groups the Premio list of a draw with its IdSorteio and DataSorteio string, each Premio carrying
 * its own Dezenas and Contemplados. The three-argument constructor sets every field. The
 * no-argument one leaves the id at 0 and the rest null.
 */
package br.com.elrinix.model;

import java.util.ArrayList;

public class Resultado {

    private long IdSorteio;
    private String DataSorteio;
    private ArrayList<Premio> Premios;

    public Resultado() {
    }

    public Resultado(long idSorteio, String dataSorteio, ArrayList<Premio> premios) {
        IdSorteio = idSorteio;
        DataSorteio = dataSorteio;
        Premios = premios;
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

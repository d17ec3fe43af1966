/*
 * Holds a Descricao and an Imagem and implements Android's Parcelable so it can travel in a
 * Parcel. writeToParcel writes the two strings as Descricao then Imagem. The Parcel constructor
 * and readFromParcel read them back in that same order, so all three must stay in step. The only
 * constructor takes a Parcel.
 */
package br.com.elrinix.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PremioSorteio implements Parcelable {

    protected PremioSorteio(Parcel in) {

        Descricao = in.readString();
        Imagem = in.readString();
    }

    /**
     * Parcelable requires this; it rebuilds instances through the protected Parcel constructor and
     * allocates typed arrays.
     */
    public static final Creator<PremioSorteio> CREATOR = new Creator<PremioSorteio>() {
        @Override
        public PremioSorteio createFromParcel(Parcel in) {
            return new PremioSorteio(in);
        }

        @Override
        public PremioSorteio[] newArray(int size) {
            return new PremioSorteio[size];
        }
    };

    private String Descricao;
    private String Imagem;

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public String getImagem() {
        return Imagem;
    }

    public void setImagem(String imagem) {
        Imagem = imagem;
    }

    @Override
    public int describeContents() {
        // 0 says no special objects such as file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Descricao);
        dest.writeString(Imagem);
    }

    public void readFromParcel(Parcel in) {
        Descricao = in.readString();
        Imagem = in.readString();
    }
}

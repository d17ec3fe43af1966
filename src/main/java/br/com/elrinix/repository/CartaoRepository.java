/*
 * Keeps credit, debit and auxilio cards as separate JSON entries in AppPreferences, one key each,
 * with save, read and remove methods per entry. Reads never return null: a missing entry yields a
 * new empty Cartao, so callers cannot tell an absent card from a blank one by a null check.
 */
package br.com.elrinix.repository;

import android.content.Context;

import br.com.elrinix.model.Cartao;
import br.com.elrinix.preferences.AppPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class CartaoRepository {

    private final Context context;
    private final Gson gson;

    public CartaoRepository(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    /**
     * Same as saveCreditCard; both write the credit entry.
     */
    public void salvarCredito(Cartao cartao) {
        saveCreditCard(cartao);
    }

    public void removeCreditCard() {
        AppPreferences.removeValue(context, AppPreferences.KEY_USER_CREDITCARD_REPOSITORY);
    }

    public void removeDebitCard() {
        AppPreferences.removeValue(context, AppPreferences.KEY_USER_DEBITCARD_REPOSITORY);
    }

    public void removeAuxilioCard() {
        AppPreferences.removeValue(context, AppPreferences.KEY_USER_AUXILIO_CARD_REPOSITORY);
    }

    public Cartao getCartaoCredito() {
        String creditCard = AppPreferences.getValue(context, AppPreferences.KEY_USER_CREDITCARD_REPOSITORY);
        Type type = new TypeToken<Cartao>() {
        }.getType();
        // Gson returns null for a missing entry, so a default Cartao is built; otherwise the
        // stored JSON is parsed again, giving a new instance on each call.
        if (gson.fromJson(creditCard, type) == null) {
            return new Cartao();
        }
        return gson.fromJson(creditCard, type);
    }

    /**
     * Reads the debit key with the same empty-Cartao default as getCartaoCredito.
     */
    public Cartao getCartaoDebito() {
        String debitCard = AppPreferences.getValue(context, AppPreferences.KEY_USER_DEBITCARD_REPOSITORY);
        Type type = new TypeToken<Cartao>() {
        }.getType();
        if (gson.fromJson(debitCard, type) == null) {
            return new Cartao();
        }
        return gson.fromJson(debitCard, type);
    }

    public Cartao getCartaoAuxilio() {
        String auxilioCard = AppPreferences.getValue(context, AppPreferences.KEY_USER_AUXILIO_CARD_REPOSITORY);
        Type type = new TypeToken<Cartao>() {
        }.getType();
        if (gson.fromJson(auxilioCard, type) == null) {
            return new Cartao();
        }
        return gson.fromJson(auxilioCard, type);
    }

    /**
     * Overwrites the credit entry and commits synchronously through AppPreferences.setValue.
     */
    public void saveCreditCard(Cartao cartao) {
        AppPreferences.setValue(
                context, AppPreferences.KEY_USER_CREDITCARD_REPOSITORY, gson.toJson(cartao)
        );
    }

    public void saveAuxilioCard(Cartao cartao) {
        AppPreferences.setValue(
                context, AppPreferences.KEY_USER_AUXILIO_CARD_REPOSITORY, gson.toJson(cartao)
        );
    }

    public void update(Cartao cartao) {}
}

/*
 * Persists one AcompSorteioStateModel as JSON through AppPreferences under
 * KEY_ACOMPSORTEIO_REPOSITORY, so saveState, getState and removeState all act on that single
 * entry.
 */
package br.com.elrinix.repository;

import android.content.Context;

import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.view.acompsorteio.AcompSorteioStateModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AcompSorteioRepository {

    private final Context context;
    private final Gson gson;

    public AcompSorteioRepository(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    public AcompSorteioStateModel getState() {

        String json = AppPreferences.getValue(context, AppPreferences.KEY_ACOMPSORTEIO_REPOSITORY);
        Type type = new TypeToken<AcompSorteioStateModel>() {
        }.getType();
        // With nothing stored the parse gives null, and a fresh state holding the text "id" and an
        // empty list is returned instead; otherwise the JSON is parsed a second time for the
        // result.
        if (gson.fromJson(json, type) == null) {
            return new AcompSorteioStateModel("id", new ArrayList<>());
        }
        return gson.fromJson(json, type);
    }

    public void saveState(AcompSorteioStateModel state) {
        AppPreferences.setValue(
                context, AppPreferences.KEY_ACOMPSORTEIO_REPOSITORY, gson.toJson(state)
        );
    }

    public void removeState() {
        AppPreferences.removeValue(context, AppPreferences.KEY_ACOMPSORTEIO_REPOSITORY);
    }

}

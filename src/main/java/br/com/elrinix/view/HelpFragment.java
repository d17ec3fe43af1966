/*
 * Lists the frequently asked questions fetched from the server. onCreateView looks up the progress
 * bar and the list, then starts the request. While the request runs, the progress bar replaces the
 * list. The reply either fills the list through FrequentQuestionsAdapter or shows an error toast
 * and pops the fragment off the back stack. The success callback switches loading off in every
 * outcome.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.adapter.FrequentQuestionsAdapter;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.PerguntaFrequente;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.util.Objects;

public class HelpFragment extends BaseFragment {
    private static final String TAG = "HelpFragment";
    private ProgressBar progressLoading;
    private RecyclerView recyclerFrequentQuestions;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_help, container, false);
        findElementsInView(currentView);
        getFrequentQuestions();
        return currentView;
    }

    private void findElementsInView(View currentView) {
        progressLoading = currentView.findViewById(R.id.progress_loading);
        recyclerFrequentQuestions = currentView.findViewById(R.id.recycler_frequent_questions);
    }

    private void configureReciclerView(PerguntaFrequente[] perguntas) {
        FrequentQuestionsAdapter adapter = new FrequentQuestionsAdapter(getString(R.string.frequent_questions), perguntas, navigationManager);
        // requireNonNull throws if the fragment has no context when the reply arrives.
        DividerItemDecoration divider = new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL);
        recyclerFrequentQuestions.addItemDecoration(divider);
        recyclerFrequentQuestions.setAdapter(adapter);
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space in the layout.
     */
    private void showLoading(Boolean show){
        if(show){
            progressLoading.setVisibility(View.VISIBLE);
            recyclerFrequentQuestions.setVisibility(View.INVISIBLE);
        }
        else{
            progressLoading.setVisibility(View.INVISIBLE);
            recyclerFrequentQuestions.setVisibility(View.VISIBLE);
        }
    }

    private void getFrequentQuestions() {
        showLoading(true);
        Callback<JsonObject> callbackSuccess = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject json) {
                try {
                    // getAsJsonArray returns null when "Data" is absent, and Gson then returns
                    // null, which takes the else branch. A "Data" value that is not an array
                    // throws ClassCastException and lands in the catch.
                    PerguntaFrequente[] perguntas = GSON.fromJson(json.getAsJsonArray("Data"), PerguntaFrequente[].class);
                    if(perguntas!=null)
                        configureReciclerView(perguntas);
                    else {
                        Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                        // Leaving the screen after the toast means the user never sees an empty
                        // list.
                        getFragmentManager().popBackStack();
                    }
                }
                catch (Exception exception){
                    // The error goes to Crashlytics, logcat and the app's own log under the server
                    // route, then the screen is closed as in the null case.
                    FirebaseCrashlytics.getInstance().log("Error message: " + exception.getMessage());
                    Log.e(TAG, "Error message: " + exception.getMessage());
                    Toast.makeText(FacebookSdk.getApplicationContext(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    logs.generateLog(exception, getFullRoute("FaleConosco/BuscarPerguntasFrequentes"), "buscarPerguntasFrequentes()", null, "ERROR");
                    getFragmentManager().popBackStack();
                }
                finally {
                    showLoading(false);
                }
            }
        };
        // Only a success callback is given, and the list is built inside it.
        api.BuscarPerguntasFrequentes(callbackSuccess);
    }
}

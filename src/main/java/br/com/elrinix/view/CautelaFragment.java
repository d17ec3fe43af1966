/*
 * Shows the allocated cautelas one at a time, lets the user page through them and put the shown
 * one in the cart, and counts down until the allocation expires. onResume loads the list through
 * getCautelasLocais. Its success callback stores the titles, prizes, expiry time and current index
 * in static fields, fills the header, starts the timer and draws the current title with
 * buildCautela. The arrows and the cart popup move that shared index, and reaching the end either
 * asks to fetch new titles or fetches them. When the countdown ends, the activity opens the prize
 * screen.
 */
package br.com.elrinix.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.model.InformacaoCautelaDoSorteio;
import br.com.elrinix.model.PremioSorteio;
import br.com.elrinix.util.Telas;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class CautelaFragment extends BaseFragment implements FiltroDezenasFragment.Listener {

    private static final String TAG = "CautelaFragment";

    /**
     * Both values are milliseconds because CountDownTimer counts in milliseconds, so MINUTO is
     * 60000.
     */
    private final int SEGUNDO = 1000;
    private final int MINUTO = 60 * SEGUNDO;

    /**
     * Static, so it is shared by every instance and outlives the view. It is replaced on each
     * non-empty load and passed to buildCautela whenever a title is drawn.
     */
    private static ArrayList<PremioSorteio> PREMIOS;
    /**
     * Starts empty so that the isEmpty and size checks work before the first load has answered.
     */
    private static List<Cautela> CAUTELAS_ALOCADAS = new ArrayList<>();
    /**
     * Position of the shown title in CAUTELAS_ALOCADAS. A load resets it to 0, the arrows and
     * Continuar move it by one, and a successful cart add can step it back.
     */
    private static int INDEX_CAUTELA_ATUAL;
    /**
     * An empty string means no filter. onDezenasSelecionadas sets it, and being static it still
     * applies to later loads and new instances.
     */
    private static String DEZENAS_FILTRO = "";

    private ImageButton iBtnSetaDireita;
    private ImageButton iBtnSetaEsquerda;
    private Button iBtnCarrinho;

    private LinearLayout llCautela;
    private TextView tvNumeroCertificado;
    private TextView tvNumeroSorte1;
    private TextView tvNumeroSorte2;
    private TextView tvNumeroSorte2Text;
    private TextView tvNumeroSorte3;
    private TextView tvSorteioLabel;
    private TextView tvTempoRestanteLabel;
    private TextView tvTempoRestante;
    private ImageView ivRelogio;
    private TextView tvTipoProduto;

    private TextView tvDataSorteio;
    private TextView tvValorSorteio;

    private View surpresinhaView;
    private TextView textFlavor;
    private TextView textSupresinha;
    private ImageView imageFechar;
    private View viewClick;

    /**
     * Static so that onPause or a later startTimer, from any instance, cancels the one counter
     * that is running.
     */
    private static CountDownTimer CONTADOR;
    /**
     * Filled from each response and multiplied by SEGUNDO in startTimer. onTick then overwrites it
     * with the remaining milliseconds the timer reports.
     */
    private static long TEMPO_ATE_EXPIRACAO;

    public CautelaFragment() {
        super();
    }

    /**
     * The views must be looked up before the click handlers and the surprise texts are set up,
     * because both use those fields. Loading data is left to onResume.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cautela, container, false);
        findElementsInView(view);
        setOnClickEvents();
        setupSurpresinha();
        logFireBaseEvent("compra_certificado_1", null, getActivity());
        return view;
    }

    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen reloads the list, resets the index to 0
        // and restarts the countdown that onPause cancelled.
        getCautelasLocais();
        recoveredOption();
    }

    /**
     * The countdown stops while the screen is left; the reload on resume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (CONTADOR != null) {
            CONTADOR.cancel();
        }
    }

    /**
     * The date, value and remaining-time views live inside the Titulo include, and the surprise
     * views inside the Surpresinha include. Each is looked up on its own sub-view.
     */
    private void findElementsInView(View view) {
        this.iBtnSetaDireita = view.findViewById(R.id.iBtnSetaDireita);
        this.iBtnSetaEsquerda = view.findViewById(R.id.iBtnSetaEsquerda);
        this.iBtnCarrinho = view.findViewById(R.id.iBtnCarrinho);
        this.llCautela = view.findViewById(R.id.llCautela);
        this.tvTipoProduto = view.findViewById(R.id.tipoProdutoTV);

        View titulo = view.findViewById(R.id.Titulo);
        this.tvDataSorteio = titulo.findViewById(R.id.tvData);
        this.tvValorSorteio = titulo.findViewById(R.id.tvValorCautela);
        this.tvTempoRestante = titulo.findViewById(R.id.tvTempoRestante);

        ((MainActivity) getActivity()).mBtnFiltrarDezenas.setVisibility(View.VISIBLE);

        // This also makes the activity's shared filter button visible, since this screen gives it
        // a handler in setOnClickEvents.
        this.surpresinhaView = view.findViewById(R.id.Surpresinha);
        this.textFlavor = this.surpresinhaView.findViewById(R.id.text_flavor);
        this.textSupresinha = this.surpresinhaView.findViewById(R.id.text_surpresinha);
        this.imageFechar = this.surpresinhaView.findViewById(R.id.image_fechar);
        this.viewClick = this.surpresinhaView.findViewById(R.id.view_click);
    }

    private void setupSurpresinha(){
        this.textFlavor.setText(getString(R.string.AppName));
        this.textSupresinha.setText(getString(R.string.surpresinha));
    }

    /**
     * The right arrow passes true so that reaching the end asks before fetching new titles. The
     * cart popup's Continuar passes false.
     */
    private void setOnClickEvents() {
        this.iBtnSetaDireita.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navigateCautelasForward(true);
            }
        });

        this.iBtnSetaEsquerda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navigateCautelasBackwards();
            }
        });

        this.iBtnCarrinho.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addItemToCart();
            }
        });

        // Holds the fragment so the anonymous listener can hand it to the filter screen, because
        // inside onClick `this` would be the listener.
        CautelaFragment ctx = this;
        ((MainActivity) getActivity()).mBtnFiltrarDezenas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FiltroDezenasFragment fragment = new FiltroDezenasFragment();
                // The filter screen reports the chosen numbers through onDezenasSelecionadas, and
                // they take effect on the next getCautelasLocais.
                fragment.listnerCautela = ctx;
                navigationManager.openFragment(fragment, null, true);
            }
        });

        this.viewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SurpresinhaFragment fragment = new SurpresinhaFragment();
                navigationManager.openFragment(fragment, null, true);
            }
        });

        this.imageFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner only for this view, so it shows again when the view is
                // recreated.
                surpresinhaView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Without a connection it shows the empty-state layout and sends no request, which leaves the
     * static list as it was. Otherwise it shows a progress dialog and asks for the allocated
     * titles, passing the number filter when one is set.
     */
    public void getCautelasLocais() {

        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                getString(R.string.INCSorteio),
                getString(R.string.INCNaoDisponivel),
                ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_cautelas, null));
            return;
        }

        // A successful load resets the index to 0, so there is nothing to go back to. Forward
        // navigation and the popup's Continuar enable this arrow again.
        this.iBtnSetaEsquerda.setEnabled(false);

        Callback<JsonObject> onSuccess = new Callback<JsonObject>() {
            public void call(JsonObject response) {
                try {

                    // The payload is read from the "Data" member. If that member is absent, Gson
                    // gives null, and the NullPointerException that follows lands in the catch and
                    // shows the error toast.
                    InformacaoCautelaDoSorteio infoCautelas = GSON.fromJson(response.getAsJsonObject().get("Data"), InformacaoCautelaDoSorteio.class);

                    // Only a non-empty list replaces the stored state. An empty answer keeps the
                    // previous list and index and shows the empty-state image.
                    if (infoCautelas.getCautelas().size() > 0) {
                        CautelaFragment.PREMIOS = new ArrayList<>();
                        CautelaFragment.CAUTELAS_ALOCADAS = new ArrayList<>();
                        CautelaFragment.TEMPO_ATE_EXPIRACAO = infoCautelas.getTempoExpiracao();
                        CautelaFragment.CAUTELAS_ALOCADAS = infoCautelas.getCautelas();
                        CautelaFragment.PREMIOS = infoCautelas.getPremios();
                        CautelaFragment.INDEX_CAUTELA_ATUAL = 0;

                        // The header value comes from the first title with two decimals. For
                        // example, 12.5 becomes "12.50", which atualizarInformacoesSorteio shows
                        // as "R$ 12,50".
                        atualizarInformacoesSorteio(infoCautelas.getDataSorteio(), String.format("%.2f", CAUTELAS_ALOCADAS.get(INDEX_CAUTELA_ATUAL).getValor()));
                        startTimer();

                        buildCautela(
                                CAUTELAS_ALOCADAS.get(INDEX_CAUTELA_ATUAL),
                                llCautela,
                                getActivity(),
                                PREMIOS,
                                tvNumeroCertificado,
                                tvNumeroSorte1,
                                tvNumeroSorte2,
                                tvNumeroSorte3);
                    } else {
                        ((MainActivity) getActivity()).showLayoutImage(getActivity().getString(R.string.INCSorteio), getActivity().getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.ic_sem_cautelas, null));
                    }

                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
                    logs.generateLog(ex, getFullRoute("Cautela/BuscarCautelasAlocadas"), "getCautelasLocais()", null, "ERROR");
                    showAPIErrorToast();
                } finally {
                    // The finally block closes the dialog in every success-path outcome, including
                    // the empty and exception branches.
                    dialogs.closeProgressDialog();
                }
            }
        };

        // A failed request shows the server's message, switches to the empty-state image and
        // closes the progress dialog shown before the call.
        Callback<String> onError = new Callback<String>() {
            public void call(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                ((MainActivity) getActivity()).showLayoutImage(getActivity().getString(R.string.INCSorteio), getActivity().getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.ic_sem_cautelas, null));
                dialogs.closeProgressDialog();
            }
        };

        // The dialog is shown before the request is sent, so whichever callback runs can close it.
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIABuscandoProdutos));

        // The overload with DEZENAS_FILTRO is used only when a filter has been chosen.
        if (PossuiDezenasFiltradas()) {
            api.BuscarCautelasAlocadas(
                    CautelaFragment.DEZENAS_FILTRO,
                    onSuccess,
                    onError);
        }
        else {
            api.BuscarCautelasAlocadas(
                    onSuccess,
                    onError);
        }
    }

    /**
     * Works like getCautelasLocais but calls BuscarNovasCautelasAlocadas without the number
     * filter. It is reached from askForMore and from the cart popup when the list is at its end.
     */
    public void getNovasCautelas() {

        if (!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                    getString(R.string.INCSorteio),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_cautelas, null));
            return;
        }

        this.iBtnSetaEsquerda.setEnabled(false);

        Callback<JsonObject> onSuccess =  new Callback<JsonObject>() {
            public void call(JsonObject response) {
                try {
                    InformacaoCautelaDoSorteio infoCautelas = GSON.fromJson(response.getAsJsonObject().get("Data"), InformacaoCautelaDoSorteio.class);

                    if (infoCautelas.getCautelas().size() > 0) {

                        CautelaFragment.PREMIOS = new ArrayList<>();
                        CautelaFragment.CAUTELAS_ALOCADAS = new ArrayList<>();
                        CautelaFragment.TEMPO_ATE_EXPIRACAO = infoCautelas.getTempoExpiracao();
                        CautelaFragment.CAUTELAS_ALOCADAS = infoCautelas.getCautelas();
                        CautelaFragment.PREMIOS = infoCautelas.getPremios();
                        CautelaFragment.INDEX_CAUTELA_ATUAL = 0;

                        atualizarInformacoesSorteio(infoCautelas.getDataSorteio(), String.format("%.2f", CAUTELAS_ALOCADAS.get(INDEX_CAUTELA_ATUAL).getValor()));
                        startTimer();

                        buildCautela(
                                CAUTELAS_ALOCADAS.get(INDEX_CAUTELA_ATUAL),
                                llCautela,
                                getActivity(),
                                infoCautelas.getPremios(),
                                tvNumeroCertificado,
                                tvNumeroSorte1,
                                tvNumeroSorte2,
                                tvNumeroSorte3);
                    } else {
                        ((MainActivity) getActivity()).showLayoutImage(getActivity().getString(R.string.INCSorteio), getActivity().getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.ic_sem_cautelas, null));
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
                    logs.generateLog(ex, getFullRoute("Cautela/BuscarCautelasAlocadas"), "getCautelasLocais()", null, "ERROR");

                    // Checked because the callback can arrive after the fragment has left its
                    // activity.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    }
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        };

        Callback<String> onError = new Callback<String>() {
            public void call(String message) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                ((MainActivity) getActivity()).showLayoutImage(getActivity().getString(R.string.INCSorteio), getActivity().getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getActivity().getResources(), R.drawable.ic_sem_cautelas, null));
                dialogs.closeProgressDialog();
            }
        };

        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIABuscandoProdutos));
        api.BuscarNovasCautelasAlocadas(onSuccess, onError);
    }

    /**
     * The cart popup opens at once, before the server answers, so the user can pick Continuar
     * while the add is still pending.
     */
    private void addItemToCart() {
        // An empty list (the last title added and nothing new found) has no title to add.
        if (CAUTELAS_ALOCADAS.isEmpty()) return;
        // Stays disabled until either callback's finally block, so the same title cannot be sent
        // twice at once.
        iBtnCarrinho.setEnabled(false);
        // Captured now so the success callback removes this exact title even if the index has
        // moved in the meantime.
        Cautela cautela = CAUTELAS_ALOCADAS.get(INDEX_CAUTELA_ATUAL);

        showCartPopup();

       Callback<JsonObject> onSuccess = new Callback<JsonObject>() {
            public void call(JsonObject response) {
                try {
                    // Removes the cautela that was added, wherever it now stands (Continuar may
                    // already have moved on). When it stood at or before the current index, the
                    // index steps back so that it stays on the title it showed, and Continuar's
                    // step forward lands on the title that took the removed one's place.
                    int removida = CAUTELAS_ALOCADAS.indexOf(cautela);
                    // Example: the list is [A,B,C], B at index 1 is added, and Continuar has
                    // already moved the index to 2. Then removida is 1, the index becomes 1, and C
                    // is still current in [A,C]. If the title is no longer in the list, indexOf
                    // gives -1 and remove returns false, so the index is left unchanged.
                    if (CAUTELAS_ALOCADAS.remove(cautela) && removida <= INDEX_CAUTELA_ATUAL) INDEX_CAUTELA_ATUAL--;
                    dialogs.successCartDialog();
                    logFireBaseEvent("compra_certificado_2", null, getActivity());

                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
                    logs.generateLog(ex, "url", "mensagem", "detalhes", "TIPO");
                    showAPIErrorToast();
                } finally {
                    // Re-enables the cart button on both the normal and the exception path.
                    iBtnCarrinho.setEnabled(true);
                }
            }
        };

        Callback<String> onError = new Callback<String>() {
            public void call(String message) {
                try {

                    // On failure the title stays in the list and the server's message is shown in
                    // the cart error dialog.
                    dialogs.errorCartDialog(message);
                    logFireBaseEvent("compra_certificado_2", null, getActivity());

                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
                    logs.generateLog(ex, "url", "mensagem", "detalhes", "TIPO");
                    showAPIErrorToast();
                } finally {
                    iBtnCarrinho.setEnabled(true);
                }
            }
        };

        api.AdicionarCautelaCarrinho(
                (int) cautela.getIdCautela(),
                onSuccess,
                onError);
    }

    /**
     * Cancels any running counter before making a new one with one-second ticks. Example:
     * TEMPO_ATE_EXPIRACAO 90 gives 90000 ms. A tick at 75000 ms gives minutes 75000/60000 = "01"
     * and seconds (75000 % 60000)/1000 = "15", shown as "01:15".
     */
    private void  startTimer() {
        Log.w(TAG, "updateTimer");
        if(CONTADOR != null) {
            CONTADOR.cancel();
        }
        tvTempoRestante.setText("00:00");
         // The activity is captured when the timer starts, so onFinish does not call getActivity
         // at the moment the time runs out.
         final  Activity act = getActivity();
        CONTADOR = new CountDownTimer(TEMPO_ATE_EXPIRACAO * SEGUNDO, SEGUNDO){
            @Override
            public void onTick(long tempoRestante) {
                TEMPO_ATE_EXPIRACAO = tempoRestante;
                String minutos = String.format("%02d", tempoRestante / MINUTO);
                String secundos = String.format("%02d", (tempoRestante % MINUTO) / SEGUNDO);
                tvTempoRestante.setText(minutos + ":" + secundos);
            }

            // When the time is up, it leaves this screen for Telas.PREMIO through MainActivity.
            @Override
            public void onFinish() {
                ((MainActivity) act).openFragment(Telas.PREMIO, null, true);
            }
        }.start();
    }

    /**
     * Called on every resume. It writes the OutrosProdutos text into the product-type label when
     * the layout has one.
     */
    private void recoveredOption ( ){
        if(tvTipoProduto != null){
            tvTipoProduto.setText(getContext().getString(R.string.OutrosProdutos));
        }
    }

    /**
     * Swaps the decimal point for a comma and adds the "R$ " prefix, for example "12.50" becomes
     * "R$ 12,50".
     */
    private void atualizarInformacoesSorteio(String dataSorteio, String valorSorteio) {
        this.tvValorSorteio.setText("R$ " + valorSorteio.replace('.', ','));
        this.tvDataSorteio.setText(dataSorteio);
    }

    /**
     * At index 0 it disables the left arrow and draws nothing. Otherwise it steps back one title
     * and redraws.
     */
    private void navigateCautelasBackwards() {
        if (INDEX_CAUTELA_ATUAL == 0) {
            this.iBtnSetaEsquerda.setEnabled(false);
            return;
        }

        INDEX_CAUTELA_ATUAL--;

        buildCautela(
                CAUTELAS_ALOCADAS.get(INDEX_CAUTELA_ATUAL),
                llCautela,
                getActivity(),
                PREMIOS,
                tvNumeroCertificado,
                tvNumeroSorte1, tvNumeroSorte2,
                tvNumeroSorte3);
    }

    /**
     * There are three cases. At the limit with checkLimite set, it asks whether to fetch new
     * titles. At the limit without it, the local list is reloaded from index 0. Otherwise it
     * enables the left arrow and draws the next title. For example, with three titles, indexes 0
     * and 1 advance, while index 2 hits the limit.
     */
    private void navigateCautelasForward (boolean checkLimite){
        if(checkLimite && verificaLimite()){
            askForMore();
        } else if(verificaLimite()){
            getCautelasLocais();
        } else {
            this.iBtnSetaEsquerda.setEnabled(true);
            INDEX_CAUTELA_ATUAL++;
            buildCautela(
                    CAUTELAS_ALOCADAS.get(INDEX_CAUTELA_ATUAL),
                    llCautela,
                    getActivity(),
                    PREMIOS,
                    tvNumeroCertificado,
                    tvNumeroSorte1,
                    tvNumeroSorte2,
                    tvNumeroSorte3);
        }
    }
    /**
     * Returns the static list itself, so callers see, and can change, the state this screen pages
     * through.
     */
    public List<Cautela> getCautelasAlocadas(){
        return CAUTELAS_ALOCADAS;
    }

    /**
     * The right arrow stays disabled while the dialog is open. Both listeners close the dialog and
     * enable the arrow again, and the first one also fetches new titles.
     */
    private void askForMore(){
        this.iBtnSetaDireita.setEnabled(false);
        dialogs.showAlertDialogBuilder(
                "Deseja buscar novos " + getContext().getString(R.string.Produtos) + "?",
                getResources().getString(R.string.DIAAtencao),
                getResources().getString(R.string.BTNNao),
                getResources().getString(R.string.BTNSim),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getNovasCautelas();
                        dialogs.closeButtonDialog();
                        iBtnSetaDireita.setEnabled(true);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogs.closeButtonDialog();
                        iBtnSetaDireita.setEnabled(true);
                    }
                }
        );
    }

    /**
     * The first action continues: at the last index or with an empty list it fetches new titles,
     * otherwise it steps forward without the ask dialog. Either way it then enables the left arrow
     * and closes the dialog. The second action opens the purchase screen.
     */
    private void showCartPopup(){
        dialogs.showCartDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with three titles, index 2 fetches new ones, while index 0 goes to
                // navigateCautelasForward(false), which checks verificaLimite again.
                if  (  INDEX_CAUTELA_ATUAL == CAUTELAS_ALOCADAS.size() -1
                    || CAUTELAS_ALOCADAS.size() == 0) {
                    getNovasCautelas();
                } else {
                    navigateCautelasForward(false);
                }

                iBtnSetaEsquerda.setEnabled(true);
                userProfileManager.buildCart();
                logFireBaseEvent("carrinhodialog_continuar", null, getActivity());
                dialogs.closeButtonDialog();
            }
        },  new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The purchase screen gets userProfileManager along with the fragment.
                navigationManager.openFragment(new CompraFragment(), null, true, userProfileManager );
                logFireBaseEvent("carrinhodialog_navega_finalizar", null, getActivity());
                dialogs.closeButtonDialog();
                }
            }
        );
    }

    /**
     * A filter counts as set only when the stored numbers are not empty.
     */
    private boolean PossuiDezenasFiltradas() {
        return !DEZENAS_FILTRO.isEmpty();
    }

    /**
     * It only stores the numbers and starts no request. They are applied the next time
     * getCautelasLocais runs, such as on resume after leaving the filter screen.
     */
    @Override
    public void onDezenasSelecionadas (String dezenas){
        CautelaFragment.DEZENAS_FILTRO = dezenas;
    }

    // True when the current cautela is the last one (or past it) or the list is empty
    private Boolean verificaLimite(){
        // Example: with size 3, this is true for index 2 or 3 and false for 0 or 1. With size 0 it
        // is always true.
        if((INDEX_CAUTELA_ATUAL == CAUTELAS_ALOCADAS.size())
                || (INDEX_CAUTELA_ATUAL == CAUTELAS_ALOCADAS.size() -1)
                || (CAUTELAS_ALOCADAS.size() == 0)){
            return true;
        } else {
            return false;
        }
    }
}

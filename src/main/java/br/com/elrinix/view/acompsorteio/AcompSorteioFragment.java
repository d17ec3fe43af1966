/*
 * Shows the user's cautelas for the latest draw and tracks which of the 60 numbers count as drawn.
 * The numbers come either from the official prize result or from numbers the user taps.
 * onCreateView builds 60 Bolinha objects and a 6-column grid of balls over them, then asks the API
 * for the current draw. The success callback builds one cell per cautela, each with one or two
 * 5-column grids of its title numbers, and selects the last prize. Selecting a prize clears the
 * marks and marks that prize's numbers; 2000 ms later it paints the grids, scores each cell by
 * hits and reorders the cells by score. Taps update the marks, the locally persisted state and the
 * scores one step at a time; with an official result the grid's tap handlers are removed and
 * clearing is refused.
 */
package br.com.elrinix.view.acompsorteio;

import android.animation.LayoutTransition;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.dialogs.PremioDialog;
import br.com.elrinix.model.Bolinha;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.model.InformacaoHistoricoPedidos;
import br.com.elrinix.model.Pedido;
import br.com.elrinix.model.Premio;
import br.com.elrinix.model.Titulo;
import br.com.elrinix.repository.AcompSorteioRepository;
import br.com.elrinix.util.SimpleFloatingWindow;
import br.com.elrinix.util.SimpleFloatingWindowKt;
import br.com.elrinix.util.StringFormatter;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.BaseFragment;
import br.com.elrinix.view.MainActivity;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Listens both to taps on the ball grid and to prize choices from PremioDialog, and both paths end
 * by rescoring the cautela cells and reordering them.
 */
public class AcompSorteioFragment extends BaseFragment implements AcompSorteioBolinha.Listener, PremioDialog.PremioDialogListener {

    public List<TitulosAdapter> listTitulosAdapter;
    /**
     * True when the server reports an official result; then the marks come from the server prize,
     * the grid is locked and clearing is refused, otherwise the marks come from the locally saved
     * state.
     */
    private Boolean possuiResultadoOficial = false;
    /**
     * One model per cautela cell, holding its adapters, its view and its running score; rebuilt on
     * each successful API response and sorted in place by score.
     */
    public List<AcompSorteioTituloModel> listAcompSorteioTituloModel;
    /**
     * Set to this fragment in onCreateView before buildMarkNumbers hands it to each grid ball.
     */
    public AcompSorteioBolinha.Listener listener;
    /**
     * Created only after the API returns prizes; onPremioDialogShow checks listPremios, so it is
     * not shown before then.
     */
    private PremioDialog premioDialog;
    public AcompSorteioDialog acompSorteioDialog;
    private AcompSorteioCleanDialog acompSorteioCleanDialog;
    private AcompSorteioRepository repository;
    private Dialogs dialogs;
    /**
     * Taken from the last cautela processed by buildCertificados and unboxed for every model in
     * onBolinhaSelecionada and limparDezenas, so those need buildCertificados to have run first.
     */
    private Boolean isSorteioEspecial;
    /**
     * Also taken from the last cautela processed, as 1 or 2; the delayed painting compares it with
     * 2 to decide whether second grids are scored.
     */
    private Integer countTitulos;
    /**
     * Parsed from the Data object of the API response; the delayed painting reads it again for the
     * draw date and the certificate count.
     */
    public InformacaoHistoricoPedidos info;
    /**
     * The drawn or user-marked balls, shared by grid painting, scoring and the detail screen;
     * cleared as a whole only by limparDezenas.
     */
    public ArrayList<Bolinha> bolinhasSelecionadas = new ArrayList<>();
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it; used
     * only for the delayed painting.
     */
    private Handler handler = new Handler();

    /**
     * Receives a tap from a grid ball and reads isFoiSelecionado as the ball's new state. It keeps
     * the marked list, the saved local state and each cell's score in step without recounting from
     * zero.
     */
    @Override
    public void onBolinhaSelecionada(Bolinha bolinha) {
        try {
            if (bolinha.isFoiSelecionado()) {
                bolinhasSelecionadas.add(bolinha);
                // The dezena goes into the local state and is persisted through the repository on
                // every toggle, in both directions.
                viewStateLocal.addDezena(bolinha.getNumero());
                repository.saveState(viewStateLocal);
            } else {
                bolinhasSelecionadas.remove(bolinha);
                viewStateLocal.removeDezena(bolinha.getNumero());
                repository.saveState(viewStateLocal);
            }
            // Every title grid holding the tapped number shifts the cell's score by one. For
            // example, tapping 07 on a cell whose two grids both contain 07 adds 2, and untapping
            // it takes 2 back.
            for (AcompSorteioTituloModel acomp : listAcompSorteioTituloModel) {
                acomp.adapter1.pintaDezenas(bolinhasSelecionadas);
                for (Bolinha b : acomp.adapter1.getBolinhas()) {
                    if (b.getNumero().equals(bolinha.getNumero())) {
                        if (bolinha.isFoiSelecionado()) {
                            acomp.score++;
                        } else {
                            acomp.score--;
                        }
                    }
                }
                // The second grid is counted only for the special kind of draw, the same condition
                // under which setupCertificado shows rvCartela2.
                if (isSorteioEspecial) {
                    acomp.adapter2.pintaDezenas(bolinhasSelecionadas);
                    for (Bolinha b : acomp.adapter2.getBolinhas()) {
                        if (b.getNumero().equals(bolinha.getNumero())) {
                            if (bolinha.isFoiSelecionado()) {
                                acomp.score++;
                            } else {
                                acomp.score--;
                            }
                        }
                    }
                }
            }
            // Reordering runs after every toggle so the cell with the most hits can move to the
            // top.
            orderPorMaiorPontuacao();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
            showAPIErrorToast();
            logs.generateLog(ex, getFullRoute("Compra/BuscarTodasComprasPorUsuario"), "onBolinhaSelecionada()", null, "ERROR");
        }
    }

    /**
     * Removes the tap handler from every grid ball; called when an official result exists, so
     * marks can no longer be changed by hand.
     */
    public void bloquearForm() {
        for (TextView tvBolinha : listTvBolinhas) {
            tvBolinha.setOnClickListener(null);
        }
    }

    /**
     * Shows the chosen prize. It clears all marks first so the previous prize's numbers do not
     * remain, then marks the new prize's numbers; their painting follows 2000 ms later.
     */
    @Override
    public void onPremioSelected(Premio premio) {
        try {
            // The loading dialog is opened only if it is not already up; the delayed painting
            // later updates whichever dialog state it finds.
            if (!acompSorteioDialog.isAlertMainLoading()) {
                acompSorteioDialog.showDialogSorteioWithMsg("Carregando Dezenas");
            }
            Animation slideIn = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
            // beginDelayedTransition is called only from KitKat on, the level where the
            // android.transition API exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                TransitionManager.beginDelayedTransition(root);
            }
            slideIn.setDuration(800);
            tvPremioTitulo.startAnimation(slideIn);
            tvPremioTitulo.setText(premio.getDescricao());
            limparDezenas();
            // With an official result the server prize is used as it is. Otherwise the local state
            // records the choice and supplies its own copy of that prize, which holds the dezenas
            // saved from the user's taps.
            if (possuiResultadoOficial) {
                selecionaBolinhasByPremio(premio);
            } else {
                viewStateLocal.selecionaPremio(premio.getIdPremio());
                selecionaBolinhasByPremio(viewStateLocal.getPremios().get(viewStateLocal.getPosicaoSelecionada()));
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
            showAPIErrorToast();
            logs.generateLog(ex, getFullRoute("Compra/BuscarTodasComprasPorUsuario"), "onPremioSelected()", null, "ERROR");

        }
    }

    /**
     * Sorts the models by score, highest first. It rebuilds the cell container only when the model
     * now at the top is a different object from posicaoSelecionada.
     */
    private void orderPorMaiorPontuacao() {
        try {
            Collections.sort(listAcompSorteioTituloModel, new Comparator<AcompSorteioTituloModel>() {
                @Override
                public int compare(AcompSorteioTituloModel lhs, AcompSorteioTituloModel rhs) {
                    // rhs is compared to lhs to get descending order; e.g. scores 2, 5, 3 sort to
                    // 5, 3, 2. Collections.sort is stable, so ties keep their previous relative
                    // order.
                    return Integer.valueOf(rhs.score).compareTo(lhs.score);
                }
            });

            if (posicaoSelecionada != listAcompSorteioTituloModel.get(0)) {
                // A LayoutTransition is set only while the views are re-added, so the move
                // animates; it is removed afterwards so later changes to the container don't
                // animate.
                llCautelas.setLayoutTransition(new LayoutTransition());
                posicaoSelecionada = listAcompSorteioTituloModel.get(0);
                // Each cell's view is kept in its model, so the cells are re-added in sorted order
                // rather than re-inflated.
                llCautelas.removeAllViews();
                for (AcompSorteioTituloModel acomp : listAcompSorteioTituloModel) {
                    llCautelas.addView(acomp.cell);
                }
                llCautelas.setLayoutTransition(null);
            }
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
            logs.generateLog(ex, getFullRoute("Compra/BuscarTodasComprasPorUsuario"), "orderPorMaiorPontuacao()", null, "ERROR");
        }
    }

    /**
     * Does nothing while listPremios is empty, which is the case before the API responds or when
     * it returned no purchases.
     */
    @Override
    public void onPremioDialogShow() {
        if (!listPremios.isEmpty()) {
            premioDialog.showDialog();
        }
    }

    /**
     * Clears the marks for the current prize, both in memory and in the saved local state. When an
     * official result exists it is refused with a message, since those marks come from the server.
     */
    @Override
    public void onLimparDezenas() {
        if (!possuiResultadoOficial) {
            acompSorteioCleanDialog.showDialogAcompSorteio();
            limparDezenas();
            // Emptying this prize's dezenas in the local state stops a later onPremioSelected from
            // restoring the cleared marks.
            viewStateLocal.getPremios().get(viewStateLocal.getPosicaoSelecionada()).setDezenas("");
            repository.saveState(viewStateLocal);
            acompSorteioCleanDialog.updateDialogState();
        } else {
            dialogs.showDialogOK(getString(R.string.ASALimparErro));
        }
    }

    /**
     * Resets every score to zero, unpaints both grids of each cell, restarts each ball of the
     * 60-ball grid and empties the marked list; callers then mark a fresh set.
     */
    private void limparDezenas() {
        try {
            for (AcompSorteioTituloModel acomp : listAcompSorteioTituloModel) {
                acomp.score = 0;
            }
            for (AcompSorteioTituloModel m : listAcompSorteioTituloModel) {
                m.adapter1.descoloreDezenasAutomaticamente();
                if (isSorteioEspecial) {
                    m.adapter2.descoloreDezenasAutomaticamente();
                }
            }
            for (AcompSorteioBolinha bolinha : listBolinhas) {
                bolinha.restart();
            }
            bolinhasSelecionadas.clear();
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
            showAPIErrorToast();
            logs.generateLog(ex, getFullRoute("Compra/BuscarTodasComprasPorUsuario"), "limparDezenas()", null, "ERROR");
        }
    }

    public RecyclerView rvAcompSorteio;
    public TextView tvPremioTitulo;

    public TextView tvHidden;
    public ArrayList<Bolinha> bolinhas;

    private LinearLayout llDezenas;
    private Button btnMudarSorteio;
    private Button btnLimparDezenas;
    private Button btnAoVivo;

    /**
     * The model treated as the top cell; orderPorMaiorPontuacao compares against it by reference
     * to decide whether to rebuild the container.
     */
    private AcompSorteioTituloModel posicaoSelecionada;

    /**
     * The prizes returned by the API for the current draw, keyed by the last draw date.
     */
    private AcompSorteioStateModel viewStateServer;
    /**
     * The state persisted by the repository: the prizes with the user's marks and the position of
     * the selected prize. It is loaded in onCreateView and reloaded on each API response.
     */
    private AcompSorteioStateModel viewStateLocal;

    public List<TextView> listTvBolinhas;
    public List<AcompSorteioBolinha> listBolinhas;

    private CoordinatorLayout root;
    private LinearLayout llCautelas;

    //video
    private String videoId;

    private SimpleFloatingWindow simpleFloatingWindow;
    /**
     * Request code matched in onActivityResult when the user returns from the overlay permission
     * screen.
     */
    private Integer REQUEST_CODE_DRAW_OVERLAY_PERMISSION = 5;

    /**
     * Stays empty until an API response with purchases arrives.
     */
    private List<Premio> listPremios = new ArrayList<>();

    private View viewPrimary;
    private View viewHidden;

    /**
     * Order matters here. Views are found before buildMarkNumbers fills llDezenas, and listener is
     * set before the grid balls receive it. createBolinhas runs before buildMarkNumbers indexes
     * bolinhas 0 to 59, and the request goes last because its callback uses all of them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acomp_sorteio_reuniao, container, false);

        findViews(view);
        userProfileManager.hideUserSaldo();

        bolinhas = new ArrayList<>();
        listTitulosAdapter = new ArrayList<>();
        listener = this;
        acompSorteioDialog = new AcompSorteioDialog(getActivity());
        acompSorteioCleanDialog = new AcompSorteioCleanDialog(getActivity());
        repository = new AcompSorteioRepository(getContext());
        dialogs = new Dialogs(getContext());
        // Loaded early; the API callback reloads it before comparing it with the server state.
        viewStateLocal = repository.getState();

        logFireBaseEvent("acomp_sorteio_1", null, getActivity());
        createBolinhas();
        buildMarkNumbers(getContext());
        buscarComprasUltimoSorteio();

        return view;
    }

    @Override
    public void onResume() {
        // The floating video window is fetched once, from the application context, before any tap
        // on btnAoVivo can use it.
        if (simpleFloatingWindow == null) {
            simpleFloatingWindow = SimpleFloatingWindow.Companion
                    .getSimpleFloatingWindow(FacebookSdk.getApplicationContext());
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The painting posted by selecionaBolinhasByPremio needs this view and its context.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * After the overlay settings screen it shows the window if permission was granted, or a toast
     * otherwise.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_DRAW_OVERLAY_PERMISSION) {
            if (SimpleFloatingWindowKt.getCanDrawOverlays(FacebookSdk.getApplicationContext())) {
                simpleFloatingWindow.show();
            } else {
                SimpleFloatingWindowKt.showToast(FacebookSdk.getApplicationContext(), "Permission is not granted!");
            }

        }
    }

    /**
     * Binds the views and wires the three buttons; it must run before any method that touches
     * these fields.
     */
    private void findViews(View view) {
        root = view.findViewById(R.id.root);
        rvAcompSorteio = view.findViewById(R.id.rvAcompSorteio);
        llDezenas = view.findViewById(R.id.llDezenasSorteadas);
        tvPremioTitulo = view.findViewById(R.id.tvPremioTitulo);
        btnMudarSorteio = view.findViewById(R.id.btnMudarSorteio);
        btnLimparDezenas = view.findViewById(R.id.btnLimparDezenas);
        btnAoVivo = view.findViewById(R.id.btnAoVivo);
        llCautelas = view.findViewById(R.id.llCautelas);
        viewPrimary = view.findViewById(R.id.viewPrimary);
        viewHidden = view.findViewById(R.id.viewHidden);
        tvHidden = view.findViewById(R.id.tvHidden);

        btnMudarSorteio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPremioDialogShow();
            }
        });

        btnLimparDezenas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLimparDezenas();
            }
        });

        btnAoVivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Without overlay permission the settings screen is opened instead, and the
                    // window is then shown from onActivityResult once permission is granted.
                    if (SimpleFloatingWindowKt.getCanDrawOverlays(FacebookSdk.getApplicationContext())) {
                        // A tap while the window is already showing does nothing.
                        if (!simpleFloatingWindow.isShowing()) {
                            logFireBaseEvent("assistir_ao_vivo_acomp", null, getActivity());
                            simpleFloatingWindow.setVideoId(videoId);
                            simpleFloatingWindow.show();
                        }
                    } else {
                        startManageDrawOverlaysPermission();
                    }
                } catch (Exception ex) {
                    // Errors from the live button are only logged; no toast is shown.
                    FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
                }
            }
        });
    }

    /**
     * On versions below M the call does nothing, since the overlay permission screen this intent
     * opens was added in M.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void startManageDrawOverlaysPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:"
                            + FacebookSdk.getApplicationContext().getPackageName())),
                    REQUEST_CODE_DRAW_OVERLAY_PERMISSION
            );
        }
    }

    /**
     * Builds the 60-ball grid with 6 columns inside llDezenas. Each ball is tied to the Bolinha at
     * the same index and reports taps to listener.
     */
    private void buildMarkNumbers(Context context) {
        listTvBolinhas = new ArrayList<>();
        listBolinhas = new ArrayList<>();

        //limpa layout de bolinhas sorteadas.
        llDezenas.removeAllViews();

        //linha de bolinhas sorteadas
        LinearLayout linhas = new LinearLayout(context);
        linhas.setOrientation(LinearLayout.VERTICAL);

        //linha individual para guardar 6 colunas de bolinhas.
        LinearLayout colunas = new LinearLayout(context);

        //cria a grade de bolinhas para uso do usuário seguindo o numero de colunas por linha!
        int NUMERO_COLUNAS = 6;
        // Numbers run 01 to 60, formatted to two digits, matching the strings from createBolinhas
        // and the two-character pieces cut from the titles' dezenas.
        for (int i = 0; i < 60; i++) {

            AcompSorteioBolinha acompBolinha = new AcompSorteioBolinha();
            acompBolinha.setupView(getLayoutInflater(), listener, getResources());
            acompBolinha.setNumero(String.format("%1$02d", i + 1));
            acompBolinha.setBolinha(bolinhas.get(i));
            // Each ball's TextView is kept so selecionaBolinhasByPremio can paint it by its text
            // and bloquearForm can remove its handler.
            listTvBolinhas.add(acompBolinha.getTvNumero());
            listBolinhas.add(acompBolinha);

            //se for a primeira dezena, ou a dezena for múltiplo de NUMERO_COLUNAS, então adiciona uma nova linha.
            if ((i == 0 || i == NUMERO_COLUNAS || i == (NUMERO_COLUNAS * 2)
                    || i == (NUMERO_COLUNAS * 3) || i == (NUMERO_COLUNAS * 4)
                    || i == (NUMERO_COLUNAS * 5) || i == (NUMERO_COLUNAS * 6) || i == (NUMERO_COLUNAS * 7)
                    || i == (NUMERO_COLUNAS * 8) || i == (NUMERO_COLUNAS * 9) || i == (NUMERO_COLUNAS * 10))) {
                //nova colunas
                colunas = new LinearLayout(context);
                // Rows start at i = 0, 6, ..., 54, giving 10 rows of 6; e.g. i = 6, the ball 07,
                // opens the second row.
                colunas.setOrientation(LinearLayout.HORIZONTAL);
                colunas.addView(acompBolinha.getView());
                //adiciona o grid montado no layout
                linhas.addView(colunas);
            }
            //senão, continue adicionando colunas na nova linha
            else {
                colunas.addView(acompBolinha.getView());
            }
        }
        //por final aqui add a grade de bolinhas no layout
        llDezenas.addView(linhas);
    }

    /**
     * Fills bolinhas with 60 unmarked entries, 01 to 60; it runs in onCreateView before the grid
     * is built.
     */
    private void createBolinhas() {
        for (int i = 0; i < 60; i++) {
            String numero = String.format("%1$02d", (i + 1));
            bolinhas.add(new Bolinha(numero, false));
        }
    }

    /**
     * Requests the current draw's purchases and fills the screen from the response. Without
     * purchases it shows a finishing dialog, and an API error hides the main view behind the error
     * text.
     */
    private void buscarComprasUltimoSorteio() {
        // Kept so the anonymous callback can hand the fragment to PremioDialog as its listener.
        final AcompSorteioFragment fragment = this;
        final Callback callbackCompras = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject jsonObject) {
                try {
                    // A loading dialog opens before parsing, and the delayed painting later
                    // replaces its content.
                    acompSorteioDialog.showDialogSorteio();
                    logFireBaseEvent("acomp_sorteio_2", null, getActivity());

                    // Only the Data object of the response is parsed.
                    info = GSON.fromJson(jsonObject.getAsJsonObject().get("Data") , InformacaoHistoricoPedidos.class);

                    // The live button is made visible only when the response carries a
                    // transmission URL, which is stored as the video id.
                    if (info.getUrlTransmissaoAoVivo() != null) {
                        videoId = info.getUrlTransmissaoAoVivo();
                        btnAoVivo.setVisibility(View.VISIBLE);
                    }
                    possuiResultadoOficial = info.getPossuiResultadoOficial();
                    if (info.getCompras().size() > 0) {
                        setupLayoutHidden("", false);
                        // The title starts with the last prize, the same one selected below.
                        tvPremioTitulo.setText(info.getPremios().get(info.getPremios().size() - 1).getDescricao());
                        listPremios = info.getPremios();
                        viewStateServer = new AcompSorteioStateModel(info.getDataUltimoSorteio(), info.getPremios());
                        viewStateLocal = repository.getState();
                        listAcompSorteioTituloModel = new ArrayList<>();

                        // Cells are built per purchase in response order; each call adds to
                        // listAcompSorteioTituloModel and to llCautelas.
                        for (Pedido pedido : info.getCompras()) {
                            buildCertificados(pedido.getCautelas());
                        }
                        //recupera cautela pra o acompanhamento inicial!
                        if (listAcompSorteioTituloModel.size() > 0) {
                            // The last cell built starts as the reference for
                            // orderPorMaiorPontuacao.
                            posicaoSelecionada = listAcompSorteioTituloModel.get(listAcompSorteioTituloModel.size() - 1);
                        }
                        premioDialog = new PremioDialog(getActivity(), fragment, viewStateServer.getPremios());
                        // The last prize in the server list is the one shown first.
                        Premio premio = viewStateServer.getPremios().get(viewStateServer.getPremios().size() - 1);
                        if (possuiResultadoOficial) {
                            selecionaBolinhasByPremio(premio);
                            bloquearForm();
                        } else {
                            // When the saved state's id differs from the server state's, the saved
                            // state is replaced by one built from the server prizes before the
                            // prize is selected.
                            if (!viewStateServer.getId().equals(viewStateLocal.getId())) {
                                atualizarSorteioSalvo();
                                onPremioSelected(premio);
                            } else {
                                onPremioSelected(premio);
                            }
                        }
                    } else {
                        // No purchases: a dialog shows the last draw date with the unavailable
                        // message.
                        acompSorteioDialog.showDialogWithMsgFinish(getString(R.string.ASAUltimoSorteio) + info.getDataUltimoSorteio(), getString(R.string.ASAAcompIndisponivel));
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    showAPIErrorToast();
                    logs.generateLog(e, getFullRoute("Compra/BuscarTodasComprasPorUsuario"), "buscarComprasUltimoSorteio()", null, "ERROR");
                    // Besides logging, the finishing dialog with the error text is shown only if
                    // the Data object was parsed and carried the official-result flag.
                    if (info != null && info.getPossuiResultadoOficial() != null){
                        acompSorteioDialog.showDialogWithMsgFinish(getString(R.string.ASAUltimoSorteio) + info.getDataUltimoSorteio(), getString(R.string.ASAErrorCodeTwo));
                    }
                }
            }
        };

        // API errors replace the main view with the error message.
        Callback callbackErro = new Callback<String>() {
            @Override
            public void call(String erro) {
                setupLayoutHidden(erro, true);
            }
        };

        api.BuscarComprasSorteioVigente(callbackCompras, callbackErro);
    }

    /**
     * ativar true hides the main view and shows msg; false shows the main view and hides the
     * message views.
     */
    private void setupLayoutHidden(String msg, boolean ativar){
        if (ativar){
            viewPrimary.setVisibility(View.GONE);
            viewHidden.setVisibility(View.VISIBLE);
            tvHidden.setVisibility(View.VISIBLE);
            tvHidden.setText(msg);
        }else {
            viewPrimary.setVisibility(View.VISIBLE);
            viewHidden.setVisibility(View.GONE);
            tvHidden.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the local state with a new one that has the server state's id and prizes, and saves
     * it.
     */
    private void atualizarSorteioSalvo() {
        viewStateLocal = new AcompSorteioStateModel(viewStateServer.getId(), viewStateServer.getPremios());
        repository.saveState(viewStateLocal);
    }

    /**
     * Marks the given prize's numbers on the shared Bolinha list and adds them to
     * bolinhasSelecionadas, then schedules painting, scoring and the dialog update.
     */
    private void selecionaBolinhasByPremio(Premio premio) {
        // Numbers are matched as strings, so each must be in the two-digit form such as 07; one
        // that matches no ball is skipped.
        for (String numero : premio.getDezenasList()) {
            for (Bolinha bolinha : bolinhas) {
                if (bolinha.getNumero().equals(numero)) {
                    bolinha.setFoiSelecionado(true);
                    bolinhasSelecionadas.add(bolinha);
                    Log.i("Selecionada: ", bolinha.getNumero());
                }
            }
        }

        // Painting and scoring run 2000 ms after the balls are marked, unless the view is gone by
        // then. Until then, scores and the cartela order reflect the earlier state.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Scores are recounted from zero here, unlike the one-step updates in
                // onBolinhaSelecionada. For example, marks 05, 12 and 33 against a grid of 05 12
                // 20 33 41 give a score of 3.
                for (AcompSorteioTituloModel acomp : listAcompSorteioTituloModel) {
                    acomp.score = 0;
                    acomp.adapter1.pintaDezenas(bolinhasSelecionadas);
                    for (Bolinha b : bolinhasSelecionadas) {
                        for (Bolinha bol : acomp.adapter1.getBolinhas()) {
                            if (b.getNumero().equals(bol.getNumero()))
                                acomp.score++;
                        }
                    }
                    // Unboxes countTitulos, so buildCertificados must have set it; second grids
                    // are scored only when the last cautela processed had two titles.
                    if (countTitulos == 2) {
                        acomp.adapter2.pintaDezenas(bolinhasSelecionadas);
                        for (Bolinha b : bolinhasSelecionadas) {
                            for (Bolinha bol : acomp.adapter2.getBolinhas()) {
                                if (b.getNumero().equals(bol.getNumero()))
                                    acomp.score++;
                            }
                        }
                    }
                }
                orderPorMaiorPontuacao();
                // Grid balls are found by their displayed text, so the painting relies on the 01
                // to 60 labels from buildMarkNumbers.
                for (Bolinha bol : bolinhasSelecionadas) {
                    for (TextView b : listTvBolinhas) {
                        if (bol.getNumero().equals(b.getText().toString())) {
                            pintar(b);
                        }
                    }
                }
                // If the loading dialog is still up, it becomes a summary with the last draw date
                // and the certificate count; e.g. 1 gives Produto and 3 gives Produtos.
                if (acompSorteioDialog.isAlertMainLoading()) {
                    String prod = info.getQuantidadeCertificados() > 1 ? getContext().getString(R.string.Produtos) : getContext().getString(R.string.Produto);
                    acompSorteioDialog.updateDialogState(getString(R.string.ASAUltimoSorteio) + info.getDataUltimoSorteio(), "Você possui " + info.getQuantidadeCertificados() + " " + prod + " para o último sorteio");
                } else {
                    acompSorteioDialog.updateDialogStateWithMsg();
                }
            }
        }, 2000);
    }

    /**
     * Paints a grid ball as drawn: white text on the winner background.
     */
    public void pintar(TextView b) {
        Drawable drawable = getResources().getDrawable(R.drawable.rounded_corner_winner);
        b.setTextColor(getResources().getColor(android.R.color.white));
        b.setBackground(drawable);
    }

    //region Popula Cautelas
    public void buildCertificados(List<Cautela> cautelas) {
        // Turns each cautela into a cell with one or two title grids. titulos gathers the titles
        // of all cautelas in this call, and countSlice points at the first title of the current
        // one. For example, cautelas with 2 and then 1 titles use indexes 0 and 1, then 2.
        try {
            List<Titulo> titulos = new ArrayList<>();
            int count = 0;
            int countSlice = 0;
            for (Cautela certificado : cautelas) {
                AcompSorteioTituloModel model = new AcompSorteioTituloModel();
                model.cautela = certificado;
                //Tratamento de modalidade
                isSorteioEspecial = certificado.isSorteioDupla();
                for (Titulo titulo : certificado.getTitulos()) {
                    titulos.add(titulo);
                    count++;
                }
                // Only cautelas with one or two titles get a cell; a cautela with no titles adds
                // nothing.
                switch (count) {
                    case 1: {
                        countTitulos = 1;
                        setupCertificado(model, titulos.get(countSlice));
                        listAcompSorteioTituloModel.add(model);
                        count = 0;
                        countSlice++;
                        break;
                    }
                    case 2: {
                        countTitulos = 2;
                        setupCertificado(model, titulos.get(countSlice), titulos.get(countSlice + 1));
                        listAcompSorteioTituloModel.add(model);
                        countSlice = countSlice + 2;
                        count = 0;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("erro", ex.getMessage());
        }
    }

    /**
     * Builds a cell with one title grid. The formatted number and the first lucky number come from
     * the cautela's first title, while the grid splits titulo's dezenas into two-character pieces.
     * For example, 051233 gives 05, 12 and 33, shown 5 per row; an odd length leaves a
     * one-character last piece.
     */
    private void setupCertificado(AcompSorteioTituloModel model, Titulo titulo) {
        List<Bolinha> lstBolinha = new ArrayList<>();
        View cell = View.inflate(getContext(), R.layout.list_item_rv_certificado, null);
        RecyclerView rvCartela1 = cell.findViewById(R.id.rvCartela1);
        TextView tvNumeroTitulo = cell.findViewById(R.id.tvNumeroTitulo);
        TextView tvNumeroSorte1 = cell.findViewById(R.id.tvNumeroSorte1);
        TextView tvNumeroSorte2 = cell.findViewById(R.id.tvNumeroSorte2);
        TextView tvNumeroSorte2Text = cell.findViewById(R.id.tvNumeroSorte2Text);

        tvNumeroSorte1.setText(model.cautela.getTitulos().get(0).getNumeroSorte());
        tvNumeroTitulo.setText(StringFormatter.FormatarNumeroCertificado(model.cautela.getTitulos().get(0).getNumero()));

        for (int i = 0; i < titulo.getDezenas().length(); i += 2) {
            Bolinha bolinha = new Bolinha();
            bolinha.setNumero(titulo.getDezenas().substring(i, Math.min(i + 2, titulo.getDezenas().length())));
            lstBolinha.add(bolinha);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
        TitulosAdapter adapter = new TitulosAdapter(lstBolinha, getContext(), getResources());
        rvCartela1.setLayoutManager(layoutManager);
        rvCartela1.setAdapter(adapter);
        model.adapter1 = adapter;

        // This reads the cautela's second title, so a special draw needs at least two titles here.
        if (isSorteioEspecial) {
            tvNumeroSorte2Text.setVisibility(View.VISIBLE);
            tvNumeroSorte2.setVisibility(View.VISIBLE);
            tvNumeroSorte2.setText(model.cautela.getTitulos().get(1).getNumeroSorte());
        }

        // The cell is added to the container at once; orderPorMaiorPontuacao may later re-add it
        // in score order.
        llCautelas.addView(cell);
        model.cell = cell;
    }

    /**
     * Same as the one-title version, plus a second grid from titulo2. That grid is always filled
     * but made visible only for a special draw, and this cell opens the detail when clicked.
     */
    private void setupCertificado(AcompSorteioTituloModel model, Titulo titulo1, Titulo titulo2) {
        try {
            List<Bolinha> lstBolinha = new ArrayList<>();
            View cell = View.inflate(getContext(), R.layout.list_item_rv_certificado, null);
            RecyclerView rvCartela1 = cell.findViewById(R.id.rvCartela1);
            TextView tvNumeroTitulo = cell.findViewById(R.id.tvNumeroTitulo);
            TextView tvNumeroSorte1 = cell.findViewById(R.id.tvNumeroSorte1);
            TextView tvNumeroSorte2 = cell.findViewById(R.id.tvNumeroSorte2);
            TextView tvNumeroSorte2Text = cell.findViewById(R.id.tvNumeroSorte2Text);

            tvNumeroSorte1.setText(model.cautela.getTitulos().get(0).getNumeroSorte());
            tvNumeroTitulo.setText(StringFormatter.FormatarNumeroCertificado(model.cautela.getTitulos().get(0).getNumero()));

            for (int i = 0; i < titulo1.getDezenas().length(); i += 2) {
                Bolinha bolinha = new Bolinha();
                bolinha.setNumero(titulo1.getDezenas().substring(i, Math.min(i + 2, titulo1.getDezenas().length())));
                lstBolinha.add(bolinha);
            }
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
            TitulosAdapter adapter = new TitulosAdapter(lstBolinha, getContext(), getResources());
            rvCartela1.setLayoutManager(layoutManager);
            rvCartela1.setAdapter(adapter);
            model.adapter1 = adapter;

            List<Bolinha> lstBolinha2 = new ArrayList<>();
            RecyclerView rvCartela2 = cell.findViewById(R.id.rvCartela2);

            if (isSorteioEspecial) {
                tvNumeroSorte2Text.setVisibility(View.VISIBLE);
                tvNumeroSorte2.setVisibility(View.VISIBLE);
                tvNumeroSorte2.setText(model.cautela.getTitulos().get(1).getNumeroSorte());
                rvCartela2.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < titulo2.getDezenas().length(); i += 2) {
                Bolinha bolinha2 = new Bolinha();
                bolinha2.setNumero(titulo2.getDezenas().substring(i, Math.min(i + 2, titulo2.getDezenas().length())));
                lstBolinha2.add(bolinha2);
            }

            GridLayoutManager layoutManager2 = new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false);
            TitulosAdapter adapter2 = new TitulosAdapter(lstBolinha2, getContext(), getResources());
            rvCartela2.setLayoutManager(layoutManager2);
            rvCartela2.setAdapter(adapter2);

            llCautelas.addView(cell);
            model.cell = cell;
            model.adapter2 = adapter2;
            // The lambda captures this model, so a click opens the cell's own cautela whatever
            // position it later takes.
            cell.setOnClickListener(v -> abrirDetalhe(model));
        } catch (Exception e) {
            Log.e("erro:", e.getMessage());
        }
    }
    //endregion

    /**
     * Opens the title's detail with the numbers of the prize shown painted.
     */
    private void abrirDetalhe(AcompSorteioTituloModel model) {
        // The marked numbers are passed as strings in marking order, together with the cautela
        // serialized by GSON.
        ArrayList<String> dezenasSorteadas = new ArrayList<>();
        for (Bolinha bolinha : bolinhasSelecionadas) {
            dezenasSorteadas.add(bolinha.getNumero());
        }
        Bundle args = new Bundle();
        args.putString("cautelaJSON", GSON.toJson(model.cautela));
        args.putStringArrayList("dezenasSorteadas", dezenasSorteadas);
        args.putBoolean("ShowHeader", true);
        ((MainActivity) getActivity()).openFragment(Telas.ACOMP_SORTEIO_DETALHE, args, true);
    }
}

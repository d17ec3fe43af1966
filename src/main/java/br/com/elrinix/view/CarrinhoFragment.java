package br.com.elrinix.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.adapter.CarrinhoAdapter;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.model.InformacaoCautelaCarrinho;
import br.com.elrinix.model.PremioSorteio;
import br.com.elrinix.util.Telas;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the reserved items in the shopping cart, the total on the finish button, and a countdown
 * until the reservation expires.
 */
public class CarrinhoFragment extends BaseFragment implements CarrinhoAdapter.Listener {

    private static final String TAG = "CarrinhoFragment";

    private CarrinhoAdapter carrinhoAdapter;

    private TextView tvTitulo, tvSubtitulo, tvTempoRestante;
    private Button btnFinalizarCompra, btnContinuarCompra;

    private LinearLayout llSemCarrinho, llTempoCarrinho;
    private ListView lvCautelasCarrinho;

    /**
     * These static fields survive across fragment instances and are replaced on every successful
     * load.
     */
    private static ArrayList<PremioSorteio> PREMIOS;
    private static List<Cautela> CAUTELAS_RESERVADAS;
    private static long TEMPO_ATE_EXPIRACAO;

    private Long VALOR_TOTAL;
    private String DATA_SORTEIO;
    private Integer QTD_TITULOS;

    /**
     * SEGUNDO and MINUTO are in milliseconds, the unit CountDownTimer uses.
     */
    private final int SEGUNDO = 1 * 1000;
    private final int MINUTO = SEGUNDO * 60;

    private static CountDownTimer CONTADOR;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewCarrinho = inflater.inflate(R.layout.fragment_carrinho, container, false);

        FindElementsInView(viewCarrinho);
        setOnClickEvents();

        /* Atualiza o cabeçalho e carrega os itens do Carrinho de Compras */
        updateHeaderInformation("");
        loadCautelasReservadas();

        return viewCarrinho;
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop CarrinhoFragment");
        // Because the timer is static, it would keep ticking after the screen is left, and its
        // onFinish would still navigate. Stopping it here prevents that.
        if (CONTADOR != null) {
            CONTADOR.cancel();
        }
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Back from the background with the same view, the reload starts again the timer that
        // onStop cancelled, from the time the server has left. A new view loads in onCreateView.
        if (lvCautelasCarrinho.getAdapter() != null) {
            loadCautelasReservadas();
        }
    }

    private void FindElementsInView(View viewCarrinho) {
        btnContinuarCompra = viewCarrinho.findViewById(R.id.btnContinuarCompra);
        btnFinalizarCompra = viewCarrinho.findViewById(R.id.btnFinalizarCompra);
        lvCautelasCarrinho = viewCarrinho.findViewById(R.id.lvItensCarrinho);
        llSemCarrinho = viewCarrinho.findViewById(R.id.llSemCarrinho);

        View includeCarrinho = viewCarrinho.findViewById(R.id.includeCarrinho);
        tvTitulo = includeCarrinho.findViewById(R.id.tvHeaderTitulo);
        tvSubtitulo = includeCarrinho.findViewById(R.id.tvHeaderSubtitulo);
        tvTempoRestante = includeCarrinho.findViewById(R.id.tvTempoRestante);
        llTempoCarrinho = includeCarrinho.findViewById(R.id.llTempoCarrinho);
    }

    private void setOnClickEvents() {
        /* Evento de clique nos itens da Lista de Carrinho */
        lvCautelasCarrinho.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /* Obtendo o Objeto Cautela basedo em sua posição dentro do ListView */
                Cautela cautelaClicada = (Cautela) lvCautelasCarrinho.getItemAtPosition(position);

                /* Enviando o Objeto selecionado como parâmetro para ser utilizado no DetalheCautelaFragment */
                Bundle args = new Bundle();

                /* Convertendo o objeto para um JsonString para ser visualizado no DetalheCautelaFragment */
                String CautelaJSON = new Gson().toJson(cautelaClicada);
                args.putString("CautelaJSON", CautelaJSON);
                // List items exist only after fillAdapterItens, which runs after PREMIOS is
                // assigned, so a click always sees the current prizes.
                args.putParcelableArrayList("PremiosArray", PREMIOS);

                DetalheCautelaFragment detalheCautelaFragment = new DetalheCautelaFragment();
                /* Abrindo o Fragment para visualização dos detalhes da Cautela selecionada */
                navigationManager.openFragment(detalheCautelaFragment, args, true);
            }
        });

        /* Evento de clique para Continuar Compra */
        btnContinuarCompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /* Navegando de volta para o Fragment de Cautelas */
                CautelaFragment cautelaFragment = new CautelaFragment();

                Bundle args = new Bundle();
                args.putBoolean("forceReload", true);

                navigationManager.openFragment(cautelaFragment, args, true);
            }
        });

        /* Evento de clique para Finalizar Compra */
        btnFinalizarCompra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnFinalizarCompra.setEnabled(false);

                logFireBaseEvent("compra_certificado_3", null, getActivity());

                btnFinalizarCompra.setEnabled(true);

                navigationManager.openFragment(new CompraFragment(), null, true);
            }
        });
    }

    public void loadCautelasReservadas() {
        // Without a connection this returns before the progress dialog opens, so there is no
        // dialog to close.
        if(!hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(getString(R.string.INCCarrinho), getString(R.string.INCNaoDisponivel), ResourcesCompat.getDrawable(getResources(), R.drawable.ic_carrinho_vazio, null));
            return;
        }

        /* Iniciando a caixa de loading */
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIACarregandoCarrinho));

        Callback<JsonObject> successCallback = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject jsonData) {
                try {
                    InformacaoCautelaCarrinho carrinho = GSON.fromJson(jsonData.getAsJsonObject().get("Data"), InformacaoCautelaCarrinho.class);
                    // The toolbar's count follows the cart just loaded, also after a removal.
                    userProfileManager.buildCart();

                    // An empty list switches to the empty-cart layout. A null list throws and ends
                    // in the catch below, which shows the default error toast.
                    if (carrinho.getCautelas().size() > 0) {
                        /* Exibe o carrinho com os itens de reserva */
                        MostrarCarrinhoItens();

                        CAUTELAS_RESERVADAS = new ArrayList<>();
                        CAUTELAS_RESERVADAS = carrinho.getCautelas();

                        PREMIOS = new ArrayList<>();
                        PREMIOS = carrinho.getPremios();

                        VALOR_TOTAL = carrinho.getValorTotal();
                        QTD_TITULOS = carrinho.getQuantidadeTitulos();
                        DATA_SORTEIO = carrinho.getDataSorteio();
                        TEMPO_ATE_EXPIRACAO = carrinho.getTempoExpiracao();

                        /* Atualiza o cabeçalho */
                        updateHeaderInformation(DATA_SORTEIO);
                        // A null total fails on unboxing here and is also handled by the catch
                        // below.
                        updateTotalPrice((double) VALOR_TOTAL);

                        /* Inicia o timer de expiração da reserva */
                        if(TEMPO_ATE_EXPIRACAO > 0) {
                            startTimer();
                        }

                        /* Realiza o preenchimento da lista de números de cautelas */
                        fillAdapterItens();
                        btnFinalizarCompra.setEnabled(true);
                    } else {
                        /* Não existem itens no carrinho de reserva */
                        if (CONTADOR != null) {
                            CONTADOR.cancel();
                        }
                        EsconderCarrinhoSemItens();
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
                    logs.generateLog(ex, getFullRoute("Cautela/BuscarCautelasCarrinho"), "loadCautelasReservadas()", null, "ERROR");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    }
                } finally {
                    // The dialog closes on the success path and the exception path alike.
                    dialogs.closeProgressDialog();
                }
            }
        };

        Callback<String> errorCallback = new Callback<String>() {
            @Override
            public void call(String _messageError) {
                // The answer may come after the screen was left and the fragment detached.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), _messageError, Toast.LENGTH_LONG).show();
                    EsconderCarrinhoSemItens();
                }
                dialogs.closeProgressDialog();
            }
        };

        /* Recuperando as cautelas adicionadas no carrinho de compras */
        api.BuscarCautelasCarrinho(successCallback, errorCallback);
    }

    /**
     * Atualiza as informações do cabeçalho da tela
     */
    private void updateHeaderInformation(String _dataSorteio) {
        tvTitulo.setText(getString(R.string.INCCarrinho));
        tvSubtitulo.setText(getString(R.string.INCSorteio) + getString(R.string.SIMEspacoBranco) + _dataSorteio);
    }

    /**
     * Atualiza o valor total das cautelas em reserva no botão
     * @param _valorTotal O valor total das cautelas em reserva
     */
    private void updateTotalPrice(Double _valorTotal) {
        btnFinalizarCompra.setText("Finalizar (" + getValorFormatado(_valorTotal, true) + ")");
    }

    /**
     * Realiza o preenchimento da lista de números de cautelas
     */
    private void fillAdapterItens() {
        // The fragment passes itself as the listener, so the adapter can trigger updateView after
        // it changes the cart.
        carrinhoAdapter = new CarrinhoAdapter(getActivity(), R.layout.list_item_carrinho, CAUTELAS_RESERVADAS, navigationManager, PREMIOS, dialogs, api, this);
        lvCautelasCarrinho.setAdapter(carrinhoAdapter);
    }

    /**
     * Esconde a aba de tempo de expiração
     * O botão de finalizar compra
     * E mostra a mensagem de carrinho vazio
     */
    private void EsconderCarrinhoSemItens() {
        llTempoCarrinho.setVisibility(View.GONE);
        btnFinalizarCompra.setVisibility(View.GONE);

        llSemCarrinho.setVisibility(View.VISIBLE);
        tvSubtitulo.setText(getString(R.string.INCCarrinhoVazio));
    }

    /**
     * Mostra a aba de tempo de expiração
     * O botão de finalizar compra
     */
    private void MostrarCarrinhoItens() {
        llTempoCarrinho.setVisibility(View.VISIBLE);
        btnFinalizarCompra.setVisibility(View.VISIBLE);

        llSemCarrinho.setVisibility(View.GONE);
    }
    /**
     * Inicia o timer do carrinho
     */
    private void startTimer() {
        Log.w(TAG, "updateTimer: " + TEMPO_ATE_EXPIRACAO);

        /* Cancelando o counter caso exista */
        if(CONTADOR != null) {
            CONTADOR.cancel();
        }

        // Seta o tempo inicial zerado para não ficar nulo
        tvTempoRestante.setText("00:00");

        // The activity is captured now because getActivity() returns null once the fragment is
        // detached, and onFinish runs later.
        final Activity activity = getActivity();

        // The server sends the remaining time in seconds; it is converted to milliseconds and
        // ticks once per second, e.g. 300 s becomes 300000 ms, about 300 ticks.
        CONTADOR = new CountDownTimer(TEMPO_ATE_EXPIRACAO * SEGUNDO, SEGUNDO) {
            @Override
            public void onTick(long timeCronometro) {
                // From here on the field holds milliseconds, not seconds. startTimer is only
                // reached after the field is reset from the server value, so the unit mix does not
                // reach the constructor above.
                TEMPO_ATE_EXPIRACAO = timeCronometro;

                // Example: 125000 ms gives 125000 / 60000 = 2 minutes, and (125000 % 60000) / 1000
                // = 5 seconds, shown as "02:05". From 100 minutes up the minute part grows to
                // three digits.
                String MIN = String.format("%02d", timeCronometro / MINUTO);
                String SEG = String.format("%02d", (timeCronometro % MINUTO) / SEGUNDO);

                String TEMPO = MIN + ":" + SEG;
                tvTempoRestante.setText(TEMPO);
            }

            @Override
            public void onFinish() {
                Log.w(TAG, "timer onFinish: " + TEMPO_ATE_EXPIRACAO);
                ((MainActivity) activity).openFragment(Telas.PREMIO, null, true);
            }
        };

        CONTADOR.start();
    }

    /**
     * A full reload fetches the cart again and restarts the timer from the remaining time the
     * server reports.
     */
    @Override
    public void updateView() {
        loadCautelasReservadas();
    }
}

/*
 * Shows the current draw's prize banner and date, and routes its buttons to buying, results, the
 * card image, a floating live-video window and a radio player. onCreateView first draws the banner
 * from the image URL cached in preferences. onResume then asks the API for the current draw. Its
 * success callback reloads the banner only when the URL changed, stores the new URL, sets the date
 * and decides whether the live button shows. The floating window is fetched once in onResume and
 * shared by the live button and onActivityResult, which runs on return from the overlay-permission
 * settings screen.
 */
package br.com.elrinix.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import br.com.elrinix.R;
import br.com.elrinix.api.Callback;
import br.com.elrinix.model.Configuracao;
import br.com.elrinix.model.InformacaoSorteioVigente;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.Radio;
import br.com.elrinix.util.SimpleFloatingWindow;
import br.com.elrinix.util.SimpleFloatingWindowKt;
import br.com.elrinix.util.Telas;

import com.facebook.FacebookSdk;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;

public class PremioFragment extends BaseFragment {

    private static final String TAG = "PremioFragment";
    private ImageView ivPremio;
    private TextView tvDataSorteio;
    private Button btnComprar, btnAoVivo, btnResultado, btnVerCartela, btnRadio;
    private ConstraintLayout rlRootPremio;
    /**
     * Set only when a draw load returns a video id, and null before that; handed to the floating
     * window when the live button is tapped or overlay permission comes back granted.
     */
    private String videoId;
    /**
     * Holds the URL read from preferences in carregarBannerPremioLocal. loadPremios compares the
     * server URL with it but never reassigns it, so the comparison is always against the value
     * cached when the view was created.
     */
    private String imgUrl = "";
    /**
     * Whether this screen's radio button started the radio; a second tap stops it.
     */
    private boolean radioLigado = false;

    /**
     * Null until the first onResume; the live button handler and onActivityResult dereference it,
     * so they rely on onResume having run.
     */
    private SimpleFloatingWindow simpleFloatingWindow;
    /**
     * Ties the overlay-permission settings launch to onActivityResult; results with any other
     * request code are ignored there.
     */
    private Integer REQUEST_CODE_DRAW_OVERLAY_PERMISSION = 5;

    /**
     * Draws the last known banner at once so the image is not blank while the API request runs; a
     * missing or empty cached value leaves the ImageView as inflated.
     */
    private void carregarBannerPremioLocal(){
        imgUrl = AppPreferences.getValue(FacebookSdk.getApplicationContext(), AppPreferences.KEY_IMG_PREMIO);

        if(imgUrl != null && !imgUrl.isEmpty()){
            Ion.with(ivPremio)
                    .fitXY()
                    .load(imgUrl);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_premio, container, false);

        // Must run first: the banner load and the listeners both dereference the fields it fills.
        findElementsInView(view);
        carregarBannerPremioLocal();
        setOnClickEvents();
        logFireBaseEvent("premios_sorteio", null, getActivity());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Obtained with the application context and kept across resumes, so the same window
        // instance is reused each time the screen returns.
        if (simpleFloatingWindow == null) {
            simpleFloatingWindow = SimpleFloatingWindow.Companion.getSimpleFloatingWindow(FacebookSdk.getApplicationContext());
        }
        // Reloads on every resume so that the date, banner and live button match the current draw
        // after the user comes back from another screen.
        loadPremios();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The asynchronous callbacks may still have a dialog open when the view is torn down;
        // closing them here keeps them from outliving the screen.
        this.dialogs.closeButtonDialog();
        this.dialogs.closeProgressDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission is checked again rather than trusting resultCode, because the settings screen
        // does not report whether the user granted it. If it was granted, the window opens just as
        // a live-button tap would open it.
        if (requestCode == REQUEST_CODE_DRAW_OVERLAY_PERMISSION) {
            if (SimpleFloatingWindowKt.getCanDrawOverlays(FacebookSdk.getApplicationContext())) {
                logFireBaseEvent("assistir_ao_vivo_premio", null, getActivity());
                simpleFloatingWindow.setVideoId(videoId);
                simpleFloatingWindow.show();
                btnAoVivo.setVisibility(View.GONE);
            } else {
                SimpleFloatingWindowKt.showToast(FacebookSdk.getApplicationContext(), "Permission is not granted!");
            }
        }
    }

    private void findElementsInView(View view) {

        this.ivPremio = view.findViewById(R.id.ivPremio);
        this.tvDataSorteio = view.findViewById(R.id.tvDataSorteio);
        this.btnComprar = view.findViewById(R.id.btnComprar);
        this.btnResultado = view.findViewById(R.id.btnResultado);
        this.btnAoVivo = view.findViewById(R.id.btnAoVivo);
        this.btnVerCartela = view.findViewById(R.id.btnVerCartela);
        this.btnRadio = view.findViewById(R.id.btnRadio);
        this.rlRootPremio = view.findViewById(R.id.rlRootPremio);
    }

    private void setOnClickEvents() {

        this.btnComprar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationManager.openFragment(new CautelaFragment(), null, true, userProfileManager);
            }
        });

        this.btnResultado.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationManager.openFragment(new ResultadoFragment(), null, true);
            }
        });

        this.btnAoVivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (SimpleFloatingWindowKt.getCanDrawOverlays(FacebookSdk.getApplicationContext())) {
                        // A tap while the window already shows does nothing. The button is hidden
                        // after show(), and only a later load can make it visible again.
                        if (!simpleFloatingWindow.isShowing()) {
                            logFireBaseEvent("assistir_ao_vivo_premio", null, getActivity());
                            simpleFloatingWindow.setVideoId(videoId);
                            simpleFloatingWindow.show();
                            btnAoVivo.setVisibility(View.GONE);
                        }
                    } else {
                        startManageDrawOverlaysPermission();
                    }
                } catch (Exception e) {
                    // Any failure while opening the window is only logged; the user sees no
                    // message.
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                }
            }
        });

        this.btnVerCartela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).openFragment(Telas.IMAGEM_CARTELA, null, true);
            }
        });

        // The player starts once the service is bound to it.
        Radio.INSTANCE.getBound().observe(getViewLifecycleOwner(), ligado -> {
            // Both conditions are needed: the bound value can change without a tap on this screen,
            // and a tap alone cannot play before the service is bound.
            if (radioLigado && Boolean.TRUE.equals(ligado)) {
                Radio.INSTANCE.play();
            }
        });
        this.btnRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (radioLigado) {
                    radioLigado = false;
                    Radio.INSTANCE.close();
                    btnRadio.setText(getString(R.string.BTNOuvirRadio));
                    return;
                }
                // The radio address is fetched from the configuration API each time the radio is
                // started. radioLigado and the button label change only when that reply arrives,
                // and the bound observer above then starts playback.
                api.BuscarConfiguracaoPorChave(getString(R.string.KEYUrlRadio), new Callback<JsonObject>() {
                    @Override
                    public void call(JsonObject json) {
                        // The configuration object sits under the reply's "Data" member;
                        // getValor() is passed to initializePlayer as the address to play.
                        Configuracao configuracao = GSON.fromJson(json.get("Data"), Configuracao.class);
                        radioLigado = true;
                        btnRadio.setText(getString(R.string.BTNPararRadio));
                        Radio.INSTANCE.initializePlayer(getActivity(), getString(R.string.AppName), configuracao.getValor(), null, null, getActivity());
                    }
                });
            }
        });

        // A tap anywhere on the root layout opens the buy screen, like btnComprar, but this call
        // does not pass userProfileManager.
        this.rlRootPremio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationManager.openFragment(new CautelaFragment(), null, true);
            }
        });
    }

    public void loadPremios() {

        // When offline, the activity's placeholder layout is shown and no request or progress
        // dialog is started.
        if (!this.hasConnectionAvailable()) {
            ((MainActivity) getActivity()).showLayoutImage(
                    getString(R.string.INCPremios),
                    getString(R.string.INCNaoDisponivel),
                    ResourcesCompat.getDrawable(getResources(), R.drawable.ic_sem_premios, null)
            );
            return;
        }

        // Each callback closes this dialog: success does it in its finally block and failure does
        // it at its end.
        this.dialogs.showProgressDialog(
                getString(R.string.DIAAguarde),
                getString(R.string.DIACarregandoPremios)
        );

        Callback<JsonObject> sucesso = new Callback<JsonObject>() {
            @Override
            public void call(JsonObject result) {
                try {

                    InformacaoSorteioVigente sorteioVigente = GSON.fromJson(
                            result.getAsJsonObject().get("Data"),
                            InformacaoSorteioVigente.class
                    );

                    String newImgUrl = sorteioVigente.getImagemPremioApp();

                    // TextUtils.equals treats two nulls as equal. If the cached and the server URL
                    // are both the same string, Ion is not called and the banner drawn from the
                    // cache stays.
                    if(!TextUtils.equals(newImgUrl, imgUrl)) {

                        Ion.with(ivPremio)
                                .fitXY()
                                .load(newImgUrl);
                    }

                    // Keeps only the first five characters of the formatted date. A shorter string
                    // makes substring throw, and the catch below then runs.
                    tvDataSorteio.setText(sorteioVigente.getDataFormatada().substring(0, 5));
                    // A load that failed earlier disabled the buy button; this one enables it again.
                    btnComprar.setEnabled(true);

                    // Saved so that the next creation of this screen can draw the banner from the
                    // cache before the request returns.
                    AppPreferences.setValue(FacebookSdk.getApplicationContext(), AppPreferences.KEY_IMG_PREMIO, sorteioVigente.getImagemPremioApp());

                    // The live button appears only when the media carry a video id and the live
                    // window is not already showing. On null, videoId keeps its previous value but
                    // the button is hidden.
                    String newVideoId = SimpleFloatingWindowKt.getVideoIdMidias(sorteioVigente.getMidias());
                    if (newVideoId != null) {
                        videoId = newVideoId;
                        // While the live window is showing, the button stays hidden, so the window
                        // cannot be opened a second time from here.
                        btnAoVivo.setVisibility(simpleFloatingWindow.isShowing() ? View.GONE : View.VISIBLE);
                    } else {
                        btnAoVivo.setVisibility(View.GONE);
                    }

                } catch (Exception e) {

                    // A parse or view error shows the same closed-sales toast as a request
                    // failure, but unlike the failure callback it leaves the buy button's state
                    // unchanged.
                    FirebaseCrashlytics.getInstance().log("Error message: " + e.getMessage());
                    logs.generateLog(e, getFullRoute("Premio/BuscarPremiosSorteioVigente"), "loadPremios()", null, "ERROR");
                    Toast.makeText(FacebookSdk.getApplicationContext(),"Vendas encerradas para o próximo Sorteio",Toast.LENGTH_LONG).show();
                } finally {
                    // The finally block closes the dialog whether parsing succeeded or threw.
                    dialogs.closeProgressDialog();
                }
            }
        };
        Callback<String> falha = new Callback<String>() {
            @Override
            public void call(String result) {
                Toast.makeText(FacebookSdk.getApplicationContext(),"Vendas encerradas para o próximo Sorteio",Toast.LENGTH_LONG).show();
                // After a failed request the buy button stays disabled until a load succeeds.
                btnComprar.setEnabled(false);
                dialogs.closeProgressDialog();
            }
        };
        this.api.BuscarSorteioVigente(sucesso, falha);
    }

    private void startManageDrawOverlaysPermission() {

        // ACTION_MANAGE_OVERLAY_PERMISSION exists only from API 23 (M). On older versions nothing
        // is launched, so the live-button tap has no visible effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // The "package:" URI opens the overlay setting for this app directly. The result
            // returns to onActivityResult with the request code set above.
            startActivityForResult(
                            new Intent(
                                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                            Uri.parse("package:" + FacebookSdk.getApplicationContext().getPackageName())
                                    ),
                    REQUEST_CODE_DRAW_OVERLAY_PERMISSION
            );
        }
    }

}

/*
 * Shared base for the app's fragments. It builds helpers (dialogs, API client, local database
 * adapter, logger) in onCreate and picks up the host as navigation and profile managers in
 * onAttach. Its helpers format values, check connectivity, and build ticket views: buildCautela
 * adds a header, then one block per prize through the single, double or triple builder. Those
 * builders split a digit string into two-character numbers and lay them out in rows. Several
 * helpers cast the host activity to MainActivity, so they need that host.
 */
package br.com.elrinix.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.elrinix.R;
import br.com.elrinix.adapter.DataBaseAdapter;
import br.com.elrinix.api.Callback;
import br.com.elrinix.api.PlataformaAPI;
import br.com.elrinix.dialogs.Dialogs;
import br.com.elrinix.exceptions.ConnectionException;
import br.com.elrinix.model.Cautela;
import br.com.elrinix.model.Message;
import br.com.elrinix.model.PremioSorteio;
import br.com.elrinix.model.Titulo;
import br.com.elrinix.util.Logs;
import br.com.elrinix.util.StringFormatter;
import br.com.elrinix.view.boleto.interfaces.FragmentNavigation;
import br.com.elrinix.view.boleto.interfaces.UserProfileManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    public Dialogs dialogs;
    public PlataformaAPI api;
    public DataBaseAdapter dbAdapter;
    public Logs logs;
    /**
     * Set in onAttach only when the host implements FragmentNavigation; otherwise it stays null,
     * so callers must check before use.
     */
    public FragmentNavigation navigationManager;
    /**
     * Same rule as navigationManager: null unless the host implements UserProfileManager.
     */
    public UserProfileManager userProfileManager;
    /**
     * Shared Gson instance with default settings, used to parse API responses such as the cart
     * removal reply.
     */
    public Gson GSON = new GsonBuilder().create();
    public int TELA = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after onAttach, so getActivity and getContext are available here. Logs is built
        // last because it takes both dbAdapter and api, which must already exist.
        dialogs = new Dialogs(getActivity());
        api = new PlataformaAPI(this);
        dbAdapter = new DataBaseAdapter(getContext());
        logs = new Logs(getContext(), dbAdapter, api);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host may implement either interface, both or neither; each match is stored on its
        // own, and a failed check leaves that field untouched.
        try {
            if (context instanceof FragmentNavigation) {
                navigationManager = (FragmentNavigation) context;
            }

            if(context instanceof UserProfileManager){
                userProfileManager = (UserProfileManager) context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Método para fechar os diálogos abertos quando a view do fragmento for destruída
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes both kinds of dialog so none stays on screen after the view it belongs to is
        // gone.
        if (dialogs != null) {
            dialogs.closeButtonDialog();
            dialogs.closeProgressDialog();
        }
    }

    /**
     * Método para obter a mensagem do json de erro
     */
    public String getJsonMessage(JsonObject jsonObject) {
        // Reads the top-level "Message" property as a string; with Gson, a missing key gives null
        // from getAsJsonPrimitive, so the caller must make sure the key is present.
        return jsonObject.getAsJsonPrimitive("Message").getAsString();
    }

    /**
     * Método para exibir layout com imagem maximizada
     */
    protected void showLayoutImage(Activity activity, String titulo,
                                   String subTitulo, Drawable image) {
        // The cast requires the given activity to be MainActivity; any other activity throws
        // ClassCastException.
        MainActivity mainActivity = (MainActivity) activity;

        mainActivity.showLayoutImage(titulo, subTitulo, image);
    }

    /**
     * Método para esconder layout com imagem maximizada
     */
    protected void hideLayoutImage(Activity activity) {
        MainActivity mainActivity = (MainActivity) activity;

        mainActivity.hideLayoutImage();
    }

    /**
     * Método para adicionar evento de log
     */
    public void logFireBaseEvent(String nomeEvento, Bundle bundle,
                                 Activity activity) {

        // Does nothing when the activity is not MainActivity or its analytics instance is still
        // null, so event logging never throws for those cases.
        if (activity instanceof MainActivity)
            if (((MainActivity) activity).mFirebaseAnalytics != null)
                ((MainActivity) activity).mFirebaseAnalytics.logEvent(
                        nomeEvento, bundle);
    }

    public String getValorFormatado(double valor, boolean mostrarPrefixo) {
        // Prefix is dropped when mostrarPrefixo is false. String.format uses the default locale,
        // so 1234.5 becomes "R$ 1234.50" or "R$ 1234,50" depending on the device's decimal
        // separator.
        String formato = "R$ ";

        if (!mostrarPrefixo)
            formato = "";

        formato +=  String.format("%.2f", valor);

        return formato;
    }

    public String getFullRoute(String Method) {
        // Joins the fixed base address and the method path with a slash, e.g.
        // "Cautela/RemoverCautelaCarrinho" is appended after "/api/". The result is only used as a
        // label in error logs here.
        return String.format("%s/%s", "https://api.example/api", Method);
    }

    public boolean hasConnectionAvailable() {
        // Returns true when no activity is attached, so callers go ahead in that case. When
        // disconnected it shows a long toast and returns false.
        if (getActivity() != null && !((MainActivity)getActivity()).isConnected()) {
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.VALSemConexao), Toast.LENGTH_LONG).show();
            return false;
        }else{
            return true;
        }
    }

    public void hasConnection() throws ConnectionException {
        // Unlike hasConnectionAvailable, this has no null check on the activity. It reports no
        // connection by throwing ConnectionException with the localized message, for the caller to
        // catch.
        if (!((MainActivity)getActivity()).isConnected()) {
            throw new ConnectionException(getString(R.string.VALSemConexao));
        }
    }

    public void showAPIErrorToast() {
        if (getActivity() != null)
            Toast.makeText(getActivity(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
    }

    public int setSizeInDp(int i) {
        // Converts dp to pixels using the screen density and truncates to int, e.g. 40 dp at
        // density 2.0 gives 80 px, and at 1.5 gives 60 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, i, getResources().getDisplayMetrics());
    }

    /**
     * Draws a fixed grid of 60 cells labelled "01" to "60" and highlights each label found among
     * the two-character chunks of numbers; itemsByRow sets how many cells go on each row.
     */
    public LinearLayout buildTheWinningNumbers(String numbers, Context context, int itemsByRow) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int cont;

        final LinearLayout linearNumbers = new LinearLayout(context);


        linearNumbers.setOrientation(LinearLayout.VERTICAL);


        ArrayList<String> winningNumbers = new ArrayList<>();

        // Cuts the string into two-character chunks, e.g. "051234" gives "05", "12", "34"; an odd
        // length leaves a one-character last chunk, which can never match a zero-padded label.
        for (cont = 0; cont < numbers.length(); cont += 2) {
            String substring = numbers.substring(cont, Math.min(cont + 2, numbers.length()));

            winningNumbers.add(substring);
        }

        // Placeholder only; it is replaced at cont 0 before any cell is added, so this first
        // instance is never attached.
        LinearLayout row = new LinearLayout(context);

        // One drawable instance is set as the background of every highlighted cell.
        Drawable background = getResources().getDrawable(R.drawable.rounded_corner_winner);

        for (cont = 0; cont < 60; cont++) {
            // Size is in dp through setSizeInDp, but setMargins takes raw pixels, so the 5-pixel
            // margins do not scale with density.
            TableRow.LayoutParams params = new TableRow.LayoutParams(setSizeInDp(40), setSizeInDp(40), 1);
            params.setMargins(5, 5, 5, 5);
            // Zero-pads to two digits so labels match the two-character chunks, e.g. cont 6 gives
            // "07".
            String numero = String.format("%1$02d", (cont + 1));

            TextView txtDezena = (TextView) inflater.inflate(R.layout.textview_dezena, null);
            txtDezena.setGravity(Gravity.CENTER);
            txtDezena.setLayoutParams(params);
            txtDezena.setText(numero);

            if (winningNumbers.contains(numero)) {
                txtDezena.setTextColor(getResources().getColor(R.color.cor_aux_secundaria));
                txtDezena.setBackground(background);
            }

            // A new horizontal row starts at cont 0 and at each multiple of itemsByRow up to ten
            // times it; with itemsByRow 10, rows start at 0, 10, 20, 30, 40 and 50, giving six
            // rows of ten.
            if (cont == 0 || cont == itemsByRow || cont == itemsByRow * 2 || cont == itemsByRow * 3 || cont == itemsByRow * 4 || cont == itemsByRow * 5 || cont == itemsByRow * 6 || cont == itemsByRow * 7 || cont == itemsByRow * 8 || cont == itemsByRow * 9 || cont == itemsByRow * 10) {
                row = new LinearLayout(context);

                row.setOrientation(LinearLayout.HORIZONTAL);

                row.addView(txtDezena);
                linearNumbers.addView(row);
            } else {
                row.addView(txtDezena);
            }

        }
        return linearNumbers;
    }

    /**
     * Obtem o componente da tela de cautela
     */
    private View buildTitulos(Titulo titulo, Titulo tituloExtraDois, int index, int size, Context context,
                              String description) {

        // Builds one prize block with two numbers of a double draw side by side, separated by a
        // 2-pixel-wide white vertical line.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View componente = inflater.inflate(R.layout.fragment_cautela_item, null);

        TextView txtPremio = componente.findViewById(R.id.tvOrdemSorteio);
        TextView txtDescription = componente.findViewById(R.id.tvDescricaoSorteio);
        LinearLayout llNumbers = componente.findViewById(R.id.llDezenas);

        // Index is zero-based, so index 0 is shown as "1º Prêmio".
        txtPremio.setText((index + 1) + "º Prêmio");
        txtDescription.setText(description);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(6, 0, 6, 0);

        llNumbers.addView(buildTituloNumbers(titulo.getDezenas(), context, new ArrayList<String>()));

        View viewSeparador = new View(context);
        viewSeparador.setLayoutParams(params);
        viewSeparador.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        llNumbers.addView(viewSeparador);

        llNumbers.addView(buildTituloNumbers(tituloExtraDois.getDezenas(), context, new ArrayList<String>()));

        return componente;
    }

    private View buildTitulosTripla(Titulo titulo, Titulo tituloExtra, Titulo tituloExtraDois, int index, int size, Context context,
                                    String description) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View componente = inflater.inflate(R.layout.fragment_cautela_item, null);

        TextView txtPremio = componente.findViewById(R.id.tvOrdemSorteio);
        TextView txtDescription = componente.findViewById(R.id.tvDescricaoSorteio);
        LinearLayout llNumbers = componente.findViewById(R.id.llDezenas);

        llNumbers.setOrientation(LinearLayout.VERTICAL);

        // Replaces the layout params of the inflated llDezenas container with wrap-content and
        // fixed pixel margins.
        LinearLayout.LayoutParams paramsPrincipal = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsPrincipal.setMargins(28, 4, 28, 0);


        llNumbers.setLayoutParams(paramsPrincipal);

        txtPremio.setText((index + 1) + "º Prêmio");
        txtDescription.setText(description);


        // The same params object is set on both separators below; each separator is its own View,
        // so sharing the params only gives them the same size and margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        params.setMargins(6, 0, 0, 6);

        llNumbers.addView(buildTituloHorizontalNumbers(titulo.getDezenas(), context, new ArrayList<String>()));

        View viewSeparador = new View(context);
        viewSeparador.setLayoutParams(params);
        viewSeparador.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        llNumbers.addView(viewSeparador);

        llNumbers.addView(buildTituloHorizontalNumbers(tituloExtra.getDezenas(), context, new ArrayList<String>()));

        viewSeparador = new View(context);
        viewSeparador.setLayoutParams(params);
        viewSeparador.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        llNumbers.addView(viewSeparador);

        llNumbers.addView(buildTituloHorizontalNumbers(tituloExtraDois.getDezenas(), context, new ArrayList<String>()));

        return componente;
    }

    /**
     * Obtem o componente da tela de cautela
     */
    private View buildTitulosSimples(Titulo titulo, int index, int size, Context context,
                                     String description) {

        // Builds one prize block for a single draw: one number grid followed by a 2-pixel white
        // vertical line.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View componente = inflater.inflate(R.layout.fragment_cautela_item, null);

        TextView txtPremio = componente.findViewById(R.id.tvOrdemSorteio);
        TextView txtDescription = componente.findViewById(R.id.tvDescricaoSorteio);
        LinearLayout llNumbers = componente.findViewById(R.id.llDezenas);

        txtPremio.setText((index + 1) + "º Prêmio");
        txtDescription.setText(description);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(6, 0, 6, 0);

        llNumbers.addView(buildTituloNumbers(titulo.getDezenas(), context, new ArrayList<String>()));

        View viewSeparador = new View(context);
        viewSeparador.setLayoutParams(params);
        viewSeparador.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
        llNumbers.addView(viewSeparador);

        return componente;
    }

    /**
     * Obtem o layout de números dos títulos
     */
    public LinearLayout buildTituloNumbers(String numbers, Context context, ArrayList<String> selectedNumbers) {

        // Splits numbers into two-character chunks like buildTheWinningNumbers, but draws only the
        // chunks present. Each chunk in selectedNumbers is painted; selectedNumbers must be
        // non-null, and an empty list paints none.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int cont;

        final LinearLayout linearNumbers = new LinearLayout(context);
        linearNumbers.setOrientation(LinearLayout.VERTICAL);

        // Each call fetches a new background drawable, so grids built side by side do not share
        // one instance.
        linearNumbers.setBackground(context.getResources().getDrawable(R.drawable.background_dezenas));


        List<String> titlesNumbers = new ArrayList<>();

        for (cont = 0; cont < numbers.length(); cont += 2) {
            String substring = numbers.substring(cont, Math.min(cont + 2, numbers.length()));

            titlesNumbers.add(substring);
        }
        LinearLayout line = new LinearLayout(context);

        for (cont = 0; cont < titlesNumbers.size(); cont++) {
            TableRow.LayoutParams params = new TableRow.LayoutParams(setSizeInDp(25), setSizeInDp(25), 1);
            params.setMargins(3, 3, 3, 3);

            TextView txtDezena = (TextView) inflater.inflate(R.layout.textview_dezena, null);
            txtDezena.setGravity(Gravity.CENTER);
            txtDezena.setLayoutParams(params);
            txtDezena.setText(titlesNumbers.get(cont));

            // The size check skips the contains lookup when nothing is selected; matching is exact
            // string equality on the two-character chunk.
            if (selectedNumbers.size() > 0 && selectedNumbers.contains(titlesNumbers.get(cont))) {
                pintar(txtDezena);
            }

            // Row width comes from the QtdBolinhasLinha string resource parsed as an int on every
            // iteration; a non-numeric value throws NumberFormatException.
            int count = Integer.parseInt(getString(R.string.QtdBolinhasLinha));

            // Rows start at multiples of count up to ten times count; with count 5 and
            // "010203040506", row one holds 01 to 05 and row two holds 06.
            if (cont == 0 || cont == count || cont == count * 2 || cont == count * 3 || cont == count * 4 || cont == count * 5 || cont == count * 6 || cont == count * 7 || cont == count * 8 || cont == count * 9 || cont == count * 10) {
                line = new LinearLayout(context);

                line.setOrientation(LinearLayout.HORIZONTAL);

                line.addView(txtDezena);
                linearNumbers.addView(line);
            } else {
                line.addView(txtDezena);
            }

        }
        return linearNumbers;
    }

    /**
     * Same as buildTituloNumbers except that row width is fixed at ten cells instead of coming
     * from a resource.
     */
    public LinearLayout buildTituloHorizontalNumbers(String numbers, Context context, ArrayList<String> selectedNumbers) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int cont;

        final LinearLayout linearNumbers = new LinearLayout(context);
        linearNumbers.setOrientation(LinearLayout.VERTICAL);

        linearNumbers.setBackground(context.getResources().getDrawable(R.drawable.background_dezenas));


        List<String> titlesNumbers = new ArrayList<>();

        for (cont = 0; cont < numbers.length(); cont += 2) {
            String substring = numbers.substring(cont, Math.min(cont + 2, numbers.length()));

            titlesNumbers.add(substring);
        }
        LinearLayout line = new LinearLayout(context);

        for (cont = 0; cont < titlesNumbers.size(); cont++) {
            TableRow.LayoutParams params = new TableRow.LayoutParams(setSizeInDp(25), setSizeInDp(25), 1);
            params.setMargins(3, 3, 3, 3);

            TextView txtDezena = (TextView) inflater.inflate(R.layout.textview_dezena, null);
            txtDezena.setGravity(Gravity.CENTER);
            txtDezena.setLayoutParams(params);
            txtDezena.setText(titlesNumbers.get(cont));

            if (selectedNumbers.size() > 0 && selectedNumbers.contains(titlesNumbers.get(cont))) {
                pintar(txtDezena);
            }

            // Rows start at 0, 10, up to 100, so up to 110 chunks are split evenly; any chunk
            // after that stays in the row started at 100.
            if (cont == 0 || cont == 10 || cont == 20 || cont == 30 || cont == 40 || cont == 50 || cont == 60 || cont == 70 || cont == 80 || cont == 90 || cont == 100) {
                line = new LinearLayout(context);

                line.setOrientation(LinearLayout.HORIZONTAL);

                line.addView(txtDezena);
                linearNumbers.addView(line);
            } else {
                line.addView(txtDezena);
            }

        }
        return linearNumbers;
    }


    /**
     * Marks a selected number with white text on the rounded winner background, which differs from
     * the highlight colour used in buildTheWinningNumbers.
     */
    private void pintar(TextView txtDezena) {
        Drawable background = getResources().getDrawable(R.drawable.rounded_corner_winner);
        txtDezena.setTextColor(getResources().getColor(android.R.color.white));
        txtDezena.setBackground(background);
    }

    public void buildCautela(Cautela campaign, LinearLayout cautela, Context context, ArrayList<PremioSorteio> prizesDescription, TextView tvNumeroBilhete, TextView tvNumeroSorte, TextView tvNumeroSorte2, TextView tvNumeroSorte3) {

        // Clears earlier content so calling this again rebuilds the ticket instead of adding to
        // it.
        cautela.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View includeCabecalho = inflater.inflate(R.layout.include_cabecalho_cautela, null);

        TextView tvNumeroTitulo = includeCabecalho.findViewById(R.id.tvNumeroTitulo);
        TextView tvNumeroSorte1 = includeCabecalho.findViewById(R.id.tvNumeroSorte1);

        // The header always reads the first title, so getTitulos must have at least one element; a
        // double draw needs two and a triple draw three, or get throws IndexOutOfBoundsException.
        tvNumeroTitulo.setText(StringFormatter.FormatarNumeroCertificado(campaign.getTitulos().get(0).getNumero()));
        tvNumeroSorte1.setText(campaign.getTitulos().get(0).getNumeroSorte());

        if (campaign.isSorteioDupla()) {
            TextView tvNumeroSorte2Text = includeCabecalho.findViewById(R.id.tvNumeroSorte2Text);
            // Reassigning the parameter only changes the local reference; the TextViews passed in
            // by the caller are not modified, and the header's own views are filled instead.
            tvNumeroSorte2 = includeCabecalho.findViewById(R.id.tvNumeroSorte2);

            tvNumeroSorte2.setText(campaign.getTitulos().get(1).getNumeroSorte());
            tvNumeroSorte2Text.setVisibility(View.VISIBLE);
            tvNumeroSorte2.setVisibility(View.VISIBLE);
        }

        if (campaign.isSorteioTripla()) {
            TextView tvNumeroSorte2Text = includeCabecalho.findViewById(R.id.tvNumeroSorte2Text);
            tvNumeroSorte2 = includeCabecalho.findViewById(R.id.tvNumeroSorte2);

            tvNumeroSorte2.setText(campaign.getTitulos().get(1).getNumeroSorte());
            tvNumeroSorte2Text.setVisibility(View.VISIBLE);
            tvNumeroSorte2.setVisibility(View.VISIBLE);

            // The two locals are reused here for the third lucky-number label and value in the
            // header.
            tvNumeroSorte2Text = includeCabecalho.findViewById(R.id.tvNumeroSorte3Text);
            tvNumeroSorte2 = includeCabecalho.findViewById(R.id.tvNumeroSorte3);

            tvNumeroSorte2.setText(campaign.getTitulos().get(2).getNumeroSorte());
            tvNumeroSorte2Text.setVisibility(View.VISIBLE);
            tvNumeroSorte2.setVisibility(View.VISIBLE);
        }

        cautela.addView(includeCabecalho);

        // Adds one block per prize description; an empty list leaves only the header. Each block
        // receives the same titles and differs only in its prize index and description.
        for (int i = 0; i < prizesDescription.size(); i++) {
            int length = campaign.getTitulos().size();

            View titulos;

            LinearLayout layoutTitulos = new LinearLayout(context);
            layoutTitulos.setOrientation(LinearLayout.VERTICAL);

            // The double-draw flag is checked first, so when both flags are true the double layout
            // is used; when neither is set the single layout is used.
            if (campaign.isSorteioDupla()) {
                titulos = buildTitulos(campaign.getTitulos().get(0), campaign.getTitulos().get(1), i, length, context, prizesDescription.get(i).getDescricao());
                layoutTitulos.addView(titulos);
            } else if (campaign.isSorteioTripla()) {
                titulos = buildTitulosTripla(campaign.getTitulos().get(0), campaign.getTitulos().get(1), campaign.getTitulos().get(2), i, length, context, prizesDescription.get(i).getDescricao());
                layoutTitulos.addView(titulos);
            } else {
                titulos = buildTitulosSimples(campaign.getTitulos().get(0), i, length, context, prizesDescription.get(i).getDescricao());
                layoutTitulos.addView(titulos);
            }

            cautela.addView(layoutTitulos);
        }
    }

    /**
     * Método para remover a cautela do carrinho
     */
    public void RemoverCautelaCarrinho(int idCautela) {
        // The progress dialog stays open until the callback's finally block closes it, on both
        // success and failure.
        dialogs.showProgressDialog(getString(R.string.DIAAguarde), getString(R.string.DIABuscandoProdutos));
        api.RemoverCautelaCarrinho(idCautela, new Callback<JsonObject>() {
            @Override
            public void call(JsonObject object) {
                try {
                    // The reply must parse as a Message. Any exception from parsing or navigation,
                    // including getActivity returning null after the fragment is detached, goes to
                    // the catch block.
                    Message message = GSON.fromJson(object.getAsJsonObject(), Message.class);
                    getActivity().onBackPressed();
                } catch (Exception ex) {
                    // The error is sent to Crashlytics, shown as a toast if an activity is still
                    // attached, and stored through Logs with the endpoint address and method name.
                    FirebaseCrashlytics.getInstance().log("Error message: " + ex.getMessage());
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), getString(R.string.APIDefaultError), Toast.LENGTH_LONG).show();
                    logs.generateLog(ex, getFullRoute("Cautela/RemoverCautelaCarrinho"), "RemoverCautelaCarrinho()", null, "ERROR");
                } finally {
                    dialogs.closeProgressDialog();
                }
            }
        });
    }

    public void changeSelectedTab(RadioButton rbToUnselect, RadioButton rbToSelect) {
        // Resource id 0 removes the background, so only rbToSelect keeps the border drawable.
        rbToUnselect.setBackgroundResource(0);
        rbToSelect.setBackgroundResource(R.drawable.border_menu);
    }
}

/*
 * Shows the signed-in client's profile, read from AppPreferences, above a fixed menu of five
 * actions. onCreateView finds the views, fills them from the stored Cliente, then builds the
 * RecyclerView with a PerfilItemAdapter that calls back onItemClick with the tapped index. Indices
 * 0 to 3 open a screen through navigationManager, and index 4 shows an alert with the app version
 * instead. The order of the labels in initializeAdapter must match the switch in onItemClick.
 */
package br.com.elrinix.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.R;
import br.com.elrinix.adapter.PerfilItemAdapter;
import br.com.elrinix.model.Cliente;
import br.com.elrinix.model.Endereco;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.DeviceConfiguration;
import br.com.elrinix.util.Mask;
import br.com.elrinix.view.boleto.view.BoletoHistoricoFragment;

import java.util.Arrays;
import java.util.List;

public class PerfilFragment extends BaseFragment implements PerfilItemAdapter.OnItemListener {

    private TextView tvNome;
    private TextView tvEmail;
    private TextView tvDataNasc;
    private TextView tvStringDataNasc;
    private TextView tvTelefone;
    private TextView tvEndereco;
    private View viewDataNasc;
    private RecyclerView rvItems;

    private PerfilItemAdapter perfilItemAdapter;

    /**
     * Loaded by loadUserData and read while filling the text views.
     */
    private Cliente cliente;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_perfil, container, false);
        // The views must be found before loadUserData, because fillTextViews writes into them.
        findElementsInView(view);

        // Carrega os dados dos cliente salvos em sessão
        loadUserData();
        configureReciclerView();
        hideLayoutImage(getActivity());
        return view;
    }

    private void findElementsInView(View view) {
        tvNome = view.findViewById(R.id.fragment_perfil_text_nome);
        tvEmail = view.findViewById(R.id.fragment_perfil_text_email);
        tvDataNasc = view.findViewById(R.id.fragment_perfil_text_data_nasc);
        tvStringDataNasc = view.findViewById(R.id.fragment_perfil_text_string_data_nasc);
        viewDataNasc = view.findViewById(R.id.fragment_perfil_view_2);

        tvTelefone = view.findViewById(R.id.fragment_perfil_text_telefone);
        tvEndereco = view.findViewById(R.id.fragment_perfil_text_endereco);
        rvItems = view.findViewById(R.id.fragment_perfil_list_items);
    }

    // Método para configurar e setar o RecyclerView com valor e tamanho fixo
    private void configureReciclerView() {
        // The menu always has five rows, so RecyclerView can skip re-measuring itself when the
        // adapter's contents change.
        rvItems.setHasFixedSize(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvItems.setLayoutManager(linearLayoutManager);
        rvItems.addItemDecoration(new DividerItemDecoration(rvItems.getContext(), linearLayoutManager.getOrientation()));

        initializeAdapter();
    }

    private void initializeAdapter() {
        // The list position is the key used in onItemClick: 0 edit profile, 1 change password, 2
        // BoletoHistoricoFragment, 3 delete account, 4 about.
        List<String> menuItems = Arrays.asList("Editar perfil", "Atualizar senha", "Extrato de Créditos", "Excluir Perfil", "Sobre");
        perfilItemAdapter = new PerfilItemAdapter(getActivity(), menuItems, this);
        rvItems.setAdapter(perfilItemAdapter);
    }

    @Override
    public void onItemClick(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new EditarCadastroFragment();
                break;
            case 1:
                fragment = new AlterarSenhaFragment();
                break;
            case 2:
                fragment = new BoletoHistoricoFragment();
                break;
            case 3:
                fragment = new DeleteAccountFragment();
                break;
            case 4:
                // Returns before the navigation below, because "Sobre" only shows a dialog.
                exibirVersaoApp();
                return;
        }
        navigationManager.openFragment(fragment, null, true);
    }

    public void loadUserData() {
        // Reads the Cliente that LoginFragment stored with AppPreferences.setClienteData on
        // successful login.
        cliente = AppPreferences.getClienteData(getActivity());
        fillTextViews();
    }

    private void fillTextViews() {
        // A non-empty social name takes precedence over the registered name.
        if (cliente.NomeSocial != null && !cliente.NomeSocial.isEmpty()) {
            tvNome.setText(cliente.NomeSocial);
        } else {
            tvNome.setText(cliente.Nome);
        }

        tvEmail.setText(cliente.Email);

        // DataNascimento must be non-null here. The value, its label and its divider are made
        // visible only when it is non-empty; otherwise their visibility stays as the layout sets
        // it.
        if (!cliente.DataNascimento.equals("")) {
            tvDataNasc.setText(cliente.DataNascimento);
            tvDataNasc.setVisibility(View.VISIBLE);
            tvStringDataNasc.setVisibility(View.VISIBLE);
            viewDataNasc.setVisibility(View.VISIBLE);
        }
        // The phone number is formatted with an 11-placeholder mask of area code plus nine digits.
        tvTelefone.setText(Mask.addMask(cliente.Telefone, "(##) #####-####"));

        String textEndereco = buildTextEndereco(cliente.Endereco);
        tvEndereco.setText(textEndereco);
    }

    /**
     * Builds a two-line address. Example: Logradouro "Rua A", Numero "10", Bairro "Centro", Cidade
     * "Recife", UF "PE" gives "Rua A 10 - Centro", a newline, then "Recife - PE, " followed by the
     * masked CEP. With a null Numero the first line is "Rua A - Centro". Other null fields are
     * appended as the text "null".
     */
    private String buildTextEndereco(Endereco endereco) {
        StringBuilder textEndereco = new StringBuilder();
        textEndereco.append(endereco.Logradouro);
        if (endereco.Numero != null) {
            textEndereco.append(" ");
            textEndereco.append(endereco.Numero);
            textEndereco.append(" - ");
            textEndereco.append(endereco.Bairro);
        } else {
            textEndereco.append(" - ");
            textEndereco.append(endereco.Bairro);
        }

        return  textEndereco.append("\n")
                            .append(endereco.Cidade)
                            .append(" - ")
                            .append(endereco.UF)
                            .append(", ")
                            .append(Mask.addMask(endereco.CEP, "#####-###")).toString();
    }

    private void exibirVersaoApp() {
        // The title comes from FRAGSobre, and the body joins the version name and the version code
        // from DeviceConfiguration.
        dialogs.showAlertDialog(getResources().getString(R.string.FRAGSobre),
                "Versão: " +
                        DeviceConfiguration.getVersaoApp(getContext()) +
                        " - Release: " + DeviceConfiguration.getVersaoAppCode(getContext()));
    }


}

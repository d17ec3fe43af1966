package br.com.elrinix.util;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.elrinix.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Checks the form fields. Each validate* method puts its message on the TextInputLayout when the
 * field is invalid, clears it when valid, and returns whether the field is valid. Masked values
 * (CPF, phone, CEP) are checked without their mask.
 */
public class ValidateForm {

    private static final int TAMANHO_MINIMO_SENHA = 6;
    private static final int TAMANHO_MINIMO_NOME = 2;
    private static final int TAMANHO_MINIMO_LOGRADOURO = 3;

    private static final Pattern EMAIL = Pattern.compile(
            "^[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
                    + "@[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*"
                    + "\\.[A-Za-z]{2,}$");
    /**
     * Letters (accents included), with single spaces, apostrophes, hyphens or dots between them.
     */
    private static final Pattern SOMENTE_LETRAS = Pattern.compile("^[\\p{L}]+([ '.\\-]+[\\p{L}]+)*\\.?$");
    private static final Pattern SOMENTE_NUMEROS = Pattern.compile("^[0-9]+$");
    private static final Pattern DATA = Pattern.compile("^[0-9]{2}/[0-9]{2}/[0-9]{4}$");
    /**
     * Free text of an address line: letters, digits, spaces and the usual punctuation.
     */
    private static final Pattern TEXTO = Pattern.compile("^[\\p{L}0-9 .,;:'\"ºª°#/()\\-]*$");

    private Activity mActivity;

    public ValidateForm(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Required; letters only (spaces, apostrophes, hyphens and dots between words allowed).
     */
    public boolean validateNome(TextInputEditText etNome, TextInputLayout layout) {
        String nome = texto(etNome);

        if (nome.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (nome.length() < TAMANHO_MINIMO_NOME || !SOMENTE_LETRAS.matcher(nome).matches()) {
            return erro(layout, R.string.VALNomeInvalido);
        }
        return valido(layout);
    }

    /**
     * Optional: empty is valid (the social name is then sent as null). Otherwise as validateNome.
     */
    public boolean validateNomeSocial(TextInputEditText etNomeSocial, TextInputLayout layout) {
        String nome = texto(etNomeSocial);

        if (nome.isEmpty()) {
            return valido(layout);
        }
        if (nome.length() < TAMANHO_MINIMO_NOME || !SOMENTE_LETRAS.matcher(nome).matches()) {
            return erro(layout, R.string.VALNomeSocialInvalido);
        }
        return valido(layout);
    }

    /**
     * Required; checked without surrounding spaces.
     */
    public boolean validateEmail(TextInputEditText etEmail, TextInputLayout layout) {
        String email = texto(etEmail);

        if (email.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (!isValidEmail(email)) {
            return erro(layout, R.string.VALEmailInvalido);
        }
        return valido(layout);
    }

    /**
     * Required; area code and number, 10 or 11 digits once the mask is removed.
     */
    public boolean validatePhoneNumber(TextInputEditText etTelefone, TextInputLayout layout) {
        String telefone = Mask.unmask(texto(etTelefone));

        if (telefone.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (!SOMENTE_NUMEROS.matcher(telefone).matches() || telefone.length() < 10 || telefone.length() > 11) {
            return erro(layout, R.string.VALTelefoneInvalido);
        }
        return valido(layout);
    }

    /**
     * Required; digits only (the address number).
     */
    public boolean validateNumbers(TextInputEditText etNumero, TextInputLayout layout) {
        String numero = texto(etNumero);

        if (numero.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (!SOMENTE_NUMEROS.matcher(numero).matches()) {
            return erro(layout, R.string.VALSomenteNumeros);
        }
        return valido(layout);
    }

    /**
     * Required; at least TAMANHO_MINIMO_SENHA characters. The password is taken as typed, spaces
     * included.
     */
    public boolean validatePassword(TextInputEditText etSenha, TextInputLayout layout) {
        String senha = etSenha.getText() == null ? "" : etSenha.getText().toString();

        if (senha.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (senha.length() < TAMANHO_MINIMO_SENHA) {
            return erro(layout, R.string.VALSenhaCurta);
        }
        return valido(layout);
    }

    /**
     * The two fields must hold the same non-empty text. The message goes on layout, the
     * confirmation's layout. The check is symmetric, so the order of the two fields does not matter.
     */
    public boolean validateConfirmPassword(TextInputEditText etSenha, TextInputEditText etConfirmacao,
                                           TextInputLayout layout) {
        String senha = etSenha.getText() == null ? "" : etSenha.getText().toString();
        String confirmacao = etConfirmacao.getText() == null ? "" : etConfirmacao.getText().toString();

        if (!senha.equals(confirmacao)) {
            return erro(layout, R.string.VALSenhasDiferentes);
        }
        if (confirmacao.isEmpty()) {
            return erro(layout, R.string.VALConfirmeSenha);
        }
        return valido(layout);
    }

    /**
     * Required; a CPF with valid check digits, masked or not.
     */
    public boolean validateCPF(TextInputEditText etCPF, TextInputLayout layout) {
        String cpf = texto(etCPF);

        if (cpf.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (!isValidCPF(cpf)) {
            return erro(layout, R.string.VALCPFInvalido);
        }
        return valido(layout);
    }

    /**
     * Required; dd/MM/yyyy naming a real day (31/02 is refused), not after today.
     */
    public boolean validateDate(TextInputEditText etData, TextInputLayout layout) {
        String data = texto(etData);

        if (data.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (!DATA.matcher(data).matches()) {
            return erro(layout, R.string.VALDataInvalida);
        }

        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"));
        formato.setLenient(false);
        try {
            Date date = formato.parse(data);
            if (date == null || date.after(new Date())) {
                return erro(layout, R.string.VALDataInvalida);
            }
        } catch (ParseException e) {
            return erro(layout, R.string.VALDataInvalida);
        }
        return valido(layout);
    }

    /**
     * Required; letters only (city, district).
     */
    public boolean validateAlphabet(TextInputEditText editText, TextInputLayout layout) {
        String valor = texto(editText);

        if (valor.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (!SOMENTE_LETRAS.matcher(valor).matches()) {
            return erro(layout, R.string.VALSomenteLetras);
        }
        return valido(layout);
    }

    /**
     * Required; 8 digits once the "#####-###" mask is removed.
     */
    public boolean validateCep(TextInputEditText etCep, TextInputLayout layout) {
        String cep = Mask.unmask(texto(etCep));

        if (cep.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (cep.length() != 8 || !SOMENTE_NUMEROS.matcher(cep).matches()) {
            return erro(layout, R.string.VALCepInvalido);
        }
        return valido(layout);
    }

    /**
     * Required; at least TAMANHO_MINIMO_LOGRADOURO characters, with a letter, in the characters of
     * an address line.
     */
    public boolean validateLogradouro(TextInputEditText etLogradouro, TextInputLayout layout) {
        String logradouro = texto(etLogradouro);

        if (logradouro.isEmpty()) {
            return erro(layout, R.string.VALCampoObrigatorio);
        }
        if (logradouro.length() < TAMANHO_MINIMO_LOGRADOURO
                || !TEXTO.matcher(logradouro).matches()
                || !logradouro.matches(".*\\p{L}.*")) {
            return erro(layout, R.string.VALLogradouroInvalido);
        }
        return valido(layout);
    }

    /**
     * Optional free text (the address complement): empty is valid, otherwise only the characters
     * of an address line.
     */
    public boolean validateText(TextInputEditText editText, TextInputLayout layout) {
        String valor = texto(editText);

        if (!TEXTO.matcher(valor).matches()) {
            return erro(layout, R.string.VALTextoInvalido);
        }
        return valido(layout);
    }

    /**
     * The message must not be blank. spMotivo may be null; when given, its first item is the
     * "Motivo" prompt, so a reason past it must be selected. Both messages go on layout.
     */
    public boolean validateMessage(TextInputEditText etMensagem, TextInputLayout layout, Spinner spMotivo) {
        if (texto(etMensagem).isEmpty()) {
            return erro(layout, R.string.VALMensagemVazia);
        }
        if (spMotivo != null && spMotivo.getSelectedItemPosition() <= 0) {
            return erro(layout, R.string.VALMotivoNaoSelecionado);
        }
        return valido(layout);
    }

    /**
     * The "16 or older" box must be checked. A CheckBox has no TextInputLayout, so the message is
     * set on the box and shown as a Toast.
     */
    public boolean validateCheckBox(CheckBox checkBox) {
        if (checkBox.isChecked()) {
            checkBox.setError(null);
            return true;
        }

        String mensagem = mActivity.getString(R.string.VALMaiorDe16);
        checkBox.setError(mensagem);
        Toast.makeText(mActivity, mensagem, Toast.LENGTH_LONG).show();
        return false;
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    /**
     * 11 digits, masked ("123.456.789-09") or not, not all the same digit, and both check digits
     * right.
     */
    public static boolean isValidCPF(String cpf) {
        if (cpf == null) {
            return false;
        }

        String digitos = cpf.trim().replaceAll("[.\\-\\s]", "");

        if (digitos.length() != 11 || !SOMENTE_NUMEROS.matcher(digitos).matches()) {
            return false;
        }

        boolean todosIguais = true;
        for (int i = 1; i < 11; i++) {
            if (digitos.charAt(i) != digitos.charAt(0)) {
                todosIguais = false;
                break;
            }
        }
        if (todosIguais) {
            return false;
        }

        return digitoVerificador(digitos, 9) == digitos.charAt(9) - '0'
                && digitoVerificador(digitos, 10) == digitos.charAt(10) - '0';
    }

    /**
     * Check digit over the first quantidade digits, with weights quantidade + 1 down to 2.
     */
    private static int digitoVerificador(String digitos, int quantidade) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) {
            soma += (digitos.charAt(i) - '0') * (quantidade + 1 - i);
        }
        int resto = (soma * 10) % 11;
        return resto == 10 ? 0 : resto;
    }

    private String texto(TextInputEditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    private boolean erro(TextInputLayout layout, int mensagem) {
        layout.setError(mActivity.getString(mensagem));
        return false;
    }

    private boolean valido(TextInputLayout layout) {
        layout.setError(null);
        layout.setErrorEnabled(false);
        return true;
    }
}

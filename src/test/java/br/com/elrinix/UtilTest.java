/*
 * Checks the helper classes without launching an activity, using Robolectric only for a Context.
 * These cover CPF and email validation, card number, expiry and brand rules, input masks, and
 * encryption of the payment body. Each test pairs accepted inputs with refused ones. The mask
 * tests attach Mask.insert's watcher to a plain EditText and append one character at a time, the
 * way typing does, so the watcher reformats after every keystroke.
 */
package br.com.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import br.com.elrinix.backend.Utilidades;
import br.com.elrinix.model.Cartao;
import br.com.elrinix.security.CreditCardCap;
import br.com.elrinix.util.CardValidator;
import br.com.elrinix.util.Cryptography;
import br.com.elrinix.util.Mask;
import br.com.elrinix.util.ValidateForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The rules of the classes written from their callers: validation, cards, masks, encryption. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    /**
     * Supplies the EditTexts built by campo and the key string resource read by the encryption
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cpfNeedsElevenDigitsWithBothCheckDigitsMaskedOrNot() {
        assertTrue(ValidateForm.isValidCPF("529.982.247-25"));
        assertTrue(ValidateForm.isValidCPF("11144477735"));
        // Surrounding spaces are accepted along with the dots and dash.
        assertTrue(ValidateForm.isValidCPF(" 390.533.447-05 "));
        assertFalse(ValidateForm.isValidCPF("529.982.247-35")); // first check digit wrong
        assertFalse(ValidateForm.isValidCPF("529.982.247-24")); // second check digit wrong
        assertFalse(ValidateForm.isValidCPF("111.111.111-11")); // passes the sums, but one repeated digit
        // Ten digits is one short of a CPF.
        assertFalse(ValidateForm.isValidCPF("5299822472"));
        assertFalse(ValidateForm.isValidCPF("529.982.247-2a"));
        assertFalse(ValidateForm.isValidCPF(null));
    }

    @Test
    public void emailNeedsUserAndDottedDomain() {
        assertTrue(ValidateForm.isValidEmail("maria.souza@exemplo.com.br"));
        // Surrounding spaces and a plus sign in the user part are accepted.
        assertTrue(ValidateForm.isValidEmail(" joao+cap@exemplo.com "));
        assertFalse(ValidateForm.isValidEmail("maria.souza@exemplo"));
        assertFalse(ValidateForm.isValidEmail("maria souza@exemplo.com"));
        assertFalse(ValidateForm.isValidEmail("@exemplo.com"));
        // A bare CPF is not taken as an email.
        assertFalse(ValidateForm.isValidEmail("52998224725"));
        assertFalse(ValidateForm.isValidEmail(null));
    }

    @Test
    public void cardNumberPassesLuhnAndDateIsGoodThroughItsMonth() {
        assertTrue(CreditCardCap.validCC("4111111111111111"));
        assertTrue(CreditCardCap.validCC("378282246310005"));
        assertFalse(CreditCardCap.validCC("4111111111111112"));
        // Separators make the number invalid, so only bare digits pass.
        assertFalse(CreditCardCap.validCC("4111-1111-1111-1111"));
        assertFalse(CreditCardCap.validCC("411111111111")); // 12 digits
        assertFalse(CreditCardCap.validCC(null));

        Calendar hoje = Calendar.getInstance();
        // Formats the current month as MM/YY, the form validateCCDate expects.
        String mesAtual = String.format("%02d/%02d", hoje.get(Calendar.MONTH) + 1, hoje.get(Calendar.YEAR) % 100);
        // Calendar rolls back across the year, so month 1 becomes 12 with the year one less.
        hoje.add(Calendar.MONTH, -1);
        String mesPassado = String.format("%02d/%02d", hoje.get(Calendar.MONTH) + 1, hoje.get(Calendar.YEAR) % 100);
        assertTrue(CreditCardCap.validateCCDate(mesAtual));
        assertFalse(CreditCardCap.validateCCDate(mesPassado));
        assertTrue(CreditCardCap.validateCCDate("12/99"));
        assertFalse(CreditCardCap.validateCCDate("13/99"));
        // A single-digit month is refused, so the month needs two digits.
        assertFalse(CreditCardCap.validateCCDate("1/99"));
        assertFalse(CreditCardCap.validateCCDate("1299"));
    }

    @Test
    public void acceptedCardBrands() {
        for (String aceito : new String[]{"4111111111111111", "4012888888881881", "5555555555554444", "2221000000000009",
                "378282246310005", "30569309025904", "6362970000457013", "6062825624254001", "4011780000000000"}) {
            assertTrue(aceito, CardValidator.validateFlag(aceito));
        }
        for (String recusado : new String[]{"6011111111111117", "3530111333300000", "9111111111111111", "41111111111",
                "4111-1111-1111-1111", ""}) {
            assertFalse(recusado, CardValidator.validateFlag(recusado));
        }
        assertFalse(CardValidator.validateFlag(null));
    }

    @Test
    public void masksFormatWhileTypingAndComeOffAgain() {
        EditText cpf = campo("###.###.###-##");
        digitar(cpf, "52998224725");
        assertEquals("529.982.247-25", cpf.getText().toString());
        for (int i = 0; i < 3; i++) { // erasing goes back across the "-"
            cpf.getText().delete(cpf.length() - 1, cpf.length());
        }
        // Three deletions from "529.982.247-25" end at "529.982.24": once both check digits are
        // gone the dash is not left behind, so the third deletion takes the 7.
        assertEquals("529.982.24", cpf.getText().toString());

        EditText telefone = campo("(##)####-#####");
        // The space and the letter are dropped, and the eleven digits 69981234567 fill the mask as
        // "(69)9812-34567".
        digitar(telefone, "69 9812a34567");
        assertEquals("(69)9812-34567", telefone.getText().toString());
        assertEquals("69981234567", Mask.unmask(telefone.getText().toString()));
        EditText validade = campo("##/##");
        // Digits beyond the mask's four places are ignored, so "12301" becomes "12/30".
        digitar(validade, "12301");
        assertEquals("12/30", validade.getText().toString());

        assertEquals("(69) 98123-4567", Mask.addMask("69981234567", "(##) #####-####"));
        assertEquals("76801-000", Mask.addMask("76801000", "#####-###"));
        // Input that already carries the mask comes back unchanged.
        assertEquals("76801-000", Mask.addMask("76801-000", "#####-###"));
        assertEquals("", Mask.addMask(null, "#####-###"));
        assertEquals("52998224725", Mask.unmask("529.982.247-25"));
        // unmask strips spaces, dashes and slashes wherever they stand.
        assertEquals("76801000", Mask.unmask("76801 - 000 / "));

        // A stored card shows in the card field with its hidden digits as X.
        EditText cartao = campo("####-####-####-####");
        cartao.setText(new Cartao(4111111111111111L, "12/30", "MARIA A SOUZA", "1").getFormatedCardNumber());
        assertEquals("XXXX-XXXX-XXXX-1111", cartao.getText().toString());
        // The X characters survive unmask, so it removes separators rather than keeping only
        // digits.
        assertEquals("XXXXXXXXXXXX1111", Mask.unmask(cartao.getText().toString()));
        assertEquals("", new Cartao().getFormatedCardNumber());
    }

    @Test
    public void paymentBodyDecryptsBackWithTheKeyTheAppHolds() throws Exception {
        // The holder name has a non-ASCII letter, so the round trip covers more than plain ASCII.
        String json = "{\"NumeroCartao\":\"4111111111111111\",\"CodigoSeguranca\":\"123\",\"Titular\":\"MARIA Á\"}";
        String chave = context.getString(R.string.payment_crypto_key);
        String cifrado = new Cryptography().encrypt(json, chave);

        assertFalse(cifrado.contains("4111"));
        // The app's key resource and the backend's CHAVE_PAGAMENTO must match for this decryption
        // to give back the original JSON.
        assertEquals(json, Utilidades.decifrar(cifrado, Utilidades.CHAVE_PAGAMENTO));
        assertNotEquals(cifrado, new Cryptography().encrypt(json, chave)); // a new IV each time
    }

    private EditText campo(String mascara) {
        EditText campo = new EditText(context);
        // The watcher receives the field itself, which it reformats as text changes.
        campo.addTextChangedListener(Mask.insert(mascara, campo));
        return campo;
    }

    private static void digitar(EditText campo, String teclas) {
        for (char tecla : teclas.toCharArray()) {
            // Appending one character at a time fires the watcher per keystroke, unlike a single
            // setText.
            campo.append(String.valueOf(tecla));
        }
    }
}

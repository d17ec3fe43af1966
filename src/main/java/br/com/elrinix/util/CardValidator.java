package br.com.elrinix.util;

import java.util.regex.Pattern;

/**
 * Card brands the checkout accepts, told apart by the number's prefix and length.
 */
public class CardValidator {

    /**
     * Elo ranges come first: some of them start with 4 or 5 and would otherwise read as Visa or
     * Mastercard.
     */
    private static final Pattern ELO = Pattern.compile(
            "^(4011(78|79)|43(1274|8935)|45(1416|7393|763[12])|50(4175|6699|67[0-7][0-9]|9000)"
                    + "|627780|63(6297|6368)|650(03[0-35-9]|04[0-9]|05[01]|4(0[5-9]|3[0-9]|8[5-9]|9[0-9])"
                    + "|5([0-2][0-9]|3[0-8])|9([2-6][0-9]|7[0-8])|541|700|720|901)|651652|655000|655021)[0-9]{10}$");
    private static final Pattern HIPERCARD = Pattern.compile("^(606282[0-9]{10}([0-9]{3})?|3841[046]0[0-9]{10}([0-9]{3})?)$");
    private static final Pattern VISA = Pattern.compile("^4([0-9]{12}|[0-9]{15}|[0-9]{18})$");
    private static final Pattern MASTERCARD = Pattern.compile(
            "^(5[1-5][0-9]{2}|222[1-9]|22[3-9][0-9]|2[3-6][0-9]{2}|27[01][0-9]|2720)[0-9]{12}$");
    private static final Pattern AMEX = Pattern.compile("^3[47][0-9]{13}$");
    private static final Pattern DINERS = Pattern.compile("^3(0[0-5]|[689][0-9])[0-9]{11}$");

    /**
     * True when digits (the card number without mask) belongs to an accepted brand: Visa,
     * Mastercard, Elo, Hipercard, American Express or Diners Club. Anything else, null included,
     * is refused.
     */
    public static boolean validateFlag(String digits) {
        if (digits == null) {
            return false;
        }

        String numero = digits.trim();

        return ELO.matcher(numero).matches()
                || HIPERCARD.matcher(numero).matches()
                || VISA.matcher(numero).matches()
                || MASTERCARD.matcher(numero).matches()
                || AMEX.matcher(numero).matches()
                || DINERS.matcher(numero).matches();
    }
}

package br.com.elrinix.security;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks of the card data typed at checkout: the number's Luhn check digit and the expiry date.
 */
public class CreditCardCap {

    private static final Pattern NUMERO_CARTAO = Pattern.compile("^[0-9]{13,19}$");
    private static final Pattern VALIDADE = Pattern.compile("^(0[1-9]|1[0-2])/([0-9]{2})$");

    /**
     * True when number (digits only, 13 to 19 of them) passes the Luhn check.
     */
    public static boolean validCC(String number) {
        if (number == null || !NUMERO_CARTAO.matcher(number).matches()) {
            return false;
        }

        int soma = 0;
        boolean dobrar = false;

        for (int i = number.length() - 1; i >= 0; i--) {
            int digito = number.charAt(i) - '0';
            if (dobrar) {
                digito *= 2;
                if (digito > 9) {
                    digito -= 9;
                }
            }
            soma += digito;
            dobrar = !dobrar;
        }

        return soma % 10 == 0;
    }

    /**
     * True when date is "MM/YY" with a month from 01 to 12 and that month has not passed yet: a
     * card is good through the last day of its month, and YY is read as 20YY.
     */
    public static boolean validateCCDate(String date) {
        if (date == null) {
            return false;
        }

        Matcher matcher = VALIDADE.matcher(date.trim());
        if (!matcher.matches()) {
            return false;
        }

        int mes = Integer.parseInt(matcher.group(1));
        int ano = 2000 + Integer.parseInt(matcher.group(2));

        Calendar hoje = Calendar.getInstance();
        int anoAtual = hoje.get(Calendar.YEAR);
        int mesAtual = hoje.get(Calendar.MONTH) + 1;

        return ano > anoAtual || (ano == anoAtual && mes >= mesAtual);
    }
}

package br.com.elrinix.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input masks such as "###.###.###-##", where each '#' takes one character of the value and any
 * other character of the pattern is written as it is.
 */
public class Mask {

    private static final char POSICAO = '#';

    /**
     * Removes the mask characters . - / ( ) and spaces. Letters stay, such as the "X" of a stored
     * card's hidden digits.
     */
    public static String unmask(String s) {
        if (s == null) {
            return "";
        }
        return s.replaceAll("[.\\-/() ]", "");
    }

    /**
     * Writes value into pattern: "01001000" with "#####-###" gives "01001-000". The value's own mask
     * characters are removed first. Characters beyond the pattern are dropped, and the pattern stops
     * where the value ends. A null value gives "".
     */
    public static String addMask(String value, String pattern) {
        return aplicar(pattern, unmask(value));
    }

    /**
     * A watcher that formats the field as the user types. Each '#' takes a digit; an "X" (a hidden
     * digit of a stored card) is kept too, anything else is dropped. Literal characters of the
     * pattern are written only when a character follows them, so erasing works across them.
     */
    public static TextWatcher insert(final String pattern, final EditText editText) {
        return new TextWatcher() {
            private boolean isUpdating = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isUpdating) {
                    return;
                }

                String atual = s.toString();
                String formatado = aplicar(pattern, somenteDigitos(unmask(atual)));

                if (!formatado.equals(atual)) {
                    isUpdating = true;
                    s.replace(0, s.length(), formatado);
                    isUpdating = false;
                    editText.setSelection(editText.getText().length());
                }
            }
        };
    }

    private static String somenteDigitos(String s) {
        StringBuilder resultado = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= '0' && c <= '9') || c == 'X' || c == 'x') {
                resultado.append(c == 'x' ? 'X' : c);
            }
        }
        return resultado.toString();
    }

    private static String aplicar(String pattern, String valor) {
        StringBuilder resultado = new StringBuilder();
        int i = 0;

        for (int p = 0; p < pattern.length() && i < valor.length(); p++) {
            char c = pattern.charAt(p);
            if (c == POSICAO) {
                resultado.append(valor.charAt(i));
                i++;
            } else {
                resultado.append(c);
            }
        }

        return resultado.toString();
    }
}

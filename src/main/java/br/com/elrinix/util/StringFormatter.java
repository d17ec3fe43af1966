/*
 * Static helpers that turn number strings into display text.
 */
package br.com.elrinix.util;

import java.util.ArrayList;
import java.util.List;

public class StringFormatter {
    /**
     * Splits the string into two-character chunks and joins the first four, so "0102030405" gives
     * "01-02-03-04 ...". The input needs at least seven characters, or numbers.get throws.
     */
    public static String formatNumbersToShow(String cicleNumbers){
        int cut=2;
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < cicleNumbers.length(); i += cut) {
            numbers.add(cicleNumbers.substring(i, Math.min(i + cut, cicleNumbers.length())));
        }
        String numsRetornado="";

        for(int i = 0; i < 4 ; i++)
        numsRetornado= numsRetornado + (i!=3 ? numbers.get(i)+"-" : numbers.get(i) + " ...");

        return numsRetornado;
    }

    public static String FormatarNumeroSorte(int numero){

        return FormatarNumeroSorte(String.valueOf(numero));
    }
    public static String FormatarNumeroSorte(String numero){
        // Left-pads to seven digits, so "42" becomes "0000042"; input longer than seven characters
        // throws.
        String leftPadded = "0000000".substring(numero.length()) + numero;
        return leftPadded;
    }

    public static String FormatarNumeroCertificado(String numero) {
        return String.valueOf(Integer.parseInt(numero));
    }
}

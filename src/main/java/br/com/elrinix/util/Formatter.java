package br.com.elrinix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Formatter {

    private static final String FORMATO_DATA_HORA = "dd/MM/yyyy HH:mm:ss";

    /**
     * Brazilian date and time in the device's time zone, for example "31/01/2024 14:05:09".
     */
    public static String formatDateTime(Date data) {
        SimpleDateFormat formato = new SimpleDateFormat(FORMATO_DATA_HORA, new Locale("pt", "BR"));
        return formato.format(data);
    }
}

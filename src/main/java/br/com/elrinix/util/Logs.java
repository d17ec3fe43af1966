package br.com.elrinix.util;

import android.content.Context;
import android.util.Log;

import br.com.elrinix.adapter.DataBaseAdapter;
import br.com.elrinix.api.HttpRequest;
import br.com.elrinix.api.PlataformaAPI;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Builds the app's log records and sends them with PlataformaAPI.EnviarLog. Without a connection
 * (and always for generateLogOffline) the record is kept in the SQLite table of DataBaseAdapter;
 * what is kept goes out, and is deleted, on the next send.
 *
 * A failed log upload is never logged again. HttpRequest.callback reports every failure through
 * generateLog, the upload of a log included, so without a guard a server that is down would make
 * each log produce another one:
 * - an HTTP error answer carries the request URL, and a URL of a Log/ route is dropped;
 * - a transport failure (no answer, timeout) reaches here without the request URL (HttpRequest
 *   passes the answer body or a fixed text instead), so while a log upload may still be pending,
 *   such a failure is taken as that upload's own and dropped.
 */
public class Logs {

    private static final String TAG = "Controle de Logs";

    /**
     * Every log endpoint of PlataformaAPI.EnviarLog lives under this path.
     */
    private static final String ROTA_LOG = "/Log/GerarLog";
    private static final String TIPO_PADRAO = "ERROR";

    /**
     * Until this instant (ms) a log upload sent by any Logs instance may still fail. It is static
     * because HttpRequest keeps its own Logs, apart from the fragments' ones.
     */
    private static volatile long envioLogPendenteAte = 0;

    private final Context context;
    private final DataBaseAdapter dbAdapter;
    private final PlataformaAPI api;
    private final InternetConnection internetConnection;

    public Logs(Context context, DataBaseAdapter dbAdapter, PlataformaAPI api) {
        this.context = context;
        this.dbAdapter = dbAdapter;
        this.api = api;
        this.internetConnection = new InternetConnection();
    }

    /**
     * Sends the record now when there is a connection, after the records kept offline. Without a
     * connection it is kept for the next send. Never throws, since callers use it in catch blocks.
     */
    public void generateLog(Exception exception, String url, String mensagem, String detalhes, String tipo) {
        try {
            if (isFalhaDoEnvioDeLog(exception, url, mensagem, detalhes)) {
                Log.w(TAG, "Falha no envio de um log; não é registrada de novo: " + mensagem);
                return;
            }

            String tipoLog = tipo == null ? TIPO_PADRAO : tipo;
            JsonObject log = montarLog(exception, url, mensagem, detalhes, tipoLog);

            if (internetConnection.hasConnectionAvailable(context)) {
                enviarLogsPendentes();
                enviar(log, tipoLog);
            } else {
                guardar(log, tipoLog);
            }
        } catch (Exception e) {
            Log.e(TAG, "generateLog", e);
        }
    }

    /**
     * Only keeps the record in the local table; it goes out with the next generateLog that finds a
     * connection.
     */
    public void generateLogOffline(Exception exception, String url, String mensagem, String detalhes, String tipo) {
        try {
            if (isFalhaDoEnvioDeLog(exception, url, mensagem, detalhes)) {
                Log.w(TAG, "Falha no envio de um log; não é registrada de novo: " + mensagem);
                return;
            }

            String tipoLog = tipo == null ? TIPO_PADRAO : tipo;
            guardar(montarLog(exception, url, mensagem, detalhes, tipoLog), tipoLog);
        } catch (Exception e) {
            Log.e(TAG, "generateLogOffline", e);
        }
    }

    private JsonObject montarLog(Exception exception, String url, String mensagem, String detalhes, String tipo) {
        JsonObject log = new JsonObject();
        log.addProperty("Tipo", tipo);
        log.addProperty("Url", url);
        log.addProperty("Mensagem", mensagem);
        log.addProperty("Detalhes", detalhes);
        log.addProperty("Excecao", exception == null ? null : exception.toString());
        log.addProperty("StackTrace", exception == null ? null : stackTrace(exception));
        log.addProperty("Data", Formatter.formatDateTime(new Date()));
        log.addProperty("Origem", "ANDROID");
        return log;
    }

    private String stackTrace(Exception exception) {
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private void guardar(JsonObject log, String tipo) {
        dbAdapter.inserirLog(tipo, log.toString());
    }

    /**
     * Sends each kept record and deletes it. A record that no longer parses is deleted too.
     */
    private void enviarLogsPendentes() {
        List<DataBaseAdapter.RegistroLog> pendentes = dbAdapter.buscarLogs();

        for (DataBaseAdapter.RegistroLog registro : pendentes) {
            JsonObject log = null;
            try {
                log = JsonParser.parseString(registro.conteudo).getAsJsonObject();
            } catch (Exception e) {
                Log.e(TAG, "Log guardado ilegível, descartado", e);
            }

            dbAdapter.removerLog(registro.id);

            if (log != null) {
                enviar(log, registro.tipo == null ? TIPO_PADRAO : registro.tipo);
            }
        }
    }

    private void enviar(JsonObject log, String tipo) {
        // Opens the window before the request, so that even an immediate failure falls inside it.
        envioLogPendenteAte = System.currentTimeMillis() + HttpRequest.DEFAULT_TIMEOUT + 5000;
        api.EnviarLog(log, tipo);
    }

    /**
     * HttpRequest reports a transport failure as (exception, answer body or fixed text,
     * exception.getMessage(), null): that shape, no URL, while an upload may be pending.
     */
    private boolean isFalhaDoEnvioDeLog(Exception exception, String url, String mensagem, String detalhes) {
        if (url != null && url.contains(ROTA_LOG)) {
            return true;
        }

        return exception != null
                && !isUrl(url)
                && detalhes == null
                && Objects.equals(mensagem, exception.getMessage())
                && System.currentTimeMillis() < envioLogPendenteAte;
    }

    private boolean isUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }
}

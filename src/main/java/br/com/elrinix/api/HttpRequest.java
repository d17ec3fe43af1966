/*
 * Sends GET and POST requests through Ion with a 30-second timeout, in some cases adding an
 * Authorization header read from app preferences, and passes every completion to one private
 * callback. That method parses the body as a JSON object, then picks sucesso or erro based on the
 * exception and the HTTP status, handing erro a message meant for the user. Failures are recorded
 * in Crashlytics and through a Logs helper whose dependencies are created lazily in shared static
 * fields. A 401 also clears stored preferences and finishes the app a few seconds later.
 */
package br.com.elrinix.api;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import br.com.elrinix.R;
import br.com.elrinix.adapter.DataBaseAdapter;
import br.com.elrinix.model.Cliente;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.util.Logs;
import br.com.elrinix.view.MainActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;

public class HttpRequest {

    /**
     * Milliseconds, as Ion's setTimeout expects: 30000 ms is 30 seconds.
     */
    public final static int DEFAULT_TIMEOUT = 30000;
    /**
     * Shared by all requests and created on demand by carregarDependencias; these fields are
     * public, so code elsewhere can read or replace them.
     */
    public static DataBaseAdapter dbAdapter;
    public static Logs logs;
    public static PlataformaAPI api;

    /**
     * Creates each dependency only while its field is null. dbAdapter and api are built first
     * because Logs receives both, and api is built from the application context rather than ctx.
     */
    private static void carregarDependencias(Context context) {

        if(dbAdapter == null) {
            dbAdapter = new DataBaseAdapter(context);
        }

        if(api == null) {
            api = new PlataformaAPI(context.getApplicationContext());
        }

        if(logs == null) {
            logs = new Logs(context,dbAdapter,api);
        }
    }

    private static String generateToken(Context context) {
        // String concatenation turns the stored TOKEN value into text for the header, whatever its
        // type.
        return "" + AppPreferences.getValue(context, "TOKEN");
    }

    public static void PostWithToken(final Context ctx, final String url, JsonObject data, final Callback<JsonObject> sucesso, final Callback<String> erro) {
        // The POST method is named explicitly; the JSON body and the token header go with it, and
        // Ion logs the request at debug level under the MyLogs tag.
        Ion.with(ctx)
                .load("POST", url)
                .setTimeout(DEFAULT_TIMEOUT)
                .setHeader("Authorization", generateToken(ctx))
                .setLogging("MyLogs", Log.DEBUG)
                .setJsonObjectBody(data)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        callback(e, ctx, result, sucesso, erro, url);
                    }
                });
    }

    public static void Post(final Context ctx, final String url, JsonObject data, final Callback<JsonObject> sucesso, final Callback<String> erro) {
        Log.v("Calling api method: ", url);

        // Unlike PostWithToken, this sends no Authorization header and turns on no request
        // logging.
        Ion.with(ctx)
                .load(url)
                .setTimeout(DEFAULT_TIMEOUT)
                .setJsonObjectBody(data)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        callback(e, ctx, result, sucesso, erro, url);
                    }
                });
    }

    public static void Get(final Context ctx, final String url, final Callback<JsonObject> sucesso, final Callback<String> erro) {
        Log.v("Calling api method: ", url);

        Ion.with(ctx)
                .load(url)
                .setTimeout(DEFAULT_TIMEOUT)
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        callback(e, ctx, result, sucesso, erro, url);
                    }
                });
    }

    public static void GetWithToken(final Context ctx, final String url, final Callback<JsonObject> sucesso, final Callback<String> erro) {
        Log.v("Calling api method: ", url);

        // Same as Get, plus the Authorization header and debug logging.
        Ion.with(ctx)
                .load(url)
                .setTimeout(DEFAULT_TIMEOUT)
                .setLogging("MyLogs", Log.DEBUG)
                .setHeader("Authorization", generateToken(ctx))
                .asString()
                .withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        callback(e, ctx, result, sucesso, erro, url);
                    }
                });
    }

    private static void callback(Exception e, Context ctx, Response<String> result, Callback<JsonObject> sucesso, Callback<String> erro, String url) {

        // Runs before any branch below, since logs is used in the error paths and may still be
        // null on the first completion.
        carregarDependencias(ctx);

        // A transport failure such as a timeout; result may be null here, so the log text falls
        // back to a fixed string, and erro gets the no-connection resource text.
        if (e != null) {
            FirebaseCrashlytics.getInstance().recordException(e);
            logs.generateLog(e, (result == null ? "HtppRequest.callback error" : result.getResult()), e.getMessage(), null, "ERROR");
            erro.call(ctx.getResources().getString(R.string.VALSemConexao));
            return;
        }

        JsonObject content;

        try {
            // A body that is not a JSON object, such as an empty body or an array, throws here and
            // leaves content null, so a 200 with such a body also reaches sucesso as null.
            content = new JsonParser().parse(result.getResult()).getAsJsonObject();
        }catch (Exception parseError) {
            // The user is told apart by the stored client's id; the access token is not sent.
            Cliente cliente = AppPreferences.getClienteData(ctx);
            FirebaseCrashlytics.getInstance().setUserId(cliente == null ? "" : String.valueOf(cliente.getidUsuario()));
            FirebaseCrashlytics.getInstance().recordException(parseError);
            content = null;
        }

        // The status is read even when parsing failed, so the dispatch below depends only on the
        // code, except for 501, which also needs a Message field.
        int http_code = result.getHeaders().code();

        if (http_code == 200) {
            sucesso.call(content);
        } else if (http_code  == 204) {
            // Sucesso gets null for 204 whatever the parse produced.
            sucesso.call(null);
        } else if (http_code == 501 && content != null && content.has("Message")) {
            // 501 - NOT IMPLEMENTED (a body without a Message falls to the final else)
            // 501 - falha de um servidor porque esta nao reconhece o metodo de requisicao e nao capaz de atender
            Log.v("App", content.get("Message").getAsString());
            erro.call(content.get("Message").getAsString());
        } else if(http_code == 401){
            // 401 - UNAUTHORIZED
            // 401 - Code realizando uma solicitacao que requer autorizacao
            Log.v("App", result.getResult());
            // This branch must stay ahead of the 4xx range test, which would otherwise take 401
            // and skip the logout.
            FirebaseCrashlytics.getInstance().log("Http code: " + String.valueOf(http_code) + ". Error message: "  +  result.getResult());
            erro.call("Ops, Acesso restrito. Faça login novamente. (XXX-401)");
            // Called after erro, so the caller receives the message before the app starts closing.
            closeApp(ctx);
        } else if (http_code > 400 && http_code < 500) {
            // HTTP 400 CODE
            // 4xx - Client Error
            // Client Errors - An Error Response with a status code between 400 and 499 indicates a client error.
            Log.v("App", result.getResult());
            FirebaseCrashlytics.getInstance().log("Http code: " + String.valueOf(http_code) + ". Error message: "  +  result.getResult());
            // The log records the request URI, the raw body and the status code.
            logs.generateLog(null, (result.getRequest().getUri().toString()), result.getResult(), "Http code: " + String.valueOf(http_code), "ERROR");
            erro.call("Ops, serviço indisponível. XXX-"+String.valueOf(http_code));
        } else if (http_code == 500) {
            // 500 - INTERNAL SERVER ERROR
            // 500 - An Error Response with a status code of 500 indicates a server-side or network error.
            Log.v("App", result.getResult());
            FirebaseCrashlytics.getInstance().log("Http code: " + String.valueOf(http_code) + ". Error message: "  +  result.getResult());
            // Logs the same details as the 4xx branch, but through generateLogOffline instead of
            // generateLog.
            logs.generateLogOffline(null,(result.getRequest().getUri().toString()),result.getResult(),"Http code: "+String.valueOf(http_code),"ERROR");
            erro.call("Ops, serviço indisponível. XXX-"+String.valueOf(http_code));
        } else {
            // Covers 400, 1xx, 3xx, other 2xx such as 201, 501 without a Message, and 5xx other
            // than 500 and 501.
            Log.v("App", result.getResult());
            FirebaseCrashlytics.getInstance().log("Http code: " + String.valueOf(http_code) + ". Error message: "  +  result.getResult());
            logs.generateLog(null,(result.getRequest().getUri().toString()),result.getResult(),"Http code: "+String.valueOf(http_code),"ERROR");
            erro.call("Ops, serviço indisponível. XXX-"+String.valueOf(http_code));
        }
    }


    private static void closeApp(final Context ctx){

        // Stored preferences are cleared immediately; only the finishing of the activity waits.
        AppPreferences.clearValues(ctx);

        // The Handler binds to the looper of the thread running this code and, after 3000 ms,
        // finishes this activity and those below it in its task; ctx must be a MainActivity or the
        // cast fails when the runnable runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((MainActivity) ctx).finishAffinity();
            }
        }, 3000);
    }
}

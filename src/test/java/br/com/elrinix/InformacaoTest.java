/*
 * Robolectric tests for the informational screens reached from the drawer or from the login
 * screen: legal text, regulations, contact, FAQ and forced update. They also cover background
 * work: error logs kept in the local database, push-token sync, and the radio service. Backend
 * behaviour is steered before or during a test through `backend.estado.dados`, the `falhas` map,
 * the `retencao` latch, or by holding the lock on `backend.estado`. The private helpers at the end
 * pick drawer rows, fill fields, read the latest dialog or WebView, and retry the PDF button.
 * EventosAnalytics replaces FirebaseAnalytics.logEvent where a test enables it, collecting event
 * names in a static list.
 */
package br.com.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.elrinix.adapter.DataBaseAdapter;
import br.com.elrinix.backend.Estado;
import br.com.elrinix.preferences.AppPreferences;
import br.com.elrinix.services.RadioService;
import br.com.elrinix.util.Telas;
import br.com.elrinix.view.AtualizacaoFragment;
import br.com.elrinix.view.CautelaFragment;
import br.com.elrinix.view.ContatoFragment;
import br.com.elrinix.view.FrequentQuestionFragment;
import br.com.elrinix.view.HelpFragment;
import br.com.elrinix.view.InfoLegalFragment;
import br.com.elrinix.view.LoginFragment;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.RegulamentoFragment;

import com.google.android.exoplayer2.Player;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonElement;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Legal text and rules, contact, FAQ, forced update, error logs, push token, radio. */
public class InformacaoTest extends AppRunner {

    /**
     * Text of the alert shown after a contact message is accepted, awaited by both contact tests
     * that send.
     */
    private static final String ENVIADO = "Email enviado com sucesso!";

    @Test
    public void legalTextAndRulesLinkFromDrawer() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        menu(activity, Telas.INFORMACOES_LEGAIS);
        WebView texto = activity.findViewById(R.id.wvMensagem);
        // The legal page is ready once the WebView has received HTML through loadDataWithBaseURL.
        waitUntil(() -> current(activity) instanceof InfoLegalFragment && pagina(texto) != null);

        assertTrue(pagina(texto).contains(
                "É proibida a venda de título de capitalização a menores de dezesseis anos."));
        // abrirPdf keeps tapping until an activity is started, so the link has loaded by the time
        // the intent is checked.
        Intent pdf = abrirPdf(activity);
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals("https://capitalizacao.example/regulamentos/sorteio-42.pdf", pdf.getDataString());
    }

    @Test
    public void legalTextShowsPercentAndHashAsWritten() {
        // The phrase contains '%' and '#', which formatting or URL encoding can alter. It replaces
        // the "FrasesLegais" configuration value and must come through in the page unchanged.
        String frase = "Até 100% do valor é devolvido no resgate (ver item #4).";
        for (JsonElement c : backend.estado.dados.getAsJsonArray("Configuracoes"))
            if (c.getAsJsonObject().get("Chave").getAsString().equals("FrasesLegais")) c.getAsJsonObject().addProperty("Valor", frase);
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        menu(activity, Telas.INFORMACOES_LEGAIS);
        WebView texto = activity.findViewById(R.id.wvMensagem);
        waitUntil(() -> current(activity) instanceof InfoLegalFragment && pagina(texto) != null);
        // The page itself is the failure message, so a mismatch shows what was loaded.
        assertTrue(pagina(texto), pagina(texto).contains(frase));
    }

    @Test
    public void rulesLinkAlertsUntilLoadedThenOpensInViewer() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // Inside this block the regulation link cannot have arrived yet. Tapping the button must
        // alert and open nothing.
        synchronized (backend.estado) { // the stand-in answers nothing while the test holds its state
            menu(activity, Telas.REGULAMENTO);
            waitUntil(() -> current(activity) instanceof RegulamentoFragment);
            activity.findViewById(R.id.btnPdf).performClick();
            assertEquals("Não foi possível carregar o regulamento", dialogo(R.id.alertDialogContent));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Once the lock is released, the link loads and opens wrapped in an embedded document
        // viewer URL.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://capitalizacao.example/regulamentos/sorteio-42.pdf",
                abrirPdf(activity).getDataString());
    }

    @Test
    public void accessProblemContactFromLoginReturnsToLogin() {
        // Not logged in: the contact screen is reached from the login screen's contact button.
        MainActivity activity = launch();
        abrirContatoSemLogin(activity);
        Spinner motivo = activity.findViewById(R.id.spMotivo);
        // Coming from login, the reason is fixed to access problems and the spinner is disabled.
        assertEquals("Dúvida com Cadastro ou Acesso", motivo.getSelectedItem());
        assertFalse(motivo.isEnabled());

        escrever(activity, R.id.etNome, "Ana Clara Ribeiro");
        // Surrounding spaces are typed on purpose. The body sent must carry the address trimmed.
        escrever(activity, R.id.etEmail, " ana.ribeiro@exemplo.com.br ");
        escrever(activity, R.id.etTelefone, "69993456789");
        escrever(activity, R.id.etMensagem, "Não consigo entrar.");
        activity.findViewById(R.id.btnEnviarFaleConosco).performClick();
        waitUntil(() -> ENVIADO.equals(dialogo(R.id.alertDialogContent)));

        Estado.Registro m = backend.estado.mensagensContato.get(0);
        assertEquals("SITE", m.tipo);
        // The whole body is compared as a string, so field names, their order and the "ANDROID"
        // origin are all part of the contract. Type "SITE" marks a message sent without login.
        assertEquals("{\"Assunto\":\"Dúvida com Cadastro ou Acesso\",\"Mensagem\":\"Não consigo entrar.\","
                + "\"Origem\":\"ANDROID\",\"Email\":\"ana.ribeiro@exemplo.com.br\",\"Nome\":\"Ana Clara Ribeiro\","
                + "\"Telefone\":\"69993456789\"}", m.corpo.toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCloseAlertDialog).performClick();
        // Closing the success alert returns to the login screen, where this contact started.
        waitUntil(() -> current(activity) instanceof LoginFragment);
    }

    @Test
    public void rulesFailureArrivingAfterTheScreenIsLeftIsIgnored() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // The regulation request is set to fail, and the latch holds backend answers until it is
        // counted down.
        backend.falhas.put("Sorteio/BuscarSorteioVigente", INDISPONIVEL);
        backend.retencao = new CountDownLatch(1);
        menu(activity, Telas.REGULAMENTO);
        waitUntil(() -> current(activity) instanceof RegulamentoFragment);
        activity.onBackPressed();
        waitUntil(() -> !(current(activity) instanceof RegulamentoFragment));
        // The failure is released only after the regulation screen has been left. The test then
        // waits for erroRecebido to report its message.
        backend.retencao.countDown();
        waitUntil(() -> erroRecebido("Serviço indisponível."));
    }

    @Test
    public void accessProblemContactKeepsItsFieldsWhenTheDeviceTurns() {
        MainActivity antes = launch();
        abrirContatoSemLogin(antes);
        // girar returns the recreated activity, which must still show the contact screen, its name
        // field and the fixed reason.
        MainActivity activity = girar(antes);
        assertTrue(current(activity) instanceof ContatoFragment);
        assertTrue(activity.findViewById(R.id.layout_nome).isShown());
        assertEquals("Dúvida com Cadastro ou Acesso", ((Spinner) activity.findViewById(R.id.spMotivo)).getSelectedItem());
    }

    @Test
    public void accessProblemContactChecksEachFieldBeforeSending() {
        MainActivity activity = launch();
        abrirContatoSemLogin(activity);
        // Fields are checked in screen order and only the first bad one gets an error. Empty name
        // gives "required", and a digit in the name gives the letters-only message.
        enviarComErro(activity, R.id.layout_nome, "Campo obrigatório.");
        escrever(activity, R.id.etNome, "Ana 2");
        enviarComErro(activity, R.id.layout_nome, "Informe um nome válido, somente com letras.");
        escrever(activity, R.id.etNome, "Ana Clara");
        // An address with no dot after '@' is rejected.
        escrever(activity, R.id.etEmail, "ana.ribeiro@exemplo");
        enviarComErro(activity, R.id.layout_email, "Informe um e-mail válido.");
        escrever(activity, R.id.etEmail, "ana.ribeiro@exemplo.com.br");
        // Nine digits are refused. Ten digits, a two-digit area code plus eight, pass.
        escrever(activity, R.id.etTelefone, "699934567");
        enviarComErro(activity, R.id.layout_telefone, "Informe um telefone válido com DDD.");
        escrever(activity, R.id.etTelefone, "6993456789");
        enviarComErro(activity, R.id.layout_mensagem, "Escreva a sua mensagem.");
        // Every attempt failed validation, so nothing reached the backend.
        assertTrue(backend.estado.mensagensContato.isEmpty());
    }

    @Test
    public void loggedInContactNeedsAReasonAndReturnsToTitles() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        menu(activity, Telas.CONTATO);
        waitUntil(() -> current(activity) instanceof ContatoFragment);
        // Logged in, the name field is hidden.
        assertFalse(activity.findViewById(R.id.layout_nome).isShown());
        escrever(activity, R.id.etMensagem, "Quando sai o resultado?");
        // With no reason chosen, the error is set on the message layout, not on the spinner.
        enviarComErro(activity, R.id.layout_mensagem, "Selecione o motivo do contato.");

        ((Spinner) activity.findViewById(R.id.spMotivo)).setSelection(2);
        activity.findViewById(R.id.btnEnviarFaleConosco).performClick();
        waitUntil(() -> ENVIADO.equals(dialogo(R.id.alertDialogContent)));
        Estado.Registro m = backend.estado.mensagensContato.get(0);
        // Type "LOGADO" and the user id mark a message sent while logged in. After closing, the
        // app returns to CautelaFragment.
        assertEquals("LOGADO", m.tipo);
        assertEquals(1, m.usuario);
        assertEquals("Dúvidas", m.corpo.get("Assunto").getAsString());
        assertEquals("Quando sai o resultado?", m.corpo.get("Mensagem").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCloseAlertDialog).performClick();
        waitUntil(() -> current(activity) instanceof CautelaFragment);
    }

    @Test
    public void faqFromDrawerOpensAnAnswerAndCuesItsVideo() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        menu(activity, Telas.SOBRE);
        // The list is ready when HelpFragment is current and the RecyclerView is visible.
        waitUntil(() -> current(activity) instanceof HelpFragment
                && activity.findViewById(R.id.recycler_frequent_questions).getVisibility() == View.VISIBLE);
        assertTrue(visibleTexts(activity).containsAll(List.of("Perguntas frequentes",
                "1. Como compro um título?", "2. Como funciona o pagamento por PIX?", "3. Como acompanho o sorteio?")));

        RecyclerView lista = activity.findViewById(R.id.recycler_frequent_questions);
        // Adapter position 1 opens the first numbered question, "1. Como compro um título?".
        lista.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitUntil(() -> current(activity) instanceof FrequentQuestionFragment);
        assertEquals("Como compro um título?", texto(activity, R.id.text_frequent_question_title));
        assertEquals("Na tela do sorteio toque em Comprar, escolha os títulos e adicione ao carrinho.\n\n"
                + "No carrinho toque em Finalizar e escolha a forma de pagamento.", texto(activity, R.id.text_question_response));

        // The system's sticky connectivity broadcast lets the player load its page, which then reports
        // through its JavaScript bridge that the IFrame API and the player are ready.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitUntil(() -> true);
        // The YouTube player view wraps its WebView, so webView searches its children for it.
        WebView player = webView(activity.findViewById(R.id.youtube_player_video));
        // The bridge is the object the player registered as its JavaScript interface. Calling it
        // imitates the page's own calls.
        YouTubePlayerBridge ponte = (YouTubePlayerBridge) shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        ponte.sendYouTubeIFrameAPIReady();
        waitUntil(() -> true);
        ponte.sendReady();
        waitUntil(() -> shadowOf(player).getLastLoadedUrl() != null);
        // Once ready, the player cues the configured video from 0 seconds instead of playing it.
        assertEquals("javascript:cueVideo('Hq3vT9cLmZ0', 0.0)", shadowOf(player).getLastLoadedUrl());
    }

    @Test
    public void outdatedVersionOpensUpdateScreenWithStoreLink() {
        backend.estado.dados.addProperty("VersaoMinimaAndroid", 39); // the app is version code 38
        MainActivity activity = launch();
        // The version check sends the app straight to the update screen, even before login.
        waitUntil(() -> current(activity) instanceof AtualizacaoFragment);
        activity.findViewById(R.id.btnAtualizar).performClick();
        // The update button starts a VIEW intent for the app's store page, which
        // getNextStartedActivity returns.
        Intent loja = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, loja.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=br.com.elrinix", loja.getDataString());
    }

    @Test
    public void errorLogsKeptOfflineOrAfterAServerFailureGoOutWithTheNextLog() {
        backend.estado.dados.addProperty("VersaoMinimaAndroid", "indisponível"); // the version check fails with 500
        // The active network is saved so it can be restored for the second launch.
        ConnectivityManager conexao = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo rede = conexao.getActiveNetworkInfo();
        shadowOf(conexao).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        DataBaseAdapter guardados = new DataBaseAdapter(activity);
        // HttpRequest keeps its log of the 500; offline, MainActivity's warning is kept too.
        waitUntil(() -> guardados.buscarLogs().size() == 2);
        assertTrue(backend.estado.logs.isEmpty());

        // Back online, the second launch fails the same way. Its two new logs and the two kept
        // ones are all sent, 4 in all, and the local store is emptied.
        shadowOf(conexao).setActiveNetworkInfo(rede);
        launch();
        waitUntil(() -> backend.estado.logs.size() == 4);
        assertTrue(guardados.buscarLogs().isEmpty());
        List<String> recebidos = new ArrayList<>();
        for (Estado.Registro r : backend.estado.logs) {
            assertTrue(r.corpo.get("Url").getAsString().endsWith("Versionamento/VerificarVersaoAplicativo"));
            // ERROR logs carry their text in "Detalhes" and WARNING logs in "Mensagem". The
            // results are sorted because arrival order is not fixed.
            recebidos.add(r.tipo + " " + (r.tipo.equals("ERROR") ? r.corpo.get("Detalhes") : r.corpo.get("Mensagem")).getAsString());
        }
        Collections.sort(recebidos);
        assertEquals(List.of("ERROR Http code: 500", "ERROR Http code: 500",
                "WARNING Ops, serviço indisponível. XXX-500", "WARNING Ops, serviço indisponível. XXX-500"), recebidos);
    }

    @Test
    public void failedLogUploadIsNotLoggedAgain() {
        MainActivity activity = launch();
        // Logged while still online, so this 404 is sent and not kept.
        activity.logs.generateLog(null, backend.url() + "/Cautela/BuscarCautelasAlocadas", "{}", "Http code: 404", "ERROR");
        ConnectivityManager conexao = activity.getSystemService(ConnectivityManager.class);
        shadowOf(conexao).setActiveNetworkInfo(null); // whatever is logged now is kept, so nothing is missed

        // How HttpRequest reports that upload failing: an error answer names the Log route; a transport
        // failure comes with no URL.
        activity.logs.generateLogOffline(null, backend.url() + "/Log/GerarLogError", "{}", "Http code: 500", "ERROR");
        activity.logs.generateLog(new SocketTimeoutException("timeout"), null, "timeout", null, "ERROR");
        DataBaseAdapter guardados = new DataBaseAdapter(activity);
        assertTrue(guardados.buscarLogs().isEmpty());
        // Another request's failure is still kept.
        activity.logs.generateLog(null, backend.url() + "/Sorteio/BuscarSorteioVigente", "{}", "Http code: 404", "ERROR");
        // Only the failure of the ordinary route was kept: exactly one entry.
        assertEquals(1, guardados.buscarLogs().size());
    }

    @Test
    public void pushTokenSentAfterLoginIsRememberedAndTopicSubscribed() throws Exception {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        // getResult reads the token the Firebase test setup already has.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // After login the token is stored in preferences, marked as saved and sent to the backend
        // exactly once for user 1.
        waitUntil(() -> token.equals(AppPreferences.getValue(activity, AppPreferences.KEY_FIREBASE_TOKEN)));
        assertTrue(AppPreferences.getValueBoolean(activity, AppPreferences.KEY_FIREBASE_SAVE_TOKEN));
        assertEquals(List.of(token), backend.estado.usuarios.get(1L).tokensPush);

        // Ion writes "preparing request" to the app's request log as each request is made.
        ShadowLog.clear();
        // The stored token equals the current one, so the check sends no update.
        activity.verifyFirebaseTokenToUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pedidoFeito("Acesso/AtualizarTokenPushNotification"));
        AppPreferences.setValue(activity, AppPreferences.KEY_FIREBASE_TOKEN, "anterior"); // the token changed since
        activity.verifyFirebaseTokenToUpdate();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the stored token differs, the same check sends the update request.
        assertTrue(pedidoFeito("Acesso/AtualizarTokenPushNotification"));

        // `topics` is a private field of FirebaseMessaging, read through reflection to see the
        // subscribed topic.
        Field topicos = FirebaseMessaging.class.getDeclaredField("topics");
        topicos.setAccessible(true);
        assertTrue(((Collection<?>) topicos.get(FirebaseMessaging.getInstance())).contains("rondon-cap"));
    }

    /** Records the analytics events the app logs (the real SDK hands them to its service). */
    @Implements(FirebaseAnalytics.class)
    public static class EventosAnalytics {
        /**
         * Static and shared by every test that enables this shadow. The radio test clears it after
         * launch so that only its own events count.
         */
        static final List<String> eventos = new ArrayList<>();

        @Implementation
        protected void logEvent(String nome, Bundle parametros) {
            // Only the event name is kept and the parameters are ignored.
            eventos.add(nome);
        }
    }

    @Test
    @Config(shadows = EventosAnalytics.class)
    public void radioButtonPlaysTheConfiguredStreamInForegroundUntilTappedAgain() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        EventosAnalytics.eventos.clear();
        // The service is created by Robolectric, and its binder is registered so the activity's
        // bindService connects to this same instance.
        ServiceController<RadioService> servico = Robolectric.buildService(RadioService.class).create();
        ComponentName nome = new ComponentName(activity, RadioService.class);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(nome, servico.get().onBind(null));

        activity.findViewById(R.id.btnRadio).performClick();
        // Playback counts as started once the service has posted its foreground notification.
        waitUntil(() -> shadowOf(servico.get()).getLastForegroundNotification() != null);
        assertTrue(shadowOf(activity.getApplication()).getAllStartedServices().stream().anyMatch(i -> nome.equals(i.getComponent())));
        Notification notificacao = shadowOf(servico.get()).getLastForegroundNotification();
        assertEquals("Elrinix Cap", notificacao.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Exactly one analytics event was logged from the first tap onwards.
        assertEquals(List.of("iniciou_radio"), EventosAnalytics.eventos);
        Player player = ((RadioService.RadioServiceBinder) servico.get().onBind(null)).getPlayer();
        // The stream plays from the backend's "/Radio/aovivo" route.
        assertEquals(Uri.parse(backend.url() + "/Radio/aovivo"), player.getCurrentMediaItem().playbackProperties.uri);
        assertEquals("Parar rádio", ((TextView) activity.findViewById(R.id.btnRadio)).getText().toString());

        // The second tap makes the service stop itself, and the app also asks the system to stop
        // it.
        activity.findViewById(R.id.btnRadio).performClick();
        assertTrue(shadowOf(servico.get()).isStoppedBySelf());
        assertEquals(nome, shadowOf(activity.getApplication()).getNextStoppedService().getComponent());
    }

    @Test
    public void radioServiceEndingReleasesItsPlayer() {
        MainActivity activity = launchLoggedIn(MARIA_EMAIL, MARIA_SENHA);
        ServiceController<RadioService> servico = Robolectric.buildService(RadioService.class).create();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, RadioService.class), servico.get().onBind(null));
        activity.findViewById(R.id.btnRadio).performClick();
        waitUntil(() -> shadowOf(servico.get()).getLastForegroundNotification() != null);
        // The player's playback thread is captured while running, so its end can show the player
        // was released.
        Thread reproducao = ((RadioService.RadioServiceBinder) servico.get().onBind(null)).getPlayer().getPlaybackLooper().getThread();

        activity.findViewById(R.id.btnRadio).performClick();
        servico.destroy(); // the system ends the service once it has stopped itself
        // The thread ends only when the service's onDestroy releases the player.
        waitUntil(() -> !reproducao.isAlive());
    }

    private static void menu(MainActivity activity, int linha) {
        ((ListView) activity.findViewById(R.id.left_drawer)).performItemClick(null, linha, linha);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean pedidoFeito(String rota) {
        // Each request writes "<route>: preparing request" under tag "MyLogs", so a match means
        // the request was made.
        return ShadowLog.getLogsForTag("MyLogs").stream().anyMatch(l -> l.msg.contains(rota + ": preparing request"));
    }

    private static void abrirContatoSemLogin(MainActivity activity) {
        activity.findViewById(R.id.btnContato).performClick();
        waitUntil(() -> current(activity) instanceof ContatoFragment);
    }

    private static void escrever(MainActivity activity, int id, String texto) {
        ((TextView) activity.findViewById(id)).setText(texto);
    }

    private static String texto(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void enviarComErro(MainActivity activity, int layout, String erro) {
        activity.findViewById(R.id.btnEnviarFaleConosco).performClick();
        // String.valueOf turns a missing error into "null", so a field with no error fails the
        // comparison.
        assertEquals(erro, String.valueOf(((TextInputLayout) activity.findViewById(layout)).getError()));
    }

    /** The text loaded into a WebView, null until there is one. */
    private static String pagina(WebView w) {
        // Only content passed through loadDataWithBaseURL counts. A page loaded through loadUrl
        // gives null.
        return shadowOf(w).getLastLoadDataWithBaseURL() == null ? null : shadowOf(w).getLastLoadDataWithBaseURL().data;
    }

    /** The text of a view of the dialog on screen, or null when none shows. */
    private static String dialogo(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog that was dismissed counts as none, so waits on its text keep polling.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(id);
        return t == null ? null : t.getText().toString();
    }

    /** Taps the PDF button, as a user would again while the link is still loading, until a link opens. */
    private static Intent abrirPdf(MainActivity activity) {
        // A one-element array carries the intent out of the lambda. getNextStartedActivity removes
        // the intent it returns, so it is saved at once.
        Intent[] aberta = new Intent[1];
        waitUntil(() -> {
            activity.findViewById(R.id.btnPdf).performClick();
            return (aberta[0] = shadowOf(activity).getNextStartedActivity()) != null;
        });
        return aberta[0];
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The search is depth-first and returns the first WebView found. For a view that is not a
        // group, the loop ends before its first pass.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) view).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}

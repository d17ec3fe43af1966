package br.com.elrinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.elrinix.api.HttpRequest;
import br.com.elrinix.backend.PlataformaStub;
import br.com.elrinix.view.MainActivity;
import br.com.elrinix.view.PremioFragment;
import br.com.elrinix.view.SplashScreenActivity;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app: starts the backend stand-in, points the app at it, launches
 * the app from its launcher activity and waits for the stand-in's answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRunner {

    /** A registered client of the stand-in's data file. */
    public static final String MARIA_EMAIL = "maria.souza@exemplo.com.br";
    public static final String MARIA_SENHA = "Senha@123";
    /** The body of a route made to fail (PlataformaStub.falhas). */
    public static final String INDISPONIVEL = "{\"Message\":\"Serviço indisponível.\"}";

    protected PlataformaStub backend;

    @Before
    public void startBackend() throws Exception {
        // What the device does at start: FirebaseInitProvider starts FirebaseApp, and a new process
        // has none of HttpRequest's statics (they'd keep an earlier test's application).
        if (FirebaseApp.getApps(RuntimeEnvironment.getApplication()).isEmpty()) {
            FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        }
        HttpRequest.dbAdapter = null;
        HttpRequest.api = null;
        HttpRequest.logs = null;
        backend = PlataformaStub.start();
        System.setProperty("plataforma.url", backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
        System.clearProperty("plataforma.url");
    }

    /** Whether the app has handled an error answer with that message (HttpRequest logs it as it does). */
    public static boolean erroRecebido(String mensagem) {
        return ShadowLog.getLogsForTag("App").stream().anyMatch(l -> mensagem.equals(l.msg));
    }

    /** Runs the main looper (Ion answers on it) until the condition holds, for 15 s at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches SplashScreenActivity with the intent given, plays its animations and opens MainActivity. */
    public static MainActivity launch(Intent splashIntent) {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, splashIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    public static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN));
    }

    /** The controller that launched the activity, to send it to the background or turn the device. */
    public static ActivityController<MainActivity> controle(MainActivity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /** Recreates the activity as turning the device does, its screens restored from their saved state; returns the new one. */
    public static MainActivity girar(MainActivity activity) {
        ActivityController<MainActivity> controller = controle(activity);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The screen in MainActivity's content frame. */
    public static Fragment current(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Launches the app and logs in on its login screen; returns once the draw's home screen is open. */
    public static MainActivity launchLoggedIn(String login, String senha) {
        MainActivity activity = launch();
        ((EditText) activity.findViewById(R.id.etEmailLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.etSenhaLogin)).setText(senha);
        activity.findViewById(R.id.btnLogar).performClick();
        waitUntil(() -> current(activity) instanceof PremioFragment);
        return activity;
    }

    /** Back leaves one screen's views in the content frame, never two. */
    public static void voltarDeixaUmaTela(MainActivity activity) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.content_frame)).getChildCount());
    }

    /** The texts a user sees on the activity's screen, top to bottom. */
    public static List<String> visibleTexts(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

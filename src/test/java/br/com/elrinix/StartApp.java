package br.com.elrinix;

import br.com.elrinix.view.MainActivity;

import org.junit.Test;

/**
 * The README's start command: launches the app as its launcher does, against the backend
 * stand-in, and prints what the screen then shows.
 */
public class StartApp extends AppRunner {

    @Test
    public void start() {
        MainActivity activity = launch();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) != null);
        System.out.println("=== " + activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
        for (String text : visibleTexts(activity)) {
            System.out.println(text);
        }
    }
}

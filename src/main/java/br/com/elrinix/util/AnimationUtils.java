package br.com.elrinix.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.view.ViewCompat;

/**
 * The fade used by the draw-tracking dialogs, the same as Dialogs.animateView.
 */
public class AnimationUtils {

    /**
     * Fades view to the target alpha: 0 fades it out, 1 (or more, as the dialogs pass 2) fades it
     * in fully. delay and duration are in milliseconds. The view's visibility is not changed. A
     * null view (not found in the dialog) is skipped.
     */
    public static void animateView(View view, int alpha, int delay, int duration) {
        if (view == null) {
            return;
        }
        float alvo = Math.max(0f, Math.min(1f, alpha));
        ViewCompat.animate(view)
                .alpha(alvo)
                .setStartDelay(delay)
                .setDuration(duration)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }
}

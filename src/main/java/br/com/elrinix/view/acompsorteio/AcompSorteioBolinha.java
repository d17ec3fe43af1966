/*
 * Wraps one selectable number ball. setupView inflates its layout and wires a click that toggles
 * the Bolinha's selected flag, paints or restores the text, starts or stops a pulsing glow, and
 * reports the ball to the Listener. The glow is an AnimatorSet that fades the background alpha
 * from 0.5 to 0.1 and back, 500 ms each way. It loops by restarting itself from its end listener,
 * and stopping or resetting detaches that listener to break the loop. setupView must run before
 * the other methods, and setBolinha before any click.
 */
package br.com.elrinix.view.acompsorteio;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elrinix.R;
import br.com.elrinix.model.Bolinha;

public class AcompSorteioBolinha {

    private View root;
    private RelativeLayout rlBackground;
    private TextView tvNumero;
    private Bolinha bolinha;
    private Resources resources;
    private AnimatorSet glower;
    private AnimatorListenerAdapter animatorLoop;

    public void setupView(LayoutInflater inflater, final Listener listener, final Resources resources) {

        // View
        root = inflater.inflate(R.layout.textview_animado, null);
        tvNumero = root.findViewById(R.id.tvDezena);
        rlBackground = root.findViewById(R.id.rlBackground);
        this.resources = resources;

        // Animator
        ObjectAnimator alphaAnimationOff = ObjectAnimator.ofFloat(rlBackground, "alpha", 0.5f, 0.1f);
        alphaAnimationOff.setDuration(500);

        ObjectAnimator alphaAnimationOn = ObjectAnimator.ofFloat(rlBackground, "alpha", 0.1f, 0.5f);
        alphaAnimationOn.setDuration(500);

        glower = new AnimatorSet();
        // Fade-out runs first and fade-in after, so one pass lasts 1000 ms and ends at alpha 0.5.
        glower.play(alphaAnimationOn).after(alphaAnimationOff);

        animatorLoop = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                glower.start();
            }
        };
        glower.addListener(animatorLoop);

        tvNumero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visuals follow the state before the flip: an unselected ball starts glowing
                // and is painted, then changeStatus marks it selected, and the listener receives
                // it in its new state.
                if (isSelected()) {
                    stopGlowing();
                    descolorir(getTvNumero());
                } else {
                    startGlowing();
                    pintar(getTvNumero());
                }
                changeStatus();
                listener.onBolinhaSelecionada(getBolinha());
            }
        });
    }


    public void pintar(TextView tvDezena) {
        Drawable superDrawable = resources.getDrawable(R.drawable.rounded_corner_winner);
        tvDezena.setTextColor(resources.getColor(R.color.cor_aux_secundaria));
        tvDezena.setBackground(superDrawable);
    }

    private void descolorir(TextView tvDezena) {
        Drawable superDrawable = resources.getDrawable(R.drawable.background_dezenas);
        tvDezena.setTextColor(resources.getColor(android.R.color.black));
        tvDezena.setBackground(superDrawable);
    }

    public View getView() {
        return root;
    }


    public Boolean isSelected() {
        return bolinha.isFoiSelecionado();
    }

    public void changeStatus() {
        bolinha.setFoiSelecionado(!bolinha.isFoiSelecionado());
    }

    public Bolinha getBolinha() {
        return bolinha;
    }

    public void setBolinha(Bolinha bolinha) {
        this.bolinha = bolinha;
    }

    public void setNumero(String numero) {
        tvNumero.setText(numero);
    }

    public TextView getTvNumero() {
        return tvNumero;
    }

    public void restart() {
        // Drops the loop listener without cancelling, so a running pulse finishes its pass and
        // does not restart. The ball is then deselected and its colours restored.
        glower.removeAllListeners();
        rlBackground.setVisibility(View.INVISIBLE);
        bolinha.setFoiSelecionado(false);
        descolorir(getTvNumero());
    }

    public void startGlowing() {
        if (!glower.isRunning()) {
            rlBackground.setVisibility(View.VISIBLE);
            // Reattaches the loop listener that stopGlowing and restart remove.
            glower.addListener(animatorLoop);
            glower.start();
        }
    }

    public void stopGlowing() {
        // Does nothing when no pulse is running. The pulse is cut short, so a new glow can start.
        if (glower.isRunning()) {
            // Listeners are removed before cancel because cancel also fires onAnimationEnd, which
            // would otherwise start the set again.
            glower.removeAllListeners();
            glower.cancel();
            rlBackground.setVisibility(View.INVISIBLE);
            descolorir(getTvNumero());
        }
    }

    /**
     * Callbacks for the screen hosting the balls; this class itself calls only
     * onBolinhaSelecionada.
     */
    public interface Listener {
        void onLimparDezenas();

        void onBolinhaSelecionada(Bolinha bolinha);

        void onPremioDialogShow();
    }
}

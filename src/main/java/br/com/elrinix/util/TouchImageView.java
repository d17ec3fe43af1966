/*
 * Turns touches into changes of one shared image matrix. Each event goes first to the scale
 * detector, whose listener zooms around the fingers, and then to the drag switch, which moves the
 * image with one finger. After each zoom or drag, manterNosLimites corrects the matrix, and only
 * then is it applied with setImageMatrix. ajustarNaTela rebuilds the matrix from scratch when the
 * drawable or the view size changes, which also resets escala.
 */
package br.com.elrinix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user can zoom with two fingers and drag with one. The image starts fitted and
 * centred in the view; zoom goes from that fit (1x) to ESCALA_MAXIMA, and the image is kept from
 * being dragged away from the view's edges.
 */
@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {

    private static final float ESCALA_MINIMA = 1f;
    private static final float ESCALA_MAXIMA = 4f;

    /**
     * Holds the fit scale, the zoom and the translation together. Gestures only post onto it;
     * ajustarNaTela alone resets it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Scratch rectangle reused on each correction, so move events allocate nothing.
     */
    private final RectF limites = new RectF();
    private ScaleGestureDetector scaleDetector;

    /**
     * Zoom relative to the fitted image.
     */
    private float escala = 1f;
    private float ultimoX;
    private float ultimoY;
    private boolean arrastando = false;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Only the MATRIX scale type makes the view draw with setImageMatrix; any other type would
        // ignore the matrix.
        setScaleType(ScaleType.MATRIX);
        setClickable(true);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Before layout the width is still 0, so the fit returns early and waits for
        // onSizeChanged.
        ajustarNaTela();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ajustarNaTela();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }

        // The detector sees every event first, so isInProgress is already current for the move
        // check below.
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ultimoX = event.getX();
                ultimoY = event.getY();
                arrastando = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (arrastando && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - ultimoX, event.getY() - ultimoY);
                    manterNosLimites();
                    setImageMatrix(matrix);
                    ultimoX = event.getX();
                    ultimoY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Dragging starts again only with a new single touch, so the image does not jump.
                arrastando = false;
                break;
            case MotionEvent.ACTION_UP:
                arrastando = false;
                performClick();
                break;
            case MotionEvent.ACTION_CANCEL:
                arrastando = false;
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Fits the whole image in the view, centred, and resets the zoom.
     */
    private void ajustarNaTela() {
        Drawable drawable = getDrawable();
        int largura = getWidth();
        int altura = getHeight();

        if (drawable == null || largura == 0 || altura == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }

        float larguraImagem = drawable.getIntrinsicWidth();
        float alturaImagem = drawable.getIntrinsicHeight();
        // The smaller ratio fits both sides. A 1000x500 view and a 2000x500 image give min(0.5, 1)
        // = 0.5, so the image becomes 1000x250 and is moved down by (500 - 250) / 2 = 125.
        float ajuste = Math.min(largura / larguraImagem, altura / alturaImagem);

        matrix.reset();
        matrix.postScale(ajuste, ajuste);
        matrix.postTranslate((largura - larguraImagem * ajuste) / 2f, (altura - alturaImagem * ajuste) / 2f);
        escala = 1f;
        setImageMatrix(matrix);
    }

    /**
     * A side of the image narrower than the view stays centred; a wider one may not leave a gap at
     * either edge.
     */
    private void manterNosLimites() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        limites.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Maps the image's own rectangle to where it is now drawn in the view.
        matrix.mapRect(limites);

        matrix.postTranslate(
                deslocamento(limites.left, limites.right, getWidth()),
                deslocamento(limites.top, limites.bottom, getHeight()));
    }

    private float deslocamento(float inicio, float fim, int tamanhoView) {
        float tamanho = fim - inicio;

        if (tamanho <= tamanhoView) {
            // For a view of 1000 and an image spanning 100 to 700 (600 wide), the shift is (1000 -
            // 600) / 2 - 100 = 100, so the image then spans 200 to 800.
            return (tamanhoView - tamanho) / 2f - inicio;
        }
        if (inicio > 0) {
            // A gap at the start is closed by moving back by inicio; a gap at the end is closed by
            // the next check.
            return -inicio;
        }
        if (fim < tamanhoView) {
            return tamanhoView - fim;
        }
        return 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float novaEscala = Math.max(ESCALA_MINIMA, Math.min(ESCALA_MAXIMA, escala * detector.getScaleFactor()));
            // Only the remaining step goes to the matrix. With escala 3.5 and a factor of 1.5,
            // 5.25 is clamped to 4, so fator is 4 / 3.5, about 1.14.
            float fator = novaEscala / escala;
            escala = novaEscala;

            // The pivot is the fingers' focus point, so the spot under them stays in place.
            matrix.postScale(fator, fator, detector.getFocusX(), detector.getFocusY());
            manterNosLimites();
            setImageMatrix(matrix);
            return true;
        }
    }
}

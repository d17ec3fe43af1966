/*
 * Shows a draggable overlay window that plays a YouTube video above other apps, plus helpers for
 * toasts, the overlay permission and picking a live-video entry from a media list. One window
 * comes from getSimpleFloatingWindow. setVideoId loads a video into it, show adds it when overlay
 * permission is granted, and dismiss or the close button removes it. Dragging changes x and y of
 * the shared layoutParams and pushes them to the window manager.
 */
package br.com.elrinix.util

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.Toast
import br.com.elrinix.R
import br.com.elrinix.model.Midia
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerCallback
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class SimpleFloatingWindow(val context: Context) {


    /**
     * Raw screen coordinates of where the current touch went down (first) and of the previous
     * event (last).
     */
    private var firstX: Int = 0
    private var firstY: Int = 0
    private var lastX: Int = 0
    private var lastY: Int = 0
    private var touchConsumedByMove: Boolean = false
    var isShowing = false
    private var windowManager: WindowManager? = null
    private var floatView: View = LayoutInflater.from(context).inflate(R.layout.layout_video_player, null)
    private var youTubePlayerView: YouTubePlayerView? = null
    /**
     * Centre gravity makes x and y offsets from the screen centre, both starting at 0;
     * FLAG_NOT_FOCUSABLE leaves key input to the window below.
     */
    private var layoutParams = WindowManager.LayoutParams().apply {
        format = PixelFormat.TRANSPARENT
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_TOAST
        }
        gravity = Gravity.CENTER
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }


    private fun getWindowManager(): WindowManager? {
        if (windowManager == null) {
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        }
        return windowManager
    }


    /**
     * Returns touchConsumedByMove as last set by a move event; down and up leave it unchanged, so
     * after a drag the up event reports the touch as consumed.
     */
    private val onTouchListener: View.OnTouchListener = View.OnTouchListener { view, event ->
        // Total distance dragged since the touch went down, measured before this event
        val dx = lastX - firstX
        val dy = lastY - firstY

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                firstX = lastX
                firstY = lastY
            }

            MotionEvent.ACTION_UP -> view.performClick()

            MotionEvent.ACTION_MOVE -> {
                var moveX = event.rawX.toInt() - lastX
                var moveY = event.rawY.toInt() - lastY
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()

                // The threshold tests the drag made before this event, so the window only moves
                // once the finger is 5 px from the start on some axis. Example: down at (100,100),
                // move to (103,102) has dx=0; move to (106,100) has dx=3; move to (108,100) has
                // dx=6, so the window shifts by 2 px and the earlier steps are never applied.
                if (Math.abs(dx) < 5 && Math.abs(dy) < 5) {
                    touchConsumedByMove = false
                } else if (event.pointerCount == 1) {
                    layoutParams.x += moveX
                    layoutParams.y += moveY
                    touchConsumedByMove = true
                    getWindowManager()?.updateViewLayout(floatView, layoutParams)
                } else {
                    touchConsumedByMove = false
                }
            }
        }
        touchConsumedByMove
    }

    init {
        floatView.run {
            findViewById<ImageButton>(R.id.closeImageButton).setOnClickListener { dismiss() }
            setOnTouchListener(onTouchListener)
        }
    }

    /**
     * The first call initialises the player view with a listener that loads the video once ready;
     * later calls reuse the ready player and call the listener directly, loading the new id
     * without initialising again.
     */
    fun setVideoId(
        videoId: String,
    ) {
        val listener = PlayerListener(videoId)
        if (youTubePlayerView == null) {
            youTubePlayerView = floatView.findViewById(R.id.youtubePlayerVideo)
            youTubePlayerView!!.initialize(listener)
        } else {
            youTubePlayerView!!.getYouTubePlayerWhenReady(object : YouTubePlayerCallback {
                override fun onYouTubePlayer(youTubePlayer: YouTubePlayer) {
                    listener.onReady(youTubePlayer)
                }
            })
        }
    }

    fun show() {
        // Without overlay permission nothing is added and isShowing stays false, so dismiss then
        // does nothing.
        if (context.canDrawOverlays) {
            isShowing = true
            getWindowManager()?.addView(floatView, layoutParams)
        }
    }

    fun dismiss() {
        if (isShowing) {
            getWindowManager()?.removeView(floatView)
            isShowing = false
        }
    }

    companion object {
        private var simpleFloatingWindow: SimpleFloatingWindow? = null

        /**
         * Only the context from the first call is kept. The lock stops two threads from each
         * creating a window.
         */
        fun getSimpleFloatingWindow(context: Context): SimpleFloatingWindow {
            return synchronized(this) {
                if (simpleFloatingWindow == null) {
                    simpleFloatingWindow = SimpleFloatingWindow(context = context)
                }
                simpleFloatingWindow!!
            }
        }

    }

    class PlayerListener(private val videoId: String) :
        AbstractYouTubePlayerListener() {

        override fun onReady(youTubePlayer: YouTubePlayer) {
            super.onReady(youTubePlayer)
            youTubePlayer.loadVideo(videoId, 0f)
        }

    }

}

/**
 * Shared across calls so showToast cancels the previous toast, and rapid messages replace each
 * other instead of queuing; a null message leaves it alone.
 */
private var toast: Toast? = null

/**
 * The tipo value that getVideoIdMidias matches.
 */
private const val LIVE_YOUTUBE = 3

fun Context.showToast(message: CharSequence?) {
    if (message != null) {
        toast?.cancel()

        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).also {
            it.show()
        }
    }
}

/*
 This is a helper method to check if app have display over other apps permissions or not
 */
val Context.canDrawOverlays: Boolean
    get() = if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        // Settings.canDrawOverlays exists only from API 23, so earlier versions report true.
        true
    } else {
        Settings.canDrawOverlays(this)
    }

/**
 * Returns the url of the first media whose tipo equals LIVE_YOUTUBE, or null for a null or empty
 * list or when none matches.
 */
fun getVideoIdMidias(midias: ArrayList<Midia>?): String? {
    if (!midias.isNullOrEmpty()) {
        for (midia in midias) {
            if (midia.tipo == LIVE_YOUTUBE) {
                return midia.url
            }
        }
    }

    return null
}

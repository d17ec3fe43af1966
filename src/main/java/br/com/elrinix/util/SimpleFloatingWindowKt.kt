@file:JvmName("SimpleFloatingWindowKt")

package br.com.elrinix.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import br.com.elrinix.model.Midia

private var toast: Toast? = null

private const val LIVE_YOUTUBE = 3

fun Context.showToast(message: CharSequence?) {
    if (message != null) {
        // Cancels the previous toast so a new message replaces it instead of queuing behind it.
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
        true
    } else {
        Settings.canDrawOverlays(this)
    }

/**
 * Returns the url of the first midia whose tipo is LIVE_YOUTUBE; null for a null or empty list or
 * no match.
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

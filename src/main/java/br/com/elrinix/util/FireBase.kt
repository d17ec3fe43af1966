/*
 * Logs an analytics event through MainActivity's analytics instance; any other or null activity
 * does nothing, and a null event name throws.
 */
package br.com.elrinix.util

import android.app.Activity
import android.os.Bundle
import br.com.elrinix.view.MainActivity

class FireBase {

    companion object {

        fun logFireBaseEvent(event: String?, args: Bundle?, activity: Activity?) {
            if (activity is MainActivity && activity.mFirebaseAnalytics != null) {
                activity.mFirebaseAnalytics.logEvent(event!!, args)
            }
        }
    }
}

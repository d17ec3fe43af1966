/*
 * Gives dialogs one analytics helper: an event is logged only when the activity is a MainActivity
 * whose mFirebaseAnalytics is set; otherwise nothing happens.
 */
package br.com.elrinix.dialogs;

import android.app.Activity;
import android.os.Bundle;

import br.com.elrinix.view.MainActivity;

abstract class GenericDialog {
    public void logFireBaseEvent(String event, Bundle bundle, Activity activity){
        if(activity instanceof MainActivity)
            if(((MainActivity) activity).mFirebaseAnalytics != null)
                ((MainActivity) activity).mFirebaseAnalytics.logEvent(event, bundle);
    }
}

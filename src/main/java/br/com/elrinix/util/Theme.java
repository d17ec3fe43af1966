/*
 * Keeps a process-wide theme choice and applies it to activities. changeToTheme stores the choice
 * and restarts the activity, whose onCreate must then call onActivityCreateSetTheme before
 * inflating views.
 */
package br.com.elrinix.util;

import android.app.Activity;
import android.content.Intent;

import br.com.elrinix.R;

public class Theme {

    public static final int PRODUCAO  = 0;
    public static final int DESENVOLVIMENTO  = 1;
    private static int sTheme;
    public static void changeToTheme(Activity activity, int theme){

        sTheme = theme;
        activity.finish();
        activity.startActivity(new Intent(activity, activity.getClass()));
    }
    public static void onActivityCreateSetTheme(Activity activity)
    {
        switch (sTheme)
        {
            // sTheme starts at 0, which is PRODUCAO, and any value other than the two codes also
            // falls through to the production theme.
            default:
            case PRODUCAO:
                activity.setTheme(R.style.AppThemeProd);
                break ;
            case DESENVOLVIMENTO:
                activity.setTheme(R.style.AppThemeDev);
                break;
        }
    }
}

package br.com.elrinix.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the given activity.
 */
public class ManageKeyBoard {

    private Activity mActivity;

    public ManageKeyBoard(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Hides the keyboard from the view that has the focus, or from the window when nothing has
     * it. Does nothing without an activity.
     */
    public void disableKeyboard() {
        if (mActivity == null) {
            return;
        }

        View view = mActivity.getCurrentFocus();
        if (view == null && mActivity.getWindow() != null) {
            view = mActivity.getWindow().getDecorView();
        }
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

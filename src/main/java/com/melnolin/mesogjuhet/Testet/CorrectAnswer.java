/*
 * The question popup is closed before a separate alert shows the stored answer; its OK button has
 * no listener and only closes the alert.
 */
package com.melnolin.mesogjuhet.Testet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.melnolin.mesogjuhet.R;

/** The "show the answer?" popup's yes: closes the question and shows the answer. */
public class CorrectAnswer {
    private final Activity activity;
    private final Dialog popup;
    private final String pergjigjja;

    public CorrectAnswer(Activity activity, Dialog popup, String pergjigjja) {
        this.activity = activity;
        this.popup = popup;
        this.pergjigjja = pergjigjja;
    }

    public void showPopup() {
        // The question popup is closed first, so the alert does not open on top of it.
        popup.dismiss();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.pergjigjja_sakte)
                .setMessage(pergjigjja)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}

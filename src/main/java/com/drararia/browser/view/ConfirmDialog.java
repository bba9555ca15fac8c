/*
 * Builds an AlertDialog for the given activity and returns it unshown; the caller calls show.
 */
package com.drararia.browser.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ConfirmDialog {

    /**
     * A message with a positive button, and a negative one unless negative is null. The one-button
     * form can't be cancelled: only its button closes it.
     */
    public static Dialog create(Activity activity, String message, String negative, String positive,
                                DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which tells them apart by which: BUTTON_POSITIVE or
        // BUTTON_NEGATIVE. Example: create(activity, message, null, positive, listener) gives one
        // button and setCancelable(false).
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(negative != null)
                .setPositiveButton(positive, listener);
        if (negative != null) {
            builder.setNegativeButton(negative, listener);
        }
        return builder.create();
    }
}

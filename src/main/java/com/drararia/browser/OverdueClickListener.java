/*
 * Whatever button index arrives, the dialog is dismissed first and the activity is finished after
 * it, so the dialog's window is gone before its activity ends.
 */
package com.drararia.browser;

import android.content.DialogInterface;

/**
 * The trial dialog's only button ends the app.
 */
class OverdueClickListener implements DialogInterface.OnClickListener {
    final BrowerseActivity activity;

    OverdueClickListener(BrowerseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}

// Stand-in for the ZLoading library's dialog (the library is not served): a spinner, or a bar, in
// the given colour above the hint text.
package com.zyao89.view.zloading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ZLoadingDialog {
    private final Context context;
    private Dialog dialog;
    private Z_TYPE type = Z_TYPE.SPINNER;
    private int color;
    private String hintText = "";

    public ZLoadingDialog(Context context) {
        this.context = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.type = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.color = color;
        return this;
    }

    public ZLoadingDialog setHintText(String hintText) {
        this.hintText = hintText;
        return this;
    }

    public void show() {
        if (dialog == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
            layout.setPadding(padding, padding, padding, padding);
            ProgressBar progressBar = type == Z_TYPE.BAR
                    ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            layout.addView(progressBar);
            TextView hint = new TextView(context);
            hint.setText(hintText);
            layout.addView(hint);
            dialog = new Dialog(context);
            dialog.setContentView(layout);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}

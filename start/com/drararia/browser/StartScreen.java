/*
 * Resolves the launcher activity from the manifest's launch intent and builds it through setup. It
 * then plays the web view finishing its load and receiving a title, and idles the main looper
 * until three dialogs have been shown or about 5 s pass. Finally it prints the toolbar title, the
 * last loaded URL and each open dialog's text. It composes a screenshot by drawing the activity's
 * decor view first and each showing dialog centred on top of it.
 */
package com.drararia.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import servers.ReplacementServers;

/**
 * The start command (see README): launches the app through its manifest's launcher intent with the
 * replacement servers running, prints what the screen shows and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

    @Test
    public void start() throws Exception {
        // Started before the activity is built, so requests made during its creation reach the
        // replacement servers.
        ReplacementServers.start();
        Context context = RuntimeEnvironment.getApplication();
        // launch is null when the manifest declares no launcher activity, and getComponent on the
        // next line then throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // Passing the launch intent lets the activity see the same intent a real launch would give
        // it.
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        // Robolectric's WebView does not load pages or report progress, so the chrome client is
        // called by hand to drive whatever the app does at 100% and on a title.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Web App");
        // The count includes dialogs shown and then dismissed. The loop stops at three or after 50
        // rounds of 100 ms.
        for (int i = 0; i < 50 && ShadowDialog.getShownDialogs().size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Runs work posted during the last sleep before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("toolbar title: " + ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle());
        System.out.println("loaded URL: " + shadowOf(webView).getLastLoadedUrl());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Dialogs without an android.R.id.message view, for example custom layouts, print
                // their class name instead.
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("dialog: " + (message != null ? message.getText() : dialog.getClass().getSimpleName()));
            }
        }
        View decor = activity.getWindow().getDecorView();
        // The size comes from the layout done by setup; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View window = dialog.getWindow().getDecorView();
            // Skips dismissed dialogs and any that were never laid out, whose width is 0.
            if (dialog.isShowing() && window.getWidth() > 0) {
                canvas.save();
                // Centres the dialog. For example, a 480 px wide decor and a 320 px wide dialog
                // shift it right by 80 px.
                canvas.translate((decor.getWidth() - window.getWidth()) / 2f, (decor.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
        ReplacementServers.stop();
    }
}

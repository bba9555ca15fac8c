/*
 * Exercises ConfirmDialog, ScreenshotsPopup and AppStorage on a Robolectric activity, with native
 * graphics so bitmaps and drawing give real pixels. The dialog test puts listener calls and
 * dismissals into one list, which checks both which way out was taken and in what order. The
 * screenshot test serves one red PNG from a local HTTP server for every URL and polls until each
 * page shows it.
 */
package com.drararia.push.popup;

import static com.drararia.support.TestSupport.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.drararia.push.R;
import com.drararia.push.storage.AppStorage;
import com.drararia.support.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PopupTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void confirmDialogShowsItsTextAndEachWayOutDismissesIt() {
        List<String> got = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity, "Title", "Content", true) {
            public void onDismiss() {
                got.add("dismissed");
            }
        };
        dialog.setListener(new ConfirmDialog.OnConfirmListener() {
            public void onConfirm() {
                got.add("confirm");
            }

            public void onCancel() {
                got.add("cancel");
            }
        });
        dialog.show();
        assertTrue(dialog.isPopupShowing());
        assertEquals("Title", dialog.getTitleText().getText().toString());
        assertEquals("Content", dialog.getContentText().getText().toString());
        // Per the expected list, a button click calls onDismiss before onConfirm or onCancel. Each
        // later show reopens the dialog so that the next way out can be tried.
        dialog.getSureButton().performClick();
        dialog.show();
        dialog.getCancelButton().performClick();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The back key is dispatched through the content view, so that view must be able to take
        // focus first.
        assertTrue(dialog.contentView.requestFocus());
        dialog.contentView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isPopupShowing());
        // The back key yields only a dismissal, with no confirm or cancel.
        assertEquals(Arrays.asList("dismissed", "confirm", "dismissed", "cancel", "dismissed"), got);

        // With the flag false the cancel button is hidden, and a null title falls back to
        // R.string.dialog_title.
        ConfirmDialog oneButton = new ConfirmDialog(activity, null, "", false);
        assertEquals(View.GONE, oneButton.getCancelButton().getVisibility());
        assertEquals(activity.getString(R.string.dialog_title), oneButton.getTitleText().getText().toString());
    }

    @Test
    public void screenshotsShowOnePageAnImageEachFromTheStartPageAndATapDismisses() throws Exception {
        Bitmap red = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the 100 quality setting has no effect and each pixel decodes back to
        // exactly Color.RED.
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The same 200 response is served under every path, so shot1.png to shot3.png all return
        // this image.
        HttpServer server = TestSupport.serve(200, "image/png", png.toByteArray());
        try {
            // The server binds to a port the system chooses, which is read back here.
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/shot";
            // The second argument selects the start page: 1 is the second of the three URLs, as
            // the current-item assertion below expects.
            ScreenshotsPopup popup = new ScreenshotsPopup(activity, 1, Arrays.asList(base + "1.png", base + "2.png", base + "3.png"));
            popup.show();
            shadowOf(Looper.getMainLooper()).idle();
            ViewPager pager = (ViewPager) popup.findView(R.id.viewpager);
            assertEquals(3, pager.getAdapter().getCount());
            assertEquals(1, pager.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                // Page images are looked up by the ids 1000, 1001 and 1002, one per URL in order.
                ImageView image = pager.findViewById(1000 + i);
                // Images arrive from another thread, so this polls. Pixel (5, 5) lies inside the
                // 30 by 50 bitmap.
                until(() -> image.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5) == Color.RED);
            }
            View indicator = popup.findView(R.id.indicator);
            Bitmap drawn = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
            indicator.draw(new Canvas(drawn));
            // The indicator is drawn into a bitmap of its own size, and its centre pixel must be
            // #ffae00.
            assertEquals(Color.parseColor("#ffae00"), drawn.getPixel(indicator.getWidth() / 2, indicator.getHeight() / 2));
            // Tapping the image on page 1001 must close the popup.
            pager.findViewById(1001).performClick();
            assertFalse(popup.isPopupShowing());
        } finally {
            // In finally, so the port is freed even when an assertion fails. A delay of 0 stops
            // without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void appStorageFoldersAndSettings() {
        assertTrue(AppStorage.getApkDir(activity).getPath().endsWith("drararia/downApk"));
        assertTrue(AppStorage.getApkDir(activity).isDirectory());
        assertTrue(AppStorage.getIconDir(activity).getPath().endsWith("drararia/icon"));
        // A key that was never written reads back as an empty string; writePref reports true on
        // success.
        assertEquals("", AppStorage.readPref(activity, "deviceToken"));
        assertTrue(AppStorage.writePref(activity, "deviceToken", "t-1"));
        assertEquals("t-1", AppStorage.readPref(activity, "deviceToken"));
    }
}

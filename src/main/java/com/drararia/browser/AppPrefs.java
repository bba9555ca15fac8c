/*
 * Groups small helpers of the browser app: read-only settings from a bundled properties file,
 * camera file creation and toasts, the long-press link handler of a WebView, and permission
 * requests that run queued actions. ConfigPrefs loads its file once and keeps it for the life of
 * the process. PermissionManager keeps waiting actions per permission until the host passes the
 * permission result to onPermissionsResult.
 */
package com.drararia.browser;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.drararia.browser.chrome.WebChromeHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AppPrefs {

    /**
     * The app's settings, from the file assets/config.properties that ships in the app.
     */
    public static class ConfigPrefs {
        /**
         * Loaded on first use and then shared by all callers; it is set even after a failed load,
         * so it is never null after the first call.
         */
        private static Properties config;

        private static synchronized String get(Context context, String key) {
            if (config == null) {
                Properties properties = new Properties();
                try {
                    // If the file is missing or unreadable, the empty or partly loaded Properties
                    // is kept anyway, the file is not read again, and lookups of missing keys
                    // return their defaults.
                    InputStream in = context.getAssets().open("config.properties");
                    properties.load(new InputStreamReader(in, "UTF-8"));
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                config = properties;
            }
            return config.getProperty(key);
        }

        public static boolean getBoolean(Context context, String key, boolean defValue) {
            String value = get(context, key);
            // Boolean.parseBoolean gives true only for "true" in any letter case; any other
            // present value, even 1 or yes, gives false rather than the default.
            return value == null ? defValue : Boolean.parseBoolean(value.trim());
        }

        public static int getInt(Context context, String key, int defValue) {
            String value = get(context, key);
            try {
                // A present but non-numeric value falls back to defValue: "12a" gives defValue,
                // while " 12 " gives 12.
                return value == null ? defValue : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return defValue;
            }
        }

        public static String getString(Context context, String key, String defValue) {
            String value = get(context, key);
            // The value is trimmed, so a value of only spaces comes back empty rather than as
            // defValue.
            return value == null ? defValue : value.trim();
        }
    }

    public static class ConnectionChecker {

        /**
         * A new file in the shared pictures folder, for the camera to write to.
         */
        public static File createImageFile() throws IOException {
            // The timestamp to the second, plus the random part that createTempFile adds, keeps
            // names unique even for two photos taken in the same second.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // mkdirs can fail, for example without storage access; the IOException then names the
            // folder.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
        }

        public static void showToast(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the touched node that WebView.requestFocusNodeHref finds and hands onLongPressUrl its image
     * ("src") when there is one, else its link ("url"), else null.
     */
    public static class HrefHandler extends Handler {
        private final WebChromeHandler handler;

        public HrefHandler(WebChromeHandler handler) {
            super(Looper.getMainLooper());
            this.handler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            String src = msg.getData().getString("src");
            String url = msg.getData().getString("url");
            // An image wins over a link, and when both are empty the handler gets null. For
            // example, an empty src with a set url gives the url.
            handler.onLongPressUrl(!TextUtils.isEmpty(src) ? src : TextUtils.isEmpty(url) ? null : url);
        }
    }

    /**
     * Runs an action at once when its permission is granted, else asks for it and runs the action
     * when the result says it was granted.
     */
    public static class PermissionManager {
        private static PermissionManager instance;
        /**
         * Actions waiting per permission. Several requests for one permission share one list, and
         * all of them run on one result.
         */
        private final Map<String, List<Runnable>> waiting = new HashMap<String, List<Runnable>>();
        /**
         * The application context of the latest request that had to ask, used to recheck grants in
         * onPermissionsResult; it stays null until such a request happens.
         */
        private Context context;

        public static synchronized PermissionManager getInstance() {
            if (instance == null) {
                instance = new PermissionManager();
            }
            return instance;
        }

        public synchronized void request(Activity activity, String permission, Runnable action) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                // When the permission is already granted, the action runs at once on the calling
                // thread and nothing is queued.
                action.run();
                return;
            }
            context = activity.getApplicationContext();
            if (!waiting.containsKey(permission)) {
                waiting.put(permission, new ArrayList<Runnable>());
            }
            waiting.get(permission).add(action);
            // Every permission uses request code 1; onPermissionsResult does not look at it.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        }

        /**
         * The host calls this with the permissions from the system result. Grants are rechecked
         * with checkSelfPermission rather than read from the result.
         */
        public void onPermissionsResult(String[] permissions) {
            List<Runnable> granted = new ArrayList<Runnable>();
            synchronized (this) {
                for (String permission : permissions) {
                    // The list is removed whether or not the permission was granted, so a denial
                    // drops its actions and a later request asks again.
                    List<Runnable> actions = waiting.remove(permission);
                    if (actions != null && ContextCompat.checkSelfPermission(context, permission)
                            == PackageManager.PERMISSION_GRANTED) {
                        granted.addAll(actions);
                    }
                }
            }
            // Actions run after the lock is released, so a long action does not block request
            // calls from other threads.
            for (Runnable action : granted) {
                action.run();
            }
        }
    }
}

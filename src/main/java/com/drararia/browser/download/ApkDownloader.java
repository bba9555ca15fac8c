/*
 * download waits on PermissionManager for storage permission, then starts a new thread running
 * Fetch. Fetch streams the URL's body into a file in the given folder. A name ending in .apk is
 * then handed to the package installer from the UI thread.
 */
package com.drararia.browser.download;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.drararia.analytics.crash.NetworkUtils;
import com.drararia.browser.AppPrefs.PermissionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a file into a folder off the main thread, once storage may be written, and hands an APK
 * to the package installer.
 */
public class ApkDownloader {

    public static void download(final String url, final String dirPath, final Activity activity) {
        PermissionManager.getInstance().request(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new Runnable() {
                    @Override
                    public void run() {
                        // Each permitted request gets its own thread, so network and file work
                        // stay off the main thread.
                        new Thread(new Fetch(url, dirPath, activity)).start();
                    }
                });
    }

    private static class Fetch implements Runnable {
        final String url;
        final String dirPath;
        final Activity activity;

        Fetch(String url, String dirPath, Activity activity) {
            this.url = url;
            this.dirPath = dirPath;
            this.activity = activity;
        }

        @Override
        public void run() {
            String name = NetworkUtils.getUrlFileName(url);
            // If the name taken from the URL is empty, the file is called download. An existing
            // file with the same name is overwritten.
            final File file = new File(dirPath, name.isEmpty() ? "download" : name);
            try {
                // The result of mkdirs is not checked; a folder that can't be made surfaces as an
                // IOException when the file is opened.
                new File(dirPath).mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop. Each pass writes
                // only the n bytes just read into the 8 KB buffer.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
                conn.disconnect();
            } catch (IOException e) {
                Log.e("ApkDownloader", "download of " + url + " failed", e);
                // A failed transfer deletes the partial file, so no truncated APK is left behind.
                file.delete();
                return;
            }
            // The match is case-sensitive, so a name ending in .APK is saved but not installed.
            if (file.getName().endsWith(".apk")) {
                // The file URI goes out with the package-archive MIME type so that the package
                // installer picks it up, and FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }
}

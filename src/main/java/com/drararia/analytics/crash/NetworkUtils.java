/*
 * Queries the ConnectivityManager for the active network, and parses file names and extensions out
 * of URL strings. The URL helpers treat the last '?' as the start of the query, so they search
 * only the text before it.
 */
package com.drararia.analytics.crash;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check below treats
        // that as disconnected.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String network = "";
        // When not connected, the name is empty rather than null.
        if(networkInfo != null && networkInfo.isConnected()) {
            network = networkInfo.getTypeName();
        }

        return network;
    }

    /**
     * Returns the text between the last '?' and the last '/' before it. "a/b.png?x=1" gives
     * "b.png", "a/b.png?u=c/d" too, and a URL with no '/' gives "".
     */
    public static String getUrlFileName(String url) {
        int qIndex = url.lastIndexOf("?");
        // Searching backward from the '?' keeps slashes inside the query, as in "u=c/d", from
        // being picked.
        int slashIndex = url.lastIndexOf("/", qIndex >= 0 ? qIndex : url.length());
        String filenameWithoutPath = "";
        if(slashIndex >= 0) {
            filenameWithoutPath = url.substring(slashIndex + 1);
            if(qIndex >= 0) {
                filenameWithoutPath = url.substring(slashIndex + 1, qIndex);
            }
        }

        return filenameWithoutPath;
    }

    /**
     * Null stays null. "a/b.png?v=2.1" gives ".png" with the dot included, and anything else gives
     * "".
     */
    public static String getUrlExtension(String url) {
        String ext = null;
        if(url == null) {
            ext = null;
        } else {
            ext = "";
            // The backward search starts at the '?', so a dot in the query is skipped. With no '?'
            // the start is -1, nothing is found, and the result stays "".
            int dotIndex = url.lastIndexOf(".", url.lastIndexOf("?"));
            int qIndex = url.lastIndexOf("?");
            if(dotIndex >= 0 && dotIndex < qIndex) {
                ext = url.substring(dotIndex);
                if(qIndex >= 0) {
                    ext = url.substring(dotIndex, qIndex);
                }
            }
        }

        return ext;
    }
}

/*
 * A lazily created singleton reads and writes two ints in a private preferences file. The file is
 * fetched again through BrowserApp's context on every call, so it works only after the
 * application's onCreate has run.
 */
package com.drararia.browser.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;

import com.drararia.browser.app.BrowserApp;

/**
 * The floating back button's position, kept in preferences across starts; (0, 0) until one is kept.
 */
public class PositionStore {

    private static PositionStore instance;

    public static synchronized PositionStore getInstance() {
        if (instance == null) {
            instance = new PositionStore();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return BrowserApp.getContext().getSharedPreferences("position_store", Context.MODE_PRIVATE);
    }

    public Point getBackButtonPosition() {
        return new Point(prefs().getInt("back_x", 0), prefs().getInt("back_y", 0));
    }

    public void setBackButtonPosition(Point point) {
        // commit writes synchronously on the calling thread; BackTouchListener calls it from the
        // drag's up event.
        prefs().edit().putInt("back_x", point.x).putInt("back_y", point.y).commit();
    }
}

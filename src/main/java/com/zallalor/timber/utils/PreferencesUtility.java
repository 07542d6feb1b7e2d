/*
 * Reads and writes two boolean settings, grid layout and dark theme, in the default
 * SharedPreferences; both are false until set.
 */
package com.zallalor.timber.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesUtility {

    private static final String PLAYLIST_IN_GRID = "playlist_in_grid";
    private static final String DARK_THEME = "dark_theme";

    private static PreferencesUtility sInstance;
    /**
     * Static: each getInstance call replaces it with the preferences for the given context, and
     * the static getdarktheme reads whatever was set last, so getInstance must have run at least
     * once before.
     */
    private static SharedPreferences mPreferences;

    public static PreferencesUtility getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesUtility();
        }
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sInstance;
    }

    public static boolean getdarktheme() {
        return mPreferences.getBoolean(DARK_THEME, false);
    }

    public void setDarkTheme(boolean dark) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // read right after sees the new value.
        mPreferences.edit().putBoolean(DARK_THEME, dark).apply();
    }

    public boolean isPlaylistInGrid() {
        return mPreferences.getBoolean(PLAYLIST_IN_GRID, false);
    }

    public void setPlaylistInGrid(boolean grid) {
        mPreferences.edit().putBoolean(PLAYLIST_IN_GRID, grid).apply();
    }
}

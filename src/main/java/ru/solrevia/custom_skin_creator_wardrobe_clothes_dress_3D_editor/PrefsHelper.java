/*
 * Reads and writes ints in the app's default shared preferences; a missing key gives the default
 * passed in.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import android.content.Context;
import android.preference.PreferenceManager;

/** Whole numbers kept in the app's default shared preferences. */
public class PrefsHelper {

    public static int loadInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void saveInt(Context context, String key, int value) {
        // apply() saves in the background, yet a loadInt right after already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}

/*
 * Reads the screen height in pixels and the density, pixels per dp, from the context's display
 * metrics.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.util;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}

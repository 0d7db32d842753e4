/*
 * Picks a launch or view intent from the skin system property, drives MainActivity through setup
 * under Robolectric, then reads tab colours, the counter text, the parts list and two private
 * bitmaps to print a summary. The reflection reads rely on the activity holding fields named
 * currentSkin and renderer, and on renderer holding skin.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The start, run by the README's start command; the default test run skips it. It opens
 * MainActivity as a launcher does, or with -Dskin=FILE as another app's view intent on that image,
 * and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Only tabs listed here are checked for highlighting.
     */
    private static final int[] TABS = {R.id.tv_part_eyes, R.id.tv_part_glass, R.id.tv_part_hair,
            R.id.tv_part_hat, R.id.tv_part_jacket, R.id.tv_part_pants, R.id.tv_part_skin, R.id.tv_part_mob};

    @Test
    public void start() {
        String file = System.getProperty("skin", "");
        // An unset property yields the empty default, choosing the launcher intent; otherwise a
        // relative path is made absolute so the file URI names the same file.
        Intent intent = file.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file).getAbsoluteFile()));
        // setup() runs create, start and resume, so the views exist before they are read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        int selected = activity.getResources().getColor(R.color.selected_text, null);
        for (int id : TABS) {
            TextView tab = (TextView) activity.findViewById(id);
            // Highlighting is found by exact colour match, so several tabs or none may print.
            if (tab.getCurrentTextColor() == selected) {
                System.out.println("Highlighted tab: " + tab.getText());
            }
        }
        System.out.println("Counter: " + ((TextView) activity.findViewById(R.id.tv_part_info)).getText());
        RecyclerView parts = (RecyclerView) activity.findViewById(R.id.recycler_parts);
        // getChildCount counts only laid-out rows, so it can be below the adapter's count.
        System.out.println("Parts listed: " + parts.getAdapter().getItemCount() + " (" + parts.getChildCount() + " shown)");
        Bitmap skin = ReflectionHelpers.getField(activity, "currentSkin");
        // The renderer's bitmap is read apart from currentSkin so both sizes can be compared.
        Bitmap shown = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "renderer"), "skin");
        System.out.println("Skin: " + (skin == null ? "none" : skin.getWidth() + "x" + skin.getHeight())
                + ", on the model: " + shown.getWidth() + "x" + shown.getHeight());
    }
}

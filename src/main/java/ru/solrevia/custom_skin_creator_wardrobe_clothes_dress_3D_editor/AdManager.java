// Plain stand-in for the ad service: no network and no ad SDK. The banner is a placeholder view
// with a word in its container, the interstitial a placeholder dialog shown once after loading.
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A single shared instance, made on first use, holds the banner and interstitial state, so every
 * screen works with the same ones.
 */
public class AdManager {
    private static AdManager instance;

    private TextView banner;
    private Activity interstitialActivity;

    /**
     * Synchronized so two threads asking at once still get one instance.
     */
    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Any earlier banner is taken out of its container first, so only the latest call's container
     * holds one; the unit id is kept only as the view's content description.
     */
    public void showBanner(Activity activity, LinearLayout container, String unitId) {
        destroyBanner();
        banner = new TextView(activity);
        banner.setText(R.string.ad_placeholder);
        banner.setContentDescription(unitId);
        container.addView(banner);
    }

    public void pauseBanner() {
        if (banner != null) {
            banner.setEnabled(false);
        }
    }

    public void resumeBanner() {
        if (banner != null) {
            banner.setEnabled(true);
        }
    }

    public void destroyBanner() {
        // A banner never added, or already taken out, has no parent and is simply forgotten.
        if (banner != null && banner.getParent() != null) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }

    public void loadInterstitial(Activity activity) {
        interstitialActivity = activity;
    }

    /**
     * Shows nothing unless loadInterstitial came first; clearing the activity afterwards makes
     * each load good for one dialog.
     */
    public void showInterstitial() {
        if (interstitialActivity == null) {
            return;
        }
        new AlertDialog.Builder(interstitialActivity)
                .setMessage(R.string.ad_placeholder)
                .setPositiveButton(android.R.string.ok, null)
                .show();
        interstitialActivity = null;
    }
}

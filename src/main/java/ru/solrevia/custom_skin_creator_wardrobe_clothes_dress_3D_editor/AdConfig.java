/*
 * One public constant: the unit id string for the banner ad.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

/** Ad unit ids; AdManager is a stand-in, so this is a placeholder. */
public class AdConfig {
    public static final String adUnitIdAlt = "placeholder-banner-unit";
}

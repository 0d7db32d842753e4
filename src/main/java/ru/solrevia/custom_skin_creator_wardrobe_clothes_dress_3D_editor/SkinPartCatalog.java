/*
 * Static lists of the parts each editor tab offers, two names apiece, each matching an asset
 * SkinParts/<name>.png. A name's order is its adapter position, so picking the second one shows as
 * "2 / 2" on the screen.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of each tab. Every getter returns a new list, since MainActivity clears the list it
 * shows before asking for the next one.
 */
public class SkinPartCatalog {

    public static List<SkinPart> getEyesParts() {
        return parts("eyes_blue", "eyes_green");
    }

    public static List<SkinPart> getGlassesParts() {
        return parts("glasses_black", "glasses_red");
    }

    public static List<SkinPart> getHairParts() {
        return parts("hair_brown", "hair_blond");
    }

    public static List<SkinPart> getHatParts() {
        return parts("hat_red", "hat_blue");
    }

    public static List<SkinPart> getJacketParts() {
        return parts("jacket_green", "jacket_purple");
    }

    public static List<SkinPart> getPantsParts() {
        return parts("pants_navy", "pants_grey");
    }

    public static List<SkinPart> getSkinParts() {
        return parts("skin_dark", "skin_pale");
    }

    public static List<SkinPart> getMobParts() {
        return parts("mob_green", "mob_bone");
    }

    /**
     * Builds a fresh ArrayList in the order given; no names give an empty list.
     */
    private static List<SkinPart> parts(String... names) {
        List<SkinPart> list = new ArrayList<>();
        for (String name : names) {
            list.add(new SkinPart(name));
        }
        return list;
    }
}

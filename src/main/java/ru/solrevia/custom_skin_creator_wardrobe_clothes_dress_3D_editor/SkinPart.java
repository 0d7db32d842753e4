/*
 * Holds one fixed part name, which the adapter uses both for the asset path and for the cache
 * file's name.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

/**
 * One ready-made part. Its image ships as assets/SkinParts/&lt;name&gt;.png, a 64×64 skin-layout
 * texture that is transparent except where the part covers the skin.
 */
public class SkinPart {
    private final String name;

    public SkinPart(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

/*
 * needsConversion picks out skins twice as wide as tall, and convert copies one into a square
 * bitmap whose empty lower half gets a left leg and left arm, each built face by face from the
 * right limb. Layout coordinates are in 64-pixel units times scale, so larger skins keep the same
 * layout.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render;

import android.graphics.Bitmap;

/** Turns skins of the old 64×32 layout into the 64×64 one that the renderer draws. */
public class SkinTextureUtils {

    public static boolean needsConversion(Bitmap skin) {
        // 64×32 gives 64 == 64, true; 64×64 gives false; 128×64 counts too and converts at scale
        // 2.
        return skin.getHeight() * 2 == skin.getWidth();
    }

    /**
     * Keeps the top half and gives the lower half a left leg and a left arm, each the right one
     * mirrored: every face is flipped, and the outer and inner sides swap places.
     */
    public static Bitmap convert(Bitmap skin) {
        int width = skin.getWidth();
        int scale = width / 64;
        // getPixels fills only the first height rows of this square buffer, so the lower half
        // starts as zero, fully transparent.
        int[] pixels = new int[width * width];
        skin.getPixels(pixels, 0, width, 0, 0, width, skin.getHeight());
        // Right leg at (0, 16) becomes the left leg at (16, 48), right arm at (40, 16) the left
        // arm at (32, 48), where SkinRenderer's BOXES read them.
        mirrorLimb(pixels, width, scale, 0, 16, 16, 48);
        mirrorLimb(pixels, width, scale, 40, 16, 32, 48);
        Bitmap converted = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        converted.setPixels(pixels, 0, width, 0, 0, width, width);
        return converted;
    }

    private static void mirrorLimb(int[] pixels, int width, int scale, int sx, int sy, int dx, int dy) {
        mirrorFace(pixels, width, scale, sx + 4, sy, dx + 4, dy, 4, 4);
        mirrorFace(pixels, width, scale, sx + 8, sy, dx + 8, dy, 4, 4);
        mirrorFace(pixels, width, scale, sx, sy + 4, dx + 8, dy + 4, 4, 12);
        mirrorFace(pixels, width, scale, sx + 4, sy + 4, dx + 4, dy + 4, 4, 12);
        mirrorFace(pixels, width, scale, sx + 8, sy + 4, dx, dy + 4, 4, 12);
        mirrorFace(pixels, width, scale, sx + 12, sy + 4, dx + 12, dy + 4, 4, 12);
    }

    private static void mirrorFace(int[] pixels, int width, int scale, int sx, int sy, int dx, int dy,
                                   int faceWidth, int faceHeight) {
        int w = faceWidth * scale;
        for (int y = 0; y < faceHeight * scale; y++) {
            for (int x = 0; x < w; x++) {
                // Pixel x of a face lands at w-1-x: old (4, 20), x = 0 of the leg's front, goes to
                // 20 + 3 = 23 on row 52.
                pixels[(dy * scale + y) * width + dx * scale + w - 1 - x] =
                        pixels[(sy * scale + y) * width + sx * scale + x];
            }
        }
    }
}

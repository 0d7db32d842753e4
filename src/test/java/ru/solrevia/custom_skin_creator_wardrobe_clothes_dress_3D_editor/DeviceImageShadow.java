/*
 * Opens the Uri through the given resolver and decodes that stream, so tests can hand MainActivity
 * a real image file and check its pixels.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * Test host (robolectric.properties names it): decodes MediaStore.Images.Media.getBitmap from
 * the content resolver as a device does, where Robolectric's own answers a blank 100×100 bitmap.
 */
@Implements(MediaStore.Images.Media.class)
public class DeviceImageShadow {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        try {
            // An undecodable stream makes this return null; finally closes the stream either way.
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}

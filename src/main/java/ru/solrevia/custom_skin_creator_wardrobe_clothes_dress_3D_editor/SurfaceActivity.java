/*
 * Builds a renderer that shows the placeholder raw image, swaps in the skin decoded from
 * EXTRA_SKIN when the bytes decode, converting a 64×32 skin first, and shows it full screen on a
 * GL surface with drag turning enabled. The GL thread follows the activity's pause and resume.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;

import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render.SkinGLSurfaceView;
import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render.SkinRenderer;
import ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render.SkinTextureUtils;

/** The 3D view: the skin sent as PNG bytes in EXTRA_SKIN, full screen on a turning model. */
public class SurfaceActivity extends Activity {
    private SkinGLSurfaceView surfaceView;
    private SkinRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        renderer = new SkinRenderer(this, R.raw.nullchar, true);
        byte[] bytes = getIntent().getByteArrayExtra("EXTRA_SKIN");
        // Missing or undecodable bytes leave the placeholder on the model.
        if (bytes != null) {
            Bitmap skin = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (skin != null) {
                renderer.setSkin(SkinTextureUtils.needsConversion(skin) ? SkinTextureUtils.convert(skin) : skin);
            }
        }
        surfaceView = new SkinGLSurfaceView(this);
        // The density turns touch pixels into dp; GLSurfaceView needs its renderer set before the
        // view is shown.
        surfaceView.attachRenderer(renderer, getResources().getDisplayMetrics().density);
        renderer.controls.setEnabled(true);
        setContentView(surfaceView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GLSurfaceView needs these calls to stop and restart its render thread along with the
        // activity.
        surfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
    }
}

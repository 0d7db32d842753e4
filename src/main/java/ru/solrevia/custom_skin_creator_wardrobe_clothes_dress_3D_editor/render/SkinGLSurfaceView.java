/*
 * Turns touch moves into drag calls on the attached renderer's controls, each the move since the
 * previous event divided by density, so a drag of a given length in dp turns the model equally on
 * every screen.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** The surface that shows the model; a drag on it, measured in dp, turns the model. */
public class SkinGLSurfaceView extends GLSurfaceView {
    private SkinRenderer renderer;
    private float density = 1f;
    private float lastX;
    private float lastY;

    public SkinGLSurfaceView(Context context) {
        super(context);
    }

    public SkinGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachRenderer(SkinRenderer renderer, float density) {
        this.renderer = renderer;
        this.density = density;
        // GLSurfaceView accepts setRenderer only once per view, so this may be called only once
        // too.
        setRenderer(renderer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            renderer.controls.drag((event.getX() - lastX) / density, (event.getY() - lastY) / density);
        }
        // Updated on every event, so a DOWN sets the start and the first MOVE measures from it; at
        // density 2 an 80-pixel move is 40 dp, a 20° turn.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}

/*
 * Holds the yaw and pitch that drags set on the UI thread and the renderer reads each frame on the
 * GL thread, hence volatile; drags are ignored until setEnabled(true).
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render;

/** The model's turn angles, in degrees, changed by drags while enabled. */
public class RotationControls {
    private boolean enabled;
    volatile float yaw;
    volatile float pitch;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A drag of dx, dy dp turns the model half a degree per dp; the tilt stays within ±90°. */
    void drag(float dx, float dy) {
        if (!enabled) {
            return;
        }
        yaw += dx * 0.5f;
        // Pitch 80 with dy 30 gives 95, clamped to 90.
        pitch = Math.max(-90f, Math.min(90f, pitch + dy * 0.5f));
    }
}

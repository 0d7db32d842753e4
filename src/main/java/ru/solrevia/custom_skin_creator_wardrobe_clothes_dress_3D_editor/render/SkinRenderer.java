/*
 * Builds the model once, in the constructor, into two direct float buffers of positions and
 * texture coordinates, then draws it each frame on the GL thread as plain triangles with the skin
 * as one texture. A skin passed to setSkin from any thread is uploaded at the start of the next
 * frame, and a new GL context makes the current skin upload again. The turn comes from controls,
 * which touch changes, plus the renderer's own spin when autoRotate is set.
 */
package ru.solrevia.custom_skin_creator_wardrobe_clothes_dress_3D_editor.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the player model with OpenGL ES 1: head, body, arms and legs, each a box textured from
 * the 64×64 skin layout, and the outer layer as slightly larger boxes around them. Units are
 * skin pixels, with the feet at y = 0 and the front facing +z.
 */
public class SkinRenderer implements GLSurfaceView.Renderer {

    // x, y, z of the box's lowest corner, its width, height and depth, then u, v of the base
    // layer's texture and u, v of the outer layer's: head, body, right arm, left arm, right leg,
    // left leg.
    private static final int[][] BOXES = {
            {-4, 24, -4, 8, 8, 8, 0, 0, 32, 0},
            {-4, 12, -2, 8, 12, 4, 16, 16, 16, 32},
            {-8, 12, -2, 4, 12, 4, 40, 16, 40, 32},
            {4, 12, -2, 4, 12, 4, 32, 48, 48, 48},
            {-4, 0, -2, 4, 12, 4, 0, 16, 0, 32},
            {0, 0, -2, 4, 12, 4, 16, 48, 0, 48},
    };
    /**
     * 6 boxes × 2 layers × 6 faces × 6 vertices = 432, since each face is two triangles that share
     * no vertices.
     */
    private static final int VERTEX_COUNT = BOXES.length * 2 * 6 * 6;

    /**
     * Public so the view and the activity can reach it; drags turn the model only after
     * controls.setEnabled(true).
     */
    public final RotationControls controls = new RotationControls();

    private final boolean autoRotate;
    /**
     * Direct, native-order buffers, as GL reads them outside the Java heap: 432 × 3 position
     * floats and 432 × 2 texture floats.
     */
    private final FloatBuffer vertices = floatBuffer(VERTEX_COUNT * 3);
    private final FloatBuffer texCoords = floatBuffer(VERTEX_COUNT * 2);
    /**
     * GL name of the one skin texture, made anew per context in onSurfaceCreated.
     */
    private final int[] texture = new int[1];
    private float spin;

    private Bitmap skin;
    /**
     * skin and skinChanged are guarded by this renderer's lock; true from the start so the first
     * frame uploads the placeholder.
     */
    private boolean skinChanged = true;

    /**
     * @param placeholderId the image shown until a skin is set
     * @param autoRotate whether the model also turns slowly by itself
     */
    public SkinRenderer(Context context, int placeholderId, boolean autoRotate) {
        this.autoRotate = autoRotate;
        skin = BitmapFactory.decodeResource(context.getResources(), placeholderId);
        for (int[] box : BOXES) {
            addBox(box[0], box[1], box[2], box[3], box[4], box[5], box[6], box[7], 0f);
            // The head's outer layer stands half a pixel out, the others a quarter.
            addBox(box[0], box[1], box[2], box[3], box[4], box[5], box[8], box[9], box == BOXES[0] ? 0.5f : 0.25f);
        }
        // Filling left each buffer's position at its end, and GL reads from the current position,
        // so without the rewind it would start past the data.
        vertices.position(0);
        texCoords.position(0);
    }

    /** Called from any thread; the GL thread uploads the skin on its next frame. */
    public synchronized void setSkin(Bitmap skin) {
        this.skin = skin;
        skinChanged = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glClearColor(0f, 0f, 0f, 0f);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        // Transparent texels of the outer layer are not drawn, so the base layer shows through.
        gl.glEnable(GL10.GL_ALPHA_TEST);
        // Texels with alpha at or below 0.5 are dropped rather than blended, so the two layers
        // need no drawing order.
        gl.glAlphaFunc(GL10.GL_GREATER, 0.5f);
        gl.glGenTextures(1, texture, 0);
        // The texture stays bound for the whole context, so onDrawFrame uploads and draws without
        // binding again.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
        synchronized (this) {
            // A new GL context has no texture yet.
            skinChanged = true;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        // From 50 units away a 45° view shows about ±20.7 units vertically, room for the model's
        // 32 units of height.
        GLU.gluPerspective(gl, 45f, (float) width / height, 1f, 200f);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        Bitmap upload = null;
        // Only the flag and reference are taken under the lock; the upload runs outside it, so
        // setSkin does not wait for it.
        synchronized (this) {
            if (skinChanged) {
                upload = skin;
                skinChanged = false;
            }
        }
        if (upload != null) {
            // Replaces the bound texture's image; several setSkin calls between frames upload only
            // the newest bitmap.
            GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, upload, 0);
        }
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // Read bottom-up: the model moves down 16 so its middle (y from 0 to 32) sits at the
        // origin, turns by yaw plus spin about y, tilts by pitch about x, then stands 50 units in
        // front of the camera.
        gl.glTranslatef(0f, 0f, -50f);
        gl.glRotatef(controls.pitch, 1f, 0f, 0f);
        gl.glRotatef(controls.yaw + spin, 0f, 1f, 0f);
        gl.glTranslatef(0f, -16f, 0f);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, VERTEX_COUNT);
        if (autoRotate) {
            // Half a degree a frame, 720 frames per full turn; the modulo keeps the angle small.
            spin = (spin + 0.5f) % 360f;
        }
    }

    /**
     * One box, grown by inflate on every side. Its faces take the skin layout's net at (u, v):
     * top and bottom in the first row, then right side, front, left side and back.
     */
    private void addBox(float x, float y, float z, float w, float h, float d, float u, float v, float inflate) {
        // Corner i lies on the +x side when bit 0 is set, at the top with bit 1, at the front with bit 2.
        float[][] c = new float[8][];
        // Head base layer: corner 0 is (-4, 24, -4) and corner 7 is (4, 32, 4); with inflate 0.5
        // its outer layer spans -4.5 to 4.5 in x.
        for (int i = 0; i < 8; i++) {
            c[i] = new float[]{
                    (i & 1) == 0 ? x - inflate : x + w + inflate,
                    (i & 2) == 0 ? y - inflate : y + h + inflate,
                    (i & 4) == 0 ? z - inflate : z + d + inflate};
        }
        // Front, the corners with bit 2 set, takes (u+d, v+d); for the head that is (8, 8), 8×8
        // pixels.
        addFace(c[6], c[7], c[5], c[4], u + d, v + d, w, h);
        addFace(c[3], c[2], c[0], c[1], u + 2 * d + w, v + d, w, h);
        addFace(c[2], c[6], c[4], c[0], u, v + d, d, h);
        addFace(c[7], c[3], c[1], c[5], u + d + w, v + d, d, h);
        addFace(c[2], c[3], c[7], c[6], u + d, v, w, d);
        addFace(c[4], c[5], c[1], c[0], u + d + w, v, w, d);
    }

    /** Two triangles from the corners seen from outside, top left first, clockwise. */
    private void addFace(float[] topLeft, float[] topRight, float[] bottomRight, float[] bottomLeft,
                         float u, float v, float w, float h) {
        // Pixels to the 0..1 range: the head's front, 8 pixels from (8, 8), runs from 0.125 to
        // 0.25 in both s and t.
        float u0 = u / 64f;
        float v0 = v / 64f;
        float u1 = (u + w) / 64f;
        float v1 = (v + h) / 64f;
        // Top left, bottom left, bottom right makes counterclockwise triangles seen from outside,
        // OpenGL's default front-facing order.
        addVertex(topLeft, u0, v0);
        addVertex(bottomLeft, u0, v1);
        addVertex(bottomRight, u1, v1);
        addVertex(topLeft, u0, v0);
        addVertex(bottomRight, u1, v1);
        addVertex(topRight, u1, v0);
    }

    private void addVertex(float[] position, float s, float t) {
        vertices.put(position);
        texCoords.put(s).put(t);
    }

    private static FloatBuffer floatBuffer(int size) {
        return ByteBuffer.allocateDirect(size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}

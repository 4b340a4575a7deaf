package com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * Draws the mirrored-screen texture over the whole frame of width x height. When rotated, the
 * picture is turned by 90 degrees and scaled so that the screen the virtual display letterboxed
 * after a rotation fills the frame again.
 */
public class OffscreenTexture {
    private static final float[] FULL_RECT = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private TextureSource program;
    private final int width;
    private final int height;
    private FloatBuffer vertices = TextureSource.createFloatBuffer(FULL_RECT);

    public OffscreenTexture(TextureSource program, int width, int height) {
        this.program = program;
        this.width = width;
        this.height = height;
    }

    public int createTextureObject() {
        return program.createTextureObject();
    }

    /**
     * A point (x, y) goes to (-y * k * h / w, x * k * w / h), with k = h / w for a portrait frame
     * and w / h for a landscape one: the band the rotated screen fills is turned and stretched
     * evenly to the whole frame, the bars beside it fall outside.
     */
    public void setRotated(boolean rotated) {
        if (!rotated) {
            vertices = TextureSource.createFloatBuffer(FULL_RECT);
            return;
        }
        float k = width < height ? (float) height / width : (float) width / height;
        float[] rotatedRect = new float[8];
        for (int i = 0; i < 8; i += 2) {
            float x = FULL_RECT[i], y = FULL_RECT[i + 1];
            rotatedRect[i] = -y * k * height / width;
            rotatedRect[i + 1] = x * k * width / height;
        }
        vertices = TextureSource.createFloatBuffer(rotatedRect);
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        GLES20.glViewport(0, 0, width, height);
        program.draw(vertices, texMatrix, textureId);
    }

    /**
     * doEglCleanup also deletes the GL program; pass false when the EGL context is going away
     * anyway.
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }
}

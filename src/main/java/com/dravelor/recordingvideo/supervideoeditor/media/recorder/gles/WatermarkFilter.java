package com.dravelor.recordingvideo.supervideoeditor.media.recorder.gles;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.FloatBuffer;

/**
 * Draws a bitmap at its own size into one corner of the frame, margin pixels from both edges.
 * Must be created and drawn on the thread whose EGL context is current.
 */
public class WatermarkFilter {
    public enum ScreenCorner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    private static final FloatBuffer FULL_RECT = TextureSource.createFloatBuffer(new float[]{-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f});
    // Flips t, since the bitmap's first row is uploaded at t = 0 while the quad's t = 0 is its
    // bottom edge.
    private static final float[] FLIP_MATRIX = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};

    private final TextureSource program;
    private final int textureId;
    private final int bitmapWidth;
    private final int bitmapHeight;
    private final ScreenCorner corner;
    private final int margin;
    private int frameWidth;
    private int frameHeight;

    public WatermarkFilter(Bitmap bitmap, ScreenCorner corner, int margin) {
        this.corner = corner == null ? ScreenCorner.BOTTOM_RIGHT : corner;
        this.margin = margin;
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        program = new TextureSource(TextureSource.ProgramType.TEXTURE_2D);
        textureId = program.createTextureObject();
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * The size of the frame drawn into, which the corner is taken from.
     */
    public void setSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    /**
     * The frame's texture transform is not applied: the bitmap is always drawn upright. The
     * viewport is set back to the whole frame afterwards.
     */
    public void draw(float[] transform) {
        boolean left = corner == ScreenCorner.TOP_LEFT || corner == ScreenCorner.BOTTOM_LEFT;
        boolean bottom = corner == ScreenCorner.BOTTOM_LEFT || corner == ScreenCorner.BOTTOM_RIGHT;
        // GL's viewport origin is the bottom-left corner.
        int x = left ? margin : frameWidth - bitmapWidth - margin;
        int y = bottom ? margin : frameHeight - bitmapHeight - margin;
        GLES20.glViewport(x, y, bitmapWidth, bitmapHeight);
        program.draw(FULL_RECT, FLIP_MATRIX, textureId);
        GLES20.glViewport(0, 0, frameWidth, frameHeight);
    }
}

/*
 * Inflates a TextureView into the parent, mirrors the surface's size, and keeps a transform matrix
 * that undoes the display rotation. Each time the surface becomes available or changes size, the
 * stored size is updated and the transform recomputed. The release listener is then called, so it
 * must be set before the surface appears. setDisplayOrientation recomputes the transform with the
 * current size.
 */
package com.dravelor.recordingvideo.supervideoeditor.preview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dravelor.recordingvideo.supervideoeditor.R;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class PreviewTextureHolder {
    private final TextureView textureView;
    private int width;
    private int height;
    private int rotation;
    private ReleaseListener releaseListener;

    public PreviewTextureHolder(Context context, ViewGroup parent) {
        View root = View.inflate(context, R.layout.texture_view, parent);
        textureView= (TextureView) root.findViewById(R.id.texture_view);
        // Size, then transform, then release: updateTransform reads the stored size, so setSize
        // must run first.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                updateTransform();
                releaseTexture();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Zeroing the size marks the surface gone; returning true lets the TextureView
                // release the SurfaceTexture itself.
                setSize(0, 0);
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                setSize(width, height);
                updateTransform();
                releaseTexture();
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                // Ignore
            }
        });
    }

    protected void releaseTexture() {
        releaseListener.release();
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void setDisplayOrientation(int displayOrientation) {
        rotation = displayOrientation;
        updateTransform();
    }

    void setReleaseListener(ReleaseListener listener) {
        releaseListener = listener;
    }

    SurfaceHolder getSurfaceHolder() {
        return null;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    SurfaceTexture getSurfaceTexture() {
        return textureView.getSurfaceTexture();
    }

    View getView() {
        return textureView;
    }

    Class getSurfaceTextureClass() {
        return SurfaceTexture.class;
    }

    boolean hasSurfaceTexture() {
        return textureView.getSurfaceTexture() != null;
    }

    /**
     * Rebuilt from identity on each call, so rotation 0 clears any earlier transform. For 90 and
     * 270 the four corners are remapped with setPolyToPoly; for 180 the image is turned about its
     * center.
     */
    void updateTransform() {
        Matrix transform = new Matrix();

        if (rotation % 180 == 90) {
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            float[] source = {
                    0,
                    0,
                    viewWidth,
                    0,
                    0,
                    viewHeight,
                    viewWidth,
                    viewHeight
            };
            float[] destination;
            // With 1080x1920 at 90, the corners map (0,0)→(0,1920), (1080,0)→(0,0),
            // (0,1920)→(1080,1920) and (1080,1920)→(1080,0).
            if (rotation == 90) {
                destination = new float[] {
                        0,
                        viewHeight,
                        0,
                        0,
                        viewWidth,
                        viewHeight,
                        viewWidth,
                        0
                };
            } else {
                // Reached for 270, and for any rotation whose remainder by 180 is 90 other than 90
                // itself, mirroring the 90 mapping.
                destination = new float[] {
                        viewWidth,
                        0,
                        viewWidth,
                        viewHeight,
                        0,
                        0,
                        0,
                        viewHeight
                };
            }
            transform.setPolyToPoly(source, 0, destination, 0, 4);
        } else if (rotation == 180) {
            // The pivot uses integer halves of the stored size.
            transform.postRotate(180, getWidth() / 2, getHeight() / 2);
        }
        textureView.setTransform(transform);
    }

    interface ReleaseListener {
        void release();
    }
}

package com.dravelor.recordingvideo.supervideoeditor.overlay.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.WindowManager;

/**
 * The camera overlay's preview: shows a camera (front by default) on a TextureView. openCamera
 * and setFacing may run off the main thread; the surface callbacks run on it.
 */
@SuppressWarnings("deprecation")
public class CameraPreviewView extends TextureView implements TextureView.SurfaceTextureListener {
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private boolean ignoreSurfaceChanged;

    public CameraPreviewView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    /** Opens the camera of the current facing, or the first camera; false when none opens. */
    public synchronized boolean openCamera() {
        releaseCamera();
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            if (Camera.getNumberOfCameras() == 0) {
                return false;
            }
            cameraId = 0;
            Camera.getCameraInfo(cameraId, info);
        }
        camera = Camera.open(cameraId);
        if (camera == null) {
            return false;
        }
        camera.setDisplayOrientation(getDisplayOrientation(info));
        if (isAvailable()) {
            startPreview(getSurfaceTexture());
        }
        return true;
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public int getFacing() {
        return facing;
    }

    /** Switches to the camera facing that way, reopening it if one is open. */
    public synchronized void setFacing(int facing) {
        if (this.facing != facing) {
            this.facing = facing;
            if (camera != null) {
                openCamera();
            }
        }
    }

    public boolean getSupportTwoCamera() {
        return Camera.getNumberOfCameras() > 1;
    }

    /** The frame shown now, or null before the surface exists. */
    public Bitmap getPreviewBitmap() {
        return isAvailable() ? getBitmap() : null;
    }

    /** While set, size changes of the surface (a resize drag) do not restart the preview. */
    public void setIgnoreSurfaceChanged(boolean ignoreSurfaceChanged) {
        this.ignoreSurfaceChanged = ignoreSurfaceChanged;
    }

    private int getDisplayOrientation(Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front camera's image is mirrored
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview(SurfaceTexture surface) {
        try {
            camera.setPreviewTexture(surface);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (camera != null) {
            startPreview(surface);
        }
    }

    @Override
    public synchronized void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (camera != null && !ignoreSurfaceChanged) {
            camera.stopPreview();
            startPreview(surface);
        }
    }

    @Override
    public synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (camera != null) {
            camera.stopPreview();
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

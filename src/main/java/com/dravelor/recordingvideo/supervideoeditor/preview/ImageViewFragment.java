/*
 * Shows one image file in a zoomable view and passes taps on to the hosting activity. create
 * stores the path in the fragment arguments, onCreate reads it back, and onViewCreated starts a
 * background task once the view exists. That task computes a fit-to-width scale off the main
 * thread. A main-thread runnable then sets the image, attaches a tap listener and, when the scale
 * is nonzero, a load listener that animates to that scale. Each helper class reaches the fragment
 * through the chain of references it holds.
 */
package com.dravelor.recordingvideo.supervideoeditor.preview;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.MediaUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

public class ImageViewFragment extends Fragment {
  public static final String FILE_PATH = "file_path";
  String filePath;
  SubsamplingScaleImageView mPhotoView;
  TapListener mListener;

  /**
   * Storing the path in the arguments lets the system give it back when it recreates the fragment.
   */
  public static ImageViewFragment create(@NonNull String filePath) {
    ImageViewFragment fragment = new ImageViewFragment();
    Bundle bundle = new Bundle();
    bundle.putString(FILE_PATH, filePath);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only a host that implements TapListener receives taps. Otherwise mListener stays null and
    // onClick does nothing.
    if (context instanceof TapListener) {
      mListener = (TapListener) context;
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = getArguments();
    // Relies on create having set the arguments, since the bundle is used without a null check.
    filePath = bundle.getString(FILE_PATH);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_pic_view, container, false);
    mPhotoView = view.findViewById(R.id.photo_view);
    return view;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The load is started only when the layout actually contains the photo view.
    if (mPhotoView != null) {
      TaskExecutor.getInstance().execute(new ImageLoadTask(this));
    }
  }

  // Reads the image size, then sets the image on the main thread with a scale that fits the screen width.
  static class ImageLoadTask implements Runnable {
    final ImageViewFragment fragment;

    ImageLoadTask(ImageViewFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public void run() {
      MediaUtils.ImageSize imageSize = MediaUtils.readImageSize(fragment.filePath);
      // Example: a 1080-pixel-wide screen and a 2160-pixel-wide image give 1080 / 2160 = 0.5. A
      // width of 0 gives 0 instead of a division by zero.
      float scale = imageSize.getWidth() == 0 ? 0.0f : (float) SystemUtils.getScreenWidth(fragment.getContext()) / imageSize.getWidth();
      // The view calls that follow must run on the main thread, so they are posted there.
      TaskExecutor.getInstance().runOnMainThread(new ImageScaleRunnable(this, scale));
    }
  }

  static class ImageScaleRunnable implements Runnable {
    final ImageLoadTask imageLoadTask;
    final float scale;

    ImageScaleRunnable(ImageLoadTask imageLoadTask, float scale) {
      this.imageLoadTask = imageLoadTask;
      this.scale = scale;
    }

    @Override
    public void run() {
      imageLoadTask.fragment.mPhotoView.setImage(ImageSource.uri(imageLoadTask.fragment.filePath));
      imageLoadTask.fragment.mPhotoView.setOnClickListener(new TapClickListener(this));
      // A scale of 0 means the width was unusable, so no zoom animation is attached and the view
      // keeps its default scale.
      if (scale != 0.0f) {
        imageLoadTask.fragment.mPhotoView.setOnImageEventListener(new ImageLoadEventListener(this));
      }
    }
  }

  static class TapClickListener implements View.OnClickListener {
    final ImageScaleRunnable runnable;

    TapClickListener(ImageScaleRunnable runnable) {
      this.runnable = runnable;
    }

    @Override
    public void onClick(View v) {
      if (runnable.imageLoadTask.fragment.mListener != null) {
        runnable.imageLoadTask.fragment.mListener.onTap();
      }
    }
  }

  static class ImageLoadEventListener extends SubsamplingScaleImageView.DefaultOnImageEventListener {
    final ImageScaleRunnable runnable;

    ImageLoadEventListener(ImageScaleRunnable runnable) {
      this.runnable = runnable;
    }

    @Override
    public void onImageLoaded() {
      // Animates over 800 ms to the fit-to-width scale, centred on image point (0, 0), once the
      // view reports the image loaded.
      runnable.imageLoadTask.fragment.mPhotoView.animateScaleAndCenter(runnable.scale, new PointF(0, 0)).withDuration(800).start();
    }
  }
}

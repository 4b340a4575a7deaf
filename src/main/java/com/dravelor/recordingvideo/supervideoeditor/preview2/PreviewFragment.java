/*
 * Shows one image file as a zoomable pager page and reports taps on it to the host activity.
 * newInstance stores the path in the arguments, and onCreate reads it back. onCreateView finds the
 * image view. onViewCreated reads the image size on a TaskExecutor worker, then on the main thread
 * loads the file and wires the tap callback. Once the image has loaded, it animates a zoom that
 * makes the image width match the screen width.
 */
package com.dravelor.recordingvideo.supervideoeditor.preview2;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravelor.recordingvideo.supervideoeditor.R;
import com.dravelor.recordingvideo.supervideoeditor.util.BitmapUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.SystemUtils;
import com.dravelor.recordingvideo.supervideoeditor.util.TaskExecutor;

public class PreviewFragment extends Fragment
{
    private String filePath;
    /**
     * Set only when the host implements PreviewListener; while it is null, taps are ignored.
     */
    private PreviewListener listener;
    SubsamplingScaleImageView imageView;

    public static PreviewFragment newInstance(String filePath)
    {
        PreviewFragment fragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        // This key must match the one onCreate reads; the framework keeps arguments when it
        // recreates the fragment, so the path survives.
        bundle.putString("file_path", filePath);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof PreviewListener)
        {
            this.listener = (PreviewListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Expects the fragment to come from newInstance, which is what sets these arguments.
        filePath = getArguments().getString("file_path");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.preview_fragment, container, false);
        imageView = (SubsamplingScaleImageView) view.findViewById(R.id.image_preview);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Covers a layout without image_preview, in which case nothing is loaded.
        if (imageView == null)
        {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable()
        {
            public void run()
            {
                // The image size is read off the main thread, and the view work is posted back
                // because views may only be touched on the main thread.
                final BitmapUtils.ImageInfo imageInfo = BitmapUtils.getImageInfo(PreviewFragment.this.filePath);
                // Scale that makes the image width match the screen width: a 1080-pixel screen and
                // a 540-pixel image give 2. A width of 0 gives 0, which skips the zoom below.
                final float scale = imageInfo.getWidth() == 0 ? 0.0f : SystemUtils.getScreenWidth(PreviewFragment.this.getContext()) / imageInfo.getWidth();
                TaskExecutor.getInstance().postToMain(new Runnable() {
                    public void run()
                    {
                        imageView.setImage(ImageSource.uri(PreviewFragment.this.filePath));
                        imageView.setOnClickListener(new View.OnClickListener()
                        {
                            public void onClick(View v)
                            {
                                if (PreviewFragment.this.listener != null)
                                {
                                    listener.onImageClicked();
                                }
                            }
                        });
                        if (scale != 0.0f)
                        {
                            // The zoom waits for onImageLoaded so it acts on a loaded image, then
                            // animates to that scale around source point (0,0) over 800 ms.
                            imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
                                public void onImageLoaded()
                                {
                                    imageView.animateScaleAndCenter(scale,
                                            new PointF(0.0f, 0.0f)).withDuration(800).start();
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}

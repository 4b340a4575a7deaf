/*
 * Callback the host activity implements to hear taps on a preview image.
 */
package com.dravelor.recordingvideo.supervideoeditor.preview2;

public interface PreviewListener
{
    void onImageClicked();
}

/*
 * Callback a host activity implements to hear taps on a previewed image.
 */
package com.dravelor.recordingvideo.supervideoeditor.preview;

public interface TapListener {
  void onTap();
}

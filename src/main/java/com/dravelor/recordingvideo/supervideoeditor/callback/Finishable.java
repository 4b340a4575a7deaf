/*
 * Callback interface with one no-argument finish method returning nothing.
 */
package com.dravelor.recordingvideo.supervideoeditor.callback;

public interface Finishable {
    void finish();
}

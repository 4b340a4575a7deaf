/*
 * Callback interface with one no-argument refresh method returning nothing.
 */
package com.dravelor.recordingvideo.supervideoeditor.callback;

public interface Refreshable {
    void refresh();
}

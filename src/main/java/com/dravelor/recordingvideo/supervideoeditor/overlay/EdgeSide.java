package com.dravelor.recordingvideo.supervideoeditor.overlay;

/*
 * Left or right screen edge.
 */
public enum EdgeSide {
    /**
     * Declaration order fixes the ordinals: LEFT_EDGE is 0 and RIGHT_EDGE is 1.
     */
    LEFT_EDGE,
    RIGHT_EDGE
}

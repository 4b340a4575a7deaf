/*
 * Marks which side of the screen something is docked to, left or right.
 */
package com.dravelor.recordingvideo.supervideoeditor.floating;

public enum DockEdge {
    LEFT_EDGE,
    RIGHT_EDGE
}

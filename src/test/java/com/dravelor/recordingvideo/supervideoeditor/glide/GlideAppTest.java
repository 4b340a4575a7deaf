package com.dravelor.recordingvideo.supervideoeditor.glide;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlideAppTest {

    @Test
    public void glideHandsOutTheAppsRequestTypes() {
        GlideRequests requests = GlideApp.with(RuntimeEnvironment.getApplication());
        assertTrue(requests.asBitmap().load("/a.png") instanceof GlideRequest);
    }
}

package com.dravelor.recordingvideo.supervideoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The settings toggles rest on this rule: a tap asks the listener, which may refuse the change. */
@RunWith(RobolectricTestRunner.class)
public class RecSwitchButtonTest {
    @Test
    public void tapAsksTheListenerAndARefusalKeepsTheState() {
        RecSwitchButton button = new RecSwitchButton(RuntimeEnvironment.getApplication(), null);
        button.setActionId(7);
        final List<String> calls = new ArrayList<>();
        button.setOnCheckedChangeListener((id, checked) -> calls.add(id + "=" + checked) && false);
        button.performClick();
        assertFalse(button.getCheckStatus());

        button.setOnCheckedChangeListener((id, checked) -> calls.add(id + "=" + checked));
        button.performClick();
        assertTrue(button.getCheckStatus());

        // A change made by code does not ask the listener.
        button.setChecked(false);
        assertFalse(button.getCheckStatus());
        assertEquals(Arrays.asList("7=true", "7=true"), calls);
    }
}

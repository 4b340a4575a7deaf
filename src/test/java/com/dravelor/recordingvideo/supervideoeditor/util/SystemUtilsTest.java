/*
 * Checks SystemUtils language selection and its rectangle hit test. A language stored under the
 * language key is taken when the application is created. With nothing stored, a supported default
 * locale gives its language code and an unsupported one gives the empty string.
 */
package com.dravelor.recordingvideo.supervideoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import org.robolectric.RuntimeEnvironment;

import com.dravelor.recordingvideo.supervideoeditor.BaseApplication;
import com.dravelor.recordingvideo.supervideoeditor.common.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsTest {

    @Test
    public void theAppStartsInTheSavedLanguage() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        Preferences.INSTANCE.putString("language", "fr");
        // onCreate is called by hand so the application's start-up runs again and reads the
        // preference just written.
        app.onCreate();
        assertEquals("fr", SystemUtils.currentLanguage);
    }

    @Test
    public void withNothingSavedASupportedSystemLanguageIsTaken() {
        // Only the language part decides: es-MX gives es.
        Locale.setDefault(new Locale("es", "MX"));
        SystemUtils.initLanguage(RuntimeEnvironment.getApplication());
        assertEquals("es", SystemUtils.currentLanguage);

        Locale.setDefault(new Locale("xx"));
        SystemUtils.initLanguage(RuntimeEnvironment.getApplication());
        assertEquals("", SystemUtils.currentLanguage);
        // The default locale is process-wide, so it is set back for the tests that follow.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void aPointRightOfTheRectIsOutsideIt() {
        Rect rect = new Rect(0, 0, 100, 100);
        assertTrue(SystemUtils.isInRectRange(rect, 50, 50, 0));
        assertFalse(SystemUtils.isInRectRange(rect, 150, 50, 0));
        // The centre point (50,50) passes with 0 as the last argument but fails with 60. That
        // value therefore narrows the accepted area by more than the point's distance of 50 from
        // every edge.
        assertFalse(SystemUtils.isInRectRange(rect, 50, 50, 60));
    }
}

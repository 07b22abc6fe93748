/*
 * Checks that StatLogger.log writes the given tag as the message of a log entry tagged StatLogger,
 * read back through Robolectric's ShadowLog.
 */
package com.talrabex.android.input.simeji.theme.settings;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatLoggerTest {
    @Test
    public void loggedTagShowsInLog() {
        StatLogger.log("theme_applied");
        assertEquals("theme_applied", ShadowLog.getLogsForTag("StatLogger").get(0).msg);
    }
}

/*
 * Checks SettingsPrefs as a round trip: values written with the typed setters come back from the
 * matching getters, and keys never written return the default the caller passes. It also checks
 * the first-start flag, which reads true until markFirstStartDone is called and false after that.
 */
package com.talrabex.android.input.simeji.theme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsPrefsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedValuesReadBackAndAbsentKeysGiveDefaults() {
        SettingsPrefs.setInt(context, "int", 7);
        SettingsPrefs.setString(context, "string", "dark");
        SettingsPrefs.setBoolean(context, "boolean", true);
        assertEquals(7, SettingsPrefs.getInt(context, "int", 0));
        assertEquals("dark", SettingsPrefs.getString(context, "string", null));
        assertTrue(SettingsPrefs.getBoolean(context, "boolean", false));
        // These defaults differ from Java's zero values, so a getter that ignored the caller's
        // default would fail here.
        assertEquals(3, SettingsPrefs.getInt(context, "absent", 3));
        assertEquals("none", SettingsPrefs.getString(context, "absent", "none"));
        assertTrue(SettingsPrefs.getBoolean(context, "absent", true));
    }

    @Test
    public void firstStartUntilMarkedDone() {
        // This holds only because Robolectric gives each test empty preferences, so no earlier
        // test can leave the flag set.
        assertTrue(SettingsPrefs.isFirstStart());
        SettingsPrefs.markFirstStartDone();
        assertFalse(SettingsPrefs.isFirstStart());
    }
}

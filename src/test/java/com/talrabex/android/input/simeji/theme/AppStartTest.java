/*
 * Starts the app under Robolectric and checks what start-up leaves behind. App.instance must be
 * the Application that Robolectric built. The settings constants must hold the keyboard package,
 * package type 0, the apply-theme action and the skin lookup URL, which ends at package= so that a
 * package name can be appended.
 */
package com.talrabex.android.input.simeji.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.talrabex.android.input.simeji.theme.settings.SimejiConstants;
import com.talrabex.android.input.simeji.theme.settings.ThemeUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startSetsInstanceAndConstantsFromManifest() {
        // assertSame rather than assertEquals, so the test passes only if onCreate stored this
        // exact object.
        assertSame(RuntimeEnvironment.getApplication(), App.instance);
        assertEquals("com.simejikeyboard", SimejiConstants.PACKAGE_NAME);
        assertEquals(0, SimejiConstants.packageType);
        assertEquals("com.talrabex.android.input.simeji.grobal.action.apply_theme", SimejiConstants.APPLY_THEME_ACTION);
        assertEquals("https://theme-api.example/simeji-skins/androidI18n/getSkinByPkg?package=", ThemeUrls.packageSkinUrl);
    }
}

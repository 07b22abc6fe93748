/*
 * Tests SimejiUtils and ThemeUrls on a faked device. Robolectric's package manager holds the
 * installed packages, and install and packageOfType add the keyboard or a second package whose
 * meta-data sets its package type. The cases cover manifest meta-data, URL choice by package type,
 * whether the keyboard is present, current or compatible, creating and sharing the user id through
 * UserIdStore, launching the keyboard, its input-method status, and handing an APK to the system
 * installer.
 */
package com.talrabex.android.input.simeji.theme.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.baidu.shared.core.user.UserIdStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SimejiUtilsTest {
    private static final String KEYBOARD = "com.simejikeyboard";
    /**
     * Five groups of uppercase hex digits, 8-4-4-4-12, joined by hyphens, so lowercase hex fails,
     * which sharedUserIdTakenAndInvalidReplaced relies on.
     */
    private static final String USER_ID = "^[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}$";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds a package to Robolectric's package manager. The tests rely on a later install of the
     * same name replacing the earlier one, as when the keyboard goes from version 99 to 110 to
     * 120.
     */
    private void install(String packageName, int versionCode, Bundle metaData) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.metaData = metaData;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /** A context of another installed package whose meta-data gives the package type. */
    private Context packageOfType(int type) throws Exception {
        Bundle metaData = new Bundle();
        metaData.putInt("key_package_type", type);
        install("com.example.stickers", 1, metaData);
        // This works only because the package was installed just above. Each call reinstalls the
        // same name, so a loop over types changes one package instead of adding several.
        return app.createPackageContext("com.example.stickers", 0);
    }

    @Test
    public void metaDataFromManifest() {
        // The app's own manifest gives min_support_version 100 and package type 0, and absent keys
        // yield 0 and null instead of failing.
        assertEquals(100, SimejiUtils.getMetaDataInt(app, "min_support_version"));
        assertEquals(0, SimejiUtils.getPackageType(app));
        assertFalse(SimejiUtils.isJapaneseInputEnabled(app));
        assertEquals(0, SimejiUtils.getMetaDataInt(app, "absent"));
        assertNull(SimejiUtils.getMetaDataString(app, "absent"));
    }

    @Test
    public void themeUrlsByPackageType() throws Exception {
        assertEquals("https://theme-api.example/simeji-skins/androidI18n/getSkinByPkg?package=", ThemeUrls.getUrlForPackageType(app));
        assertEquals("https://theme-api.example/smallapp/sticker/androidI18n/getStickerByPkg?package=", ThemeUrls.getUrlForPackageType(packageOfType(1)));
        assertEquals("https://theme-api.example/smallapp/emoji/androidI18n/getEmojiByPkg?package=", ThemeUrls.getUrlForPackageType(packageOfType(2)));
        // The context is built outside the lambda because packageOfType throws a checked exception
        // and the lambda may capture only an effectively final local. Type 3 has no URL and must
        // throw.
        Context other = packageOfType(3);
        assertThrows(IllegalArgumentException.class, () -> ThemeUrls.getUrlForPackageType(other));
        assertEquals("https://theme-api.example/simeji-skins/androidI18n/getApkRec?version=1&", ThemeUrls.apkRecUrl);
    }

    @Test
    public void keyboardPresence() {
        assertFalse(SimejiUtils.isSimejiInstalled(app));
        // -1 marks a package that is not installed.
        assertEquals(-1, SimejiUtils.getVersionCode(app, KEYBOARD));
        install(KEYBOARD, 110, null);
        assertTrue(SimejiUtils.isSimejiInstalled(app));
        assertTrue(SimejiUtils.isPackageInstalled(app, KEYBOARD));
        assertEquals(110, SimejiUtils.getVersionCode(app, KEYBOARD));
        assertFalse(SimejiUtils.isPackageInstalled(app, "com.example.absent"));
    }

    @Test
    public void updateNeededBelowLargerMinimum() {
        assertFalse(SimejiUtils.isSimejiUpdateNeeded(app));
        // Version 99 is below the manifest minimum of 100, so an update is needed.
        install(KEYBOARD, 99, null);
        assertTrue(SimejiUtils.isSimejiUpdateNeeded(app));
        install(KEYBOARD, 110, null);
        // A stored minimum of 120 outranks the manifest's 100, so version 110 now needs an update.
        // At 120 it no longer does, so the check is strictly below the larger minimum.
        SettingsPrefs.setInt(app, "key_support_keyboard_min_version", 120);
        assertTrue(SimejiUtils.isSimejiUpdateNeeded(app));
        install(KEYBOARD, 120, null);
        assertFalse(SimejiUtils.isSimejiUpdateNeeded(app));
    }

    @Test
    public void versionCompatibleForOtherPackageTypes() throws Exception {
        // For package types 1 and 2 the keyboard must be at least version 88: 87 fails and 88
        // passes. Type 0 accepts even version 1.
        for (int type = 1; type <= 2; type++) {
            Context other = packageOfType(type);
            assertFalse(SimejiUtils.isVersionCompatible(other, 87));
            assertTrue(SimejiUtils.isVersionCompatible(other, 88));
        }
        assertTrue(SimejiUtils.isVersionCompatible(packageOfType(0), 1));
    }

    @Test
    public void newUserIdIsValidKeptAndShared() {
        // A new id must match USER_ID, come back unchanged on the next call and be written to
        // UserIdStore.
        String userId = SimejiUtils.getUserId(app);
        assertTrue(userId.matches(USER_ID));
        assertEquals(userId, SimejiUtils.getUserId(app));
        assertEquals(userId, UserIdStore.read(app));
    }

    @Test
    public void sharedUserIdTakenAndInvalidReplaced() {
        UserIdStore.write(app, "0123ABCD-0000-1111-2222-333344445555");
        // A valid id already in the shared store is taken as it is.
        assertEquals("0123ABCD-0000-1111-2222-333344445555", SimejiUtils.getUserId(app));
        String invalid = "0123abcd-0000-1111-2222-333344445555";
        // The lowercase id goes into both the app's own preferences and the shared store, so no
        // stored copy is valid. getUserId must then create a fresh id and write it back to the
        // shared store.
        app.getSharedPreferences("simeji_multi_preference", 0).edit().putString("key_simeji_user_id", invalid).commit();
        UserIdStore.write(app, invalid);
        String userId = SimejiUtils.getUserId(app);
        assertTrue(userId.matches(USER_ID));
        assertEquals(userId, UserIdStore.read(app));
    }

    @Test
    public void openKeyboardWithEntryAndBundle() {
        SimejiUtils.openSimejiWithBundle(app, new Bundle());
        // Without the keyboard installed, nothing is started.
        assertNull(shadowOf(app).getNextStartedActivity());
        install(KEYBOARD, 110, null);
        ComponentName launcher = new ComponentName(KEYBOARD, KEYBOARD + ".Launcher");
        // A MAIN/LAUNCHER filter on this activity lets the keyboard's launch intent resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Bundle bundle = new Bundle();
        bundle.putString("theme", "dark");
        SimejiUtils.openSimejiWithBundle(app, bundle);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(launcher, started.getComponent());
        // The intent carries entry code 11 under extra_entry and the caller's bundle under bundle.
        assertEquals(11, started.getIntExtra("extra_entry", 0));
        assertEquals("dark", started.getBundleExtra("bundle").getString("theme"));
    }

    @Test
    public void inputMethodStatus() {
        assertFalse(SimejiUtils.isDefaultInputMethod(app));
        // The secure setting holds package/service, and only the package before the slash decides
        // the result, so another package's service gives false.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, KEYBOARD + "/.KeyboardService");
        assertTrue(SimejiUtils.isDefaultInputMethod(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.example.ime/.Service");
        assertFalse(SimejiUtils.isDefaultInputMethod(app));

        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Being enabled is read from InputMethodManager's enabled list, which is separate from the
        // default setting above.
        assertFalse(SimejiUtils.isSimejiInputMethodEnabled(app));
        shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(new InputMethodInfo(KEYBOARD, KEYBOARD + ".KeyboardService", "Keyboard", null)));
        assertTrue(SimejiUtils.isSimejiInputMethodEnabled(app));
    }

    @Test
    public void installApkStartsInstaller() throws Exception {
        File apk = new File(app.getCacheDir(), "theme.apk");
        assertTrue(apk.createNewFile());
        assertTrue(SimejiUtils.installApk(app, apk.getPath()));
        Intent started = shadowOf(app).getNextStartedActivity();
        // The installer is reached by ACTION_VIEW on a file Uri with the APK MIME type.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertEquals(Uri.fromFile(apk), started.getData());
    }

    @Test
    public void installApkRefusesMissingFileAndNullContext() {
        assertFalse(SimejiUtils.installApk(app, new File(app.getCacheDir(), "missing.apk").getPath()));
        assertFalse(SimejiUtils.installApk(null, "/any.apk"));
        // One check covers both refused calls: neither started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

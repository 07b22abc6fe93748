/*
 * Reads this app's manifest meta-data and queries the package manager to decide which keyboard
 * package the theme targets and whether it is installed, enabled, default or too old, and launches
 * or installs packages. Meta-data lookups return null or 0 when a key is absent, and several
 * checks build on getPackageType and SimejiConstants.PACKAGE_NAME. getUserId keeps one uppercase
 * 8-4-4-4-12 hex id in a private preferences file and mirrors it into UserIdStore.
 */
package com.talrabex.android.input.simeji.theme.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.talrabex.android.input.simeji.theme.App;
import com.baidu.shared.core.user.UserIdStore;

import java.io.File;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class SimejiUtils {
    private static final AtomicInteger sequence = new AtomicInteger(1);
    /**
     * Uppercase alphabet for randomHex, matching the [0-9A-F] class in isValidUserId, so generated
     * ids always validate.
     */
    private static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Returns null when the meta-data bundle is missing, the key is absent, or the package lookup
     * throws.
     */
    public static String getMetaDataString(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getApplicationInfo().packageName;
        try {
            Bundle metaData = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Bundle.getInt returns 0 for a missing key, so 0 stands for both an absent key and a real 0.
     */
    public static int getMetaDataInt(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getApplicationInfo().packageName;
        try {
            Bundle metaData = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                return metaData.getInt(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int getPackageType(Context context) {
        return getMetaDataInt(context, "key_package_type");
    }

    /**
     * A flag value of 1 gives true; a missing key reads as 0 and gives false.
     */
    public static boolean isJapaneseInputEnabled(Context context) {
        return getMetaDataInt(context, "key_is_input_type_ja") != 0;
    }

    public static boolean isVersionCompatible(Context context, int version) {
        int packageType = getMetaDataInt(context, "key_package_type");
        boolean isCompatible = true;
        // Thresholds apply only when the context belongs to a package other than App.instance; the
        // app's own context is always compatible. For package type 1 or 2, versionCode 87 is
        // rejected and 88 accepted; other types accept any version.
        if (!context.getPackageName().equals(App.instance.getPackageName())) {
            if (packageType == 1 && version < 88) {
                isCompatible = false;
            } else if (packageType == 2 && version < 88) {
                isCompatible = false;
            }
        }
        return isCompatible;
    }

    public static boolean isSimejiUpdateNeeded(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(SimejiConstants.PACKAGE_NAME, 0);
            // The floor is the larger of the manifest minimum and the stored minimum: manifest 100
            // and stored 120 gives 120, so versionCode 110 needs an update. A missing keyboard
            // package lands in the catch and returns false.
            if (!isVersionCompatible(context, pi.versionCode) || pi.versionCode < Math.max(getMetaDataInt(context, "min_support_version"), SettingsPrefs.getInt(context, "key_support_keyboard_min_version", 0))) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    // Uses the stored id, else the shared one, else a newly generated one, and stores the result.
    public static synchronized String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("simeji_multi_preference", Context.MODE_PRIVATE);
        String userId = sp.getString("key_simeji_user_id", null);
        if (TextUtils.isEmpty(userId) || !isValidUserId(userId)) {
            userId = UserIdStore.read(context);
            if (TextUtils.isEmpty(userId) || !isValidUserId(userId)) {
                userId = randomUserId();
            }
            // The id is written to both stores even when it came from UserIdStore; commit() blocks
            // until written, and synchronized keeps concurrent callers from generating two
            // different ids.
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("key_simeji_user_id", userId);
            editor.commit();
            UserIdStore.write(context, userId);
        }
        return userId == null ? "" : userId;
    }

    private static boolean isValidUserId(String value) {
        return Pattern.compile("^[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}$").matcher(value).matches();
    }

    /**
     * Produces 36 characters: 32 random hex digits in groups of 8, 4, 4, 4 and 12 joined by
     * hyphens.
     */
    private static String randomUserId() {
        Random random = new Random();
        return randomHex(random, 8) + "-" + randomHex(random, 4) + "-" + randomHex(random, 4) + "-" + randomHex(random, 4) + "-" + randomHex(random, 12);
    }

    private static String randomHex(Random random, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(HEX_DIGITS[random.nextInt(16)]);
        }
        return sb.toString();
    }

    public static boolean isSimejiInstalled(Context context) {
        for (PackageInfo pi : context.getPackageManager().getInstalledPackages(0)) {
            if (pi.packageName.equals(SimejiConstants.PACKAGE_NAME)) {
                return true;
            }
        }
        return false;
    }

    public static void openSimejiWithBundle(Context context, Bundle bundle) {
        // Does nothing when there is no launch intent. Package types 0, 1 and 2 send extra_entry
        // 11, 12 and 13; any other type throws IllegalArgumentException before the activity
        // starts.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(SimejiConstants.PACKAGE_NAME);
        if (intent != null) {
            switch (getPackageType(context)) {
                case 0:
                    intent.putExtra("extra_entry", 11);
                    break;
                case 1:
                    intent.putExtra("extra_entry", 12);
                    break;
                case 2:
                    intent.putExtra("extra_entry", 13);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null) {
                return pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static boolean isDefaultInputMethod(Context context) {
        String defaultIm = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // Matches by substring, so any default input method id containing PACKAGE_NAME counts.
        if (defaultIm != null && defaultIm.contains(SimejiConstants.PACKAGE_NAME)) {
            return true;
        }
        return false;
    }

    public static boolean isSimejiInputMethodEnabled(Context context) {
        for (InputMethodInfo inputMethodInfo : ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).getEnabledInputMethodList()) {
            if (SimejiConstants.PACKAGE_NAME.equals(inputMethodInfo.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns false for a null context or a nonexistent file; otherwise returns true once the
     * archive view intent is started, without knowing whether installation follows.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static boolean installApk(Context context, String path) {
        if (context == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        return true;
    }
}

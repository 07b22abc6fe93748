/*
 * Holds theme endpoint prefixes: the per-package URL is chosen once at class load from the
 * manifest package type, the recommendation URL from the Japanese-input flag.
 */
package com.talrabex.android.input.simeji.theme.settings;

import android.content.Context;

import com.talrabex.android.input.simeji.theme.App;

public class ThemeUrls {
    public static final String packageSkinUrl = getUrlForPackageType(App.instance);

    public static final String apkRecUrl = SimejiConstants.isJapaneseInput ? "https://rec-api.example/simeji-skins/android/getApkRecTheme?" : "https://theme-api.example/simeji-skins/androidI18n/getApkRec?version=1&";

    /**
     * Types 0, 1 and 2 give the skin, sticker and emoji endpoints, each ending in package= for the
     * caller to append a name; other types throw, failing class loading through packageSkinUrl.
     */
    public static String getUrlForPackageType(Context context) {
        switch (SimejiUtils.getPackageType(context)) {
            case 0:
                return "https://theme-api.example/simeji-skins/androidI18n/getSkinByPkg?package=";
            case 1:
                return "https://theme-api.example/smallapp/sticker/androidI18n/getStickerByPkg?package=";
            case 2:
                return "https://theme-api.example/smallapp/emoji/androidI18n/getEmojiByPkg?package=";
            default:
                throw new IllegalArgumentException();
        }
    }
}

/*
 * Fixes the target keyboard package, its package type and the apply-theme broadcast action once,
 * at class load, from manifest meta-data read through App.instance, which must already be set by
 * then.
 */
package com.talrabex.android.input.simeji.theme.settings;

import com.talrabex.android.input.simeji.theme.App;

public class SimejiConstants {
    public static final boolean isJapaneseInput = SimejiUtils.isJapaneseInputEnabled(App.instance);
    public static final String PACKAGE_NAME = isJapaneseInput ? "com.talrabex.android.input.simeji" : "com.simejikeyboard";
    public static final int packageType = SimejiUtils.getPackageType(App.instance);

    public static final String APPLY_THEME_ACTION = isJapaneseInput ? "com.talrabex.android.input.simeji.action.apply_theme" : "com.talrabex.android.input.simeji.grobal.action.apply_theme";
}

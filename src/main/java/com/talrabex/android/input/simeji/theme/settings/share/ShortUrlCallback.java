/*
 * Runs on the main thread after ShortUrlTask gets a reply, storing the short URL under
 * key_share_shorten_url; it does nothing when App.instance is null.
 */
package com.talrabex.android.input.simeji.theme.settings.share;

import com.talrabex.android.input.simeji.theme.App;
import com.talrabex.android.input.simeji.theme.settings.SettingsPrefs;

class ShortUrlCallback implements Runnable {
    final ShortUrlTask owner;
    final String shortUrl;

    ShortUrlCallback(final ShortUrlTask owner, final String shortUrl) {
        this.owner = owner;
        this.shortUrl = shortUrl;
    }

    public void run() {
        if (App.instance != null) {
            SettingsPrefs.setString(App.instance, "key_share_shorten_url", this.shortUrl);
        }
    }
}

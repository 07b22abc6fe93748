/*
 * Posts a long URL to a URL-shortening service, reads the reply's id field and passes it to
 * ShortUrlCallback on the main looper, which caches it for isShortUrlCached and getCachedShortUrl.
 * run() makes a blocking network call, so it should run off the main thread.
 */
package com.talrabex.android.input.simeji.theme.settings.share;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrabex.android.input.simeji.theme.settings.SettingsPrefs;
import com.baidu.shared.core.net.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortUrlTask implements Runnable {
    private String longUrl;

    public ShortUrlTask(String url) {
        this.longUrl = url;
    }

    public void run() {
        JSONObject obj;
        String result = NetUtils.post("https://www.googleapis.com/urlshortener/v1/url?key=YOUR_API_KEY", "{\"longUrl\": \"" + this.longUrl + "\"}");
        try {
            if (!TextUtils.isEmpty(result)) {
                obj = new JSONObject(result);
            } else {
                obj = null;
            }
            // An empty reply or invalid JSON ends the run without posting; a reply lacking id
            // posts null, which isShortUrlCached then reports as not cached.
            if (obj != null) {
                final String shortUrl = obj.optString("id", null);
                new Handler(Looper.getMainLooper()).post(new ShortUrlCallback(this, shortUrl));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean isShortUrlCached(Context context) {
        return !TextUtils.isEmpty(SettingsPrefs.getString(context, "key_share_shorten_url", null));
    }

    public static String getCachedShortUrl(Context context) {
        return SettingsPrefs.getString(context, "key_share_shorten_url", null);
    }

    public static String buildPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=extapk_share";
    }
}

/*
 * Runs ShortUrlTask against a local UrlShortenerServer and reads its result from the task's cache.
 * Each test gets its own server, and that server's address goes into netutils.server, so
 * NetUtils.post sends requests there.
 */
package com.talrabex.android.input.simeji.theme.settings.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import urlshortener.UrlShortenerServer;

@RunWith(RobolectricTestRunner.class)
public class ShortUrlTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private UrlShortenerServer server;

    @Before
    public void startServer() throws Exception {
        server = new UrlShortenerServer();
        System.setProperty("netutils.server", server.address());
    }

    @After
    public void stopServer() {
        System.clearProperty("netutils.server");
        // Clearing the property first keeps later tests from posting to a stopped server.
        server.stop();
    }

    /**
     * Runs the task on its own thread and waits for it, then idles the main looper so that
     * anything the task posted there has run before the cache is read.
     */
    private String shorten(String longUrl) throws InterruptedException {
        Thread thread = new Thread(new ShortUrlTask(longUrl));
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
        return ShortUrlTask.getCachedShortUrl(context);
    }

    @Test
    public void eachLongUrlCachesItsOwnShortId() throws Exception {
        assertFalse(ShortUrlTask.isShortUrlCached(context));
        String first = shorten("https://example.com/theme/1");
        assertTrue(ShortUrlTask.isShortUrlCached(context));
        assertTrue(first.startsWith(server.address() + "/"));
        String second = shorten("https://example.com/theme/2");
        assertNotEquals(first, second);
        // The server derives the short code from the long URL's hash, so the same long URL gives
        // the same short URL again.
        assertEquals(first, shorten("https://example.com/theme/1"));
    }

    @Test
    public void refusedLongUrlLeavesCache() throws Exception {
        String cached = shorten("https://example.com/theme/1");
        // The server answers 400 to an empty longUrl, so the value cached by the first call stays.
        assertEquals(cached, shorten(""));
    }

    @Test
    public void playStoreUrlNamesOwnPackage() {
        assertEquals("https://play.google.com/store/apps/details?id=com.talrabex.android.input.simeji.theme&referrer=extapk_share",
                ShortUrlTask.buildPlayStoreUrl(context));
    }
}

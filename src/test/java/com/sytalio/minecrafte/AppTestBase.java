package com.sytalio.minecrafte;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sytalio.minecrafte.ads.AdConfig;
import com.sytalio.minecrafte.ads.AdsManager;
import com.sytalio.minecrafte.analytics.AnalyticsTracker;

import contentserver.ContentServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the app on Robolectric against the content server stand-in, reached through the JVM's
 * proxy setting; resets the app's process-wide singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ContentServer server;

    @Before
    public void startServer() {
        server = new ContentServer().start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
        ImageLoader.getInstance().destroy();
        AdsManager.instance = null;
        AdConfig.instance = null;
        AnalyticsTracker.instance = null;
    }

    /** Runs the main looper in short steps until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

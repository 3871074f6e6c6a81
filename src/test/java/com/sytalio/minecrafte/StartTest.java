/*
 * Checks what application start-up leaves behind: image loading initialised, ads, push and billing
 * set up, and a single install event sent. Most checks read log lines that ShadowLog captured
 * under the Ads, OneSignal and GAv4 tags. Running onCreate a second time, with the app_install
 * preference already present, must not add a second install hit.
 */
package com.sytalio.minecrafte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends AppTestBase {

    @Test
    public void startSetsUpServicesAndSendsInstallEventOnlyOnce() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(logs("Ads").contains("initialize (test ads only)"));
        assertTrue(logs("OneSignal").contains("display=Notification"));
        assertTrue(app.isBillingReady());
        assertEquals(1, installHits());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("app_install"));

        app.onCreate();
        assertEquals(1, installHits());
    }

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        ShadowLog.getLogsForTag(tag).forEach(l -> sb.append(l.msg).append('\n'));
        return sb.toString();
    }

    private static long installHits() {
        // Counts GAv4 log lines that record an event hit in the install category.
        return ShadowLog.getLogsForTag("GAv4").stream()
                .filter(l -> l.msg.contains("&t=event, &ec=install,")).count();
    }
}

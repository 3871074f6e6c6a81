/*
 * Checks what the app's analytics code writes to Robolectric's log. It covers a screen view under
 * the "GAv4" tag when the home screen starts, event and exception hits sent from MyApplication,
 * and the name and parameters of an AnalyticsTracker event under "FA".
 */
package com.sytalio.minecrafte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sytalio.minecrafte.analytics.AnalyticsTracker;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends AppTestBase {

    @Test
    public void homeScreenSendsItsScreenView() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(logs("GAv4").contains("hit screen=MainActivity {&t=screenview}"));
    }

    @Test
    public void eventsAndExceptionsReachTheTrackerWithTheirLabels() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.trackEvent("Billing", "OK", "Success");
        app.trackException(new IllegalStateException("boom"));
        // Counting hits before trackException(null) shows that the null call adds no hit.
        int sent = logs("GAv4").size();
        app.trackException(null);

        List<String> hits = logs("GAv4");
        assertEquals(sent, hits.size());
        assertTrue(hits.stream().anyMatch(h -> h.endsWith("{&t=event, &ec=Billing, &ea=OK, &el=Success}")));
        // The exception hit describes the error by its simple class name and message, and ends
        // with "&exf=0".
        assertTrue(hits.stream().anyMatch(h -> h.contains(
                "{&t=exception, &exd=IllegalStateException: boom {") && h.endsWith("&exf=0}")));
    }

    @Test
    public void appEventNameCarriesAppNameAndVersion() {
        AnalyticsTracker.getInstance(RuntimeEnvironment.getApplication()).logEvent("Download");
        List<String> events = logs("FA");
        String last = events.get(events.size() - 1);
        // The event name must be "Download" with the fixed app text appended. The parameters must
        // be a US country, a day-month-year with an hh:mm time, and an empty uid.
        assertTrue(last, last.matches("event DownloadAddons for Block Game116 "
                + "\\{country=US, time=\\d\\d \\w+ \\d{4}, \\d\\d:\\d\\d, uid=\\}"));
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}

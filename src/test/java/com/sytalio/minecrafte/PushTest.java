/*
 * Starts NotificationService with an intent whose json extra wraps an item under additionalData,
 * the form push() builds. It then reads the notification the service posts through Robolectric's
 * notification manager shadow. The main test checks the title, the text and the big picture
 * fetched from the thumbnail, the day start stored as time_check, and the tap intent. It then
 * opens the detail screen from that intent and checks that closing it starts the home screen. The
 * other tests check that an item missing a field still gets a notification and that a detail
 * screen opened from a list starts nothing when closed.
 */
package com.sytalio.minecrafte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sytalio.minecrafte.pushnotifi.NotificationService;

import java.util.Calendar;
import java.util.Iterator;

import lib.base.core.data.DataMap;
import lib.common.base.util.PrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends AppTestBase {
    /**
     * The thumbnail URL on the test server; the notification's big picture is fetched from it, as
     * the request check below shows.
     */
    private static final String THUMB = "http://content-api.example/images/push.png";

    @Test
    public void pushShowsItemNotificationThatOpensDetailThenHome() throws Exception {
        Notification n = push(item());
        assertEquals("A GREAT NEW MOD - Adventure Map 1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A map", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
        assertTrue(server.requests().contains("GET /images/push.png"));
        Context app = RuntimeEnvironment.getApplication();
        // time_check is written in the background, hence the wait; it must equal local midnight
        // today, which the calendar below builds by zeroing hour, minute, second and millisecond.
        waitUntil(() -> PrefUtils.contains("time_check", app));
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        assertEquals(today.getTimeInMillis(), PrefUtils.getLong("time_check", app, 0));

        // Apps targeting Android 12+ must state a PendingIntent's mutability, or creating it throws.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        // The saved intent is the one the PendingIntent would start when the notification is
        // tapped.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ItemDetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("notifi", tap.getStringExtra("type"));
        DataMap data = tap.getParcelableExtra("data");
        JSONObject item = item();
        // Every field of the pushed JSON must reach the detail data as the same string, checked
        // key by key with the key as the failure message.
        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, item.getString(key), data.getString(key, null));
        }
        ActivityController<ItemDetailActivity> detail =
                Robolectric.buildActivity(ItemDetailActivity.class, tap).setup();
        assertEquals("A map", detail.get().tvDescription.getText().toString());
        // Destroying a detail screen opened with type "notifi" starts MainActivity.
        detail.pause().stop().destroy();
        Intent next = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pushMissingAFieldStillShowsNotification() throws Exception {
        JSONObject item = item();
        // Drops the seed key to check that an absent field does not stop the notification.
        item.remove("seed");
        Notification n = push(item);
        assertEquals("A GREAT NEW MOD - Adventure Map 1", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A map", n.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void closingDetailOpenedFromListStaysInTheApp() throws Exception {
        // A hand-built item with only a post id and like count, opened with type "maps" instead of
        // "notifi".
        DataMap data = new DataMap();
        data.putString("post_id", "1101");
        data.putString("post_like", "1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ItemDetailActivity.class)
                .putExtra("data", data).putExtra("type", "maps");
        ActivityController<ItemDetailActivity> detail =
                Robolectric.buildActivity(ItemDetailActivity.class, intent).setup();
        detail.pause().stop().destroy();
        // With this list type, closing the screen starts no other activity.
        assertNull(shadowOf(detail.get()).getNextStartedActivity());
    }

    /**
     * Starts the service once with startId 1, then waits because the notification is posted
     * asynchronously; returns the first one the manager holds.
     */
    private Notification push(JSONObject item) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationService.class)
                .putExtra("json", new JSONObject().put("additionalData", item).toString());
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(() -> nm.size() > 0);
        return nm.getAllNotifications().get(0);
    }

    /**
     * The pushed item with every value as a string, including a thumbnail on the test server and a
     * negative seed.
     */
    private static JSONObject item() throws Exception {
        return new JSONObject().put("post_id", "1101").put("name", "Adventure Map 1")
                .put("description", "A map").put("image", "http://content-api.example/images/m1.png")
                .put("thumbnail", THUMB).put("file", "http://content-api.example/files/m1.zip")
                .put("download", "10").put("seed", "-42").put("post_like", "1").put("version", "1.0")
                .put("views", "100").put("mcversion", "1.20");
    }
}

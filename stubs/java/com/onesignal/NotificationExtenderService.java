// Stand-in for OneSignal's notification extender service: started with an intent whose "json"
// extra holds a push ({"additionalData": {...}}), it hands the push to onNotificationProcessing
// on a background thread, then stops. A missing or bad "json" only stops it.
package com.onesignal;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationExtenderService extends Service {

    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult result);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        String json = intent != null ? intent.getStringExtra("json") : null;
        final OSNotificationReceivedResult result = new OSNotificationReceivedResult();
        result.payload = new OSNotificationPayload();
        try {
            if (json == null) {
                throw new JSONException("no json extra");
            }
            result.payload.additionalData = new JSONObject(json).optJSONObject("additionalData");
        } catch (JSONException e) {
            Log.w("OneSignal", "bad push json: " + json);
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(() -> {
            try {
                onNotificationProcessing(result);
            } finally {
                stopSelf(startId);
            }
        }, "OSNotificationProcessing").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

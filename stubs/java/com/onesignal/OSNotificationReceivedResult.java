// Stand-in for OneSignal's received-notification result: only the payload.
package com.onesignal;

public class OSNotificationReceivedResult {
    public OSNotificationPayload payload;
}

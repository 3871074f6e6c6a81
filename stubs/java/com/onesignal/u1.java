// Stand-in for OneSignal's entry point (obfuscated name u1): the init builder only logs its
// settings; no push service is contacted.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class u1 {
    // How a push that arrives while the app is open is displayed.
    public enum b0 {
        None,
        InAppAlert,
        Notification
    }

    public static p o1(Context context) {
        return new p();
    }

    public static class p {
        private b0 display = b0.InAppAlert;
        private boolean unsubscribeWhenDisabled;

        public p a(b0 display) {
            this.display = display;
            return this;
        }

        public p c(boolean unsubscribeWhenDisabled) {
            this.unsubscribeWhenDisabled = unsubscribeWhenDisabled;
            return this;
        }

        public void b() {
            Log.i("OneSignal", "init display=" + display
                    + " unsubscribeWhenNotificationsDisabled=" + unsubscribeWhenDisabled);
        }
    }
}

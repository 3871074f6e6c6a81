/*
 * Sends Firebase Analytics events tagged with the device's country, the stored OneSignal id and
 * the local time, through a lazily created shared instance that keeps the first Context it
 * receives.
 */
package com.sytalio.minecrafte.analytics;

import android.content.Context;
import android.os.Bundle;

import com.sytalio.minecrafte.api.AdPreferences;
import com.sytalio.minecrafte.keys.AnalyticsKeys;
import com.darcyminecr.minecrafte.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AnalyticsTracker {
    Context context;
    public static AnalyticsTracker instance;

    /**
     * Only the first call's Context is kept; later calls return the same instance and ignore their
     * argument.
     */
    public static AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }

        return instance;
    }

    public AnalyticsTracker(Context context) {
        this.context = context;
    }

    public void logEvent(String name) {
        DateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm");
        Bundle bundle = new Bundle();
        // Locale.getCountry gives an empty string when the configured locale carries no country.
        bundle.putString(AnalyticsKeys.country, context.getResources().getConfiguration().locale.getCountry());
        bundle.putString(AnalyticsKeys.uid, AdPreferences.getOnesignalId(context));
        bundle.putString(AnalyticsKeys.time, simpleDateFormat.format(Calendar.getInstance().getTime()));
        // The logged event name is the given name, then the app_name string resource, then a fixed
        // suffix.
        FirebaseAnalytics.getInstance(context).logEvent(name + context.getResources().getString(R.string.app_name) + "116", bundle);
    }
}

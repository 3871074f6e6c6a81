/*
 * Keeps one process-wide provider, made by initialize from the application context. On the first
 * get for a Target it creates an object through newTracker and stores it; later calls return that
 * same object. getInstance returns null until initialize has run.
 */
package com.sytalio.minecrafte;

import android.content.Context;

import com.google.android.gms.analytics.c_2;
import com.google.android.gms.analytics.j;

import java.util.HashMap;

/**
 * Gives the analytics tracker of each target, made once and kept.
 */
public class TrackerProvider {
    public enum Target {
        APP
    }

    private static TrackerProvider instance;
    private final Context context;
    private final HashMap<Target, j> trackers = new HashMap<>();

    private TrackerProvider(Context context) {
        this.context = context;
    }

    public static synchronized void initialize(Context context) {
        // Holding the application context keeps no screen alive for the life of the process.
        instance = new TrackerProvider(context.getApplicationContext());
    }

    public static synchronized TrackerProvider getInstance() {
        return instance;
    }

    public synchronized j get(Target target) {
        j tracker = trackers.get(target);
        if (tracker == null) {
            tracker = c_2.k(context).newTracker(target.name());
            trackers.put(target, tracker);
        }
        return tracker;
    }
}

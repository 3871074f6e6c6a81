/*
 * String constants used as bundle keys for the parameters AnalyticsTracker attaches to each event.
 */
package com.sytalio.minecrafte.keys;

public class AnalyticsKeys {
    public static String uid = "uid", country = "country", time  ="time";
}

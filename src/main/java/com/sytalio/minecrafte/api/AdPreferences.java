/*
 * Reads and writes ad settings and per-post like flags in shared preferences through PrefUtils.
 * ApiRequests.fetchAdsConfig fills the ad ids through the setters, and the getters hand them back.
 * Most getters default to an empty string.
 */
package com.sytalio.minecrafte.api;

import android.content.Context;

import java.util.Random;

import lib.common.base.util.PrefUtils;

public class AdPreferences {

    /**
     * Unlike the other getters, this falls back to the key name itself when the value is unset.
     */
    public static String getTypeCatId(Context context) {
        return PrefUtils.getString("TYPE_CAT_ID", context, "TYPE_CAT_ID");
    }

    public static String getIsCountrySub(Context context) {
        return PrefUtils.getString("is_country_sub", context, "");
    }

    /**
     * The banner list is one '#'-separated string and n picks an entry. Example: "a#b#c" gives "b"
     * for n = 1 and a random one of the three for n = 5. An unset list splits into one empty
     * entry, so the result is empty.
     */
    public static String getBannerAdmobId(Context context, int n) {
        String res = PrefUtils.getString("banner_admob_list", context, "");
        String str = "#";
        String[] arr = res.split(str);
        try {
            // An index past the list picks a random banner id
            if (n >= arr.length) {
                Random rand = new Random();
                return arr[rand.nextInt(arr.length)];
            }
        } catch (Exception e) {
            return "";
        }
        return arr[n];
    }

    public static String getFullAdmob(Context context) {
        return PrefUtils.getString("full_admob", context, "");
    }

    public static String getOnesignalId(Context context) {
        return PrefUtils.getString("id_onesignal", context, "");
    }

    public static String getVideoAdmob(Context context) {
        return PrefUtils.getString("video_admob", context, "");
    }

    /**
     * Like flags are keyed by "like" plus the post id, so post 42 uses the key like42; an unset
     * flag reads as false.
     */
    public static boolean isLiked(String pid, Context context) {
        String str = "like";
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(pid);
        return PrefUtils.getBoolean(sb.toString(), context, Boolean.valueOf(false));
    }

    public static void setIsCountrySub(Context context, String countryS) {
        PrefUtils.putString("is_country_sub", countryS, context);
    }

    /**
     * App, banner, full and video ids are stored under separate keys for the admob set and the fan
     * set; only the admob banner is kept as a list.
     */
    public static void setAppIdAdmob(Context context, String appId) {
        PrefUtils.putString("app_id_admob", appId, context);
    }

    public static void setAppIdFan(Context context, String appId) {
        PrefUtils.putString("app_id_fan", appId, context);
    }

    public static void setBannerAdmobList(Context context, String banner) {
        PrefUtils.putString("banner_admob_list", banner, context);
    }

    public static void setBannerFan(Context context, String banner) {
        PrefUtils.putString("banner_fan", banner, context);
    }

    public static void setFullAdmob(Context context, String full_admob) {
        PrefUtils.putString("full_admob", full_admob, context);
    }

    public static void setFullFan(Context context, String full) {
        PrefUtils.putString("full_fan", full, context);
    }

    public static void setVideoAdmob(Context context, String video) {
        PrefUtils.putString("video_admob", video, context);
    }

    public static void setVideoFan(Context context, String video) {
        PrefUtils.putString("video_fan", video, context);
    }

    /**
     * Writes the same like-plus-id key that isLiked reads.
     */
    public static void setLiked(String pid, Context context, boolean state) {
        String str = "like";
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(pid);
        PrefUtils.putBoolean(sb.toString(), state, context);
    }

    public static void setTimeCheck(Context context, long time) {
        PrefUtils.putLong("time_check", time, context);
    }
}

/*
 * Reads ad settings stored in preferences as one JSON text, and throttles interstitials by the
 * time of the last show. saveAdsData writes the text, and every getter parses it again on each
 * call, falling back to a default when a key is absent. shouldShowAds compares the time saved by
 * saveLastShowTime with the "time_show" interval.
 */
package com.sytalio.minecrafte.ads;

import android.content.Context;

import com.google.android.gms.ads.e_2;

import lib.common.base.util.PrefUtils;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfig {
    Context context;
    public static String timeShowKey = "timeShowAds";
    public static AdConfig instance;
    private String tag = "AdmobLoader";

    public AdConfig(Context context) {
        this.context = context;
    }

    /**
     * A lazily made singleton that keeps the first context passed; later contexts are ignored.
     */
    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context);
        }
        return instance;
    }

    public static long getLastShowTime(Context context) {
        return PrefUtils.getLong(timeShowKey, context, Calendar.getInstance().getTimeInMillis());
    }


    public static void saveAdsData(JSONObject dataAds, Context context) {
        PrefUtils.putString("dataAds", dataAds.toString(), context);
    }


    /**
     * With time_show 3 the interval is 180000 ms: a show 2 minutes ago gives false, one 4 minutes
     * ago gives true.
     */
    public boolean shouldShowAds() {

        if (!PrefUtils.contains(timeShowKey, context)) {
            return true;
        }
        long timeCheckshow = Calendar.getInstance().getTimeInMillis() - getLastShowTime(context);
        if (timeCheckshow > getShowIntervalMillis()) {
            return true;
        }
        return false;
    }

    public e_2 buildAdRequest() {
        e_2.a builder = new e_2.a();
        builder.c("YOUR_TEST_DEVICE_ID");
        return builder.d();
    }


    /**
     * When nothing is saved or the text is not a JSON object, parsing throws and the empty object
     * is returned, so every opt call yields its default.
     */
    public JSONObject getData() {
        JSONObject dataAds = new JSONObject();
        try {
            dataAds = new JSONObject(PrefUtils.getString("dataAds", context, ""));
        } catch (JSONException e) {
            String TAG = "JSONException: " + e.getMessage();
            e.printStackTrace();
        }
        return dataAds;
    }


    /**
     * Returns the id of the first entry whose "disable" is false; an entry without "disable"
     * counts as disabled. For [{"id":"a"},{"id":"b","disable":false}] the result is "b". A missing
     * list, an unparsable list or no enabled entry returns "full_product".
     */
    public String getProductId() {
        JSONArray listProduct = null;
        try {
            listProduct = new JSONArray(getData().optString("list_product", ""));

            for (int i = 0; i < listProduct.length(); i++) {
                JSONObject product = listProduct.getJSONObject(i);
                if (!product.optBoolean("disable", true)) {
                    return product.optString("id", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "full_product";

    }

    /**
     * Same selection over "list_sub", with "month_5dola" as the fallback.
     */
    public String getSubId() {
        JSONArray listProduct = null;
        try {
            listProduct = new JSONArray(getData().optString("list_sub", ""));

            for (int i = 0; i < listProduct.length(); i++) {
                JSONObject product = listProduct.getJSONObject(i);
                if (!product.optBoolean("disable", true)) {
                    return product.optString("id", "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "month_5dola";

    }

    /**
     * "time_show" is in minutes: the default 1 gives 60000 ms.
     */
    public int getShowIntervalMillis() {
        return getData().optInt("time_show", 1) * 1000 * 60;
    }

    public boolean isAdsEnabled() {
        return getData().optBoolean("is_ads", false);
    }

    public boolean isIapEnabled() {
        return getData().optBoolean("iap", false);
    }

    public boolean isProductEnabled() {
        return getData().optBoolean("is_product", false);
    }

    public void saveLastShowTime(){
        PrefUtils.putLong(timeShowKey,Calendar.getInstance().getTimeInMillis(),context);
    }
}

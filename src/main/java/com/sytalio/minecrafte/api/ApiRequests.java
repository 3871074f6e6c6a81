/*
 * Static calls for the content and ads endpoints, each returning an ApiResult. GET calls go
 * through requestUrl and POST calls through PostClient. Both put the raw response text in the
 * result, or mark a network error when the response is null. Each method returns early unless the
 * status is 1. It then parses the text with JsonParser, replaces the data with the parsed value,
 * and marks a parse error if parsing throws.
 */
package com.sytalio.minecrafte.api;

import android.content.Context;

import com.sytalio.minecrafte.MyApplication;
import com.sytalio.minecrafte.ads.AdConfig;
import com.sytalio.minecrafte.keys.HomeKeys;
import com.sytalio.minecrafte.keys.ItemKeys;

import java.util.ArrayList;

import lib.base.core.data.DataMap;
import lib.common.base.net.HttpClient;
import lib.common.base.net.RequestConfig;
import lib.common.base.util.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequests {

    /**
     * Appends parram as a query string, joining with & when the url already contains ? and with ?
     * otherwise; a null parram leaves the url unchanged.
     */
    public static String appendParams(String url, DataMap parram) {
        if (parram == null) {
            return url;
        }
        String str = url.contains("?") ? "&" : "?";
        return url + str + parram.toQueryString();
    }

    /**
     * Fetches the ad ids, hands the whole object to AdConfig, then copies the ids into
     * AdPreferences. On success the data becomes the string OK instead of the response text.
     */
    public static ApiResult fetchAdsConfig(Context context) {
        ApiResult result = requestUrl("http://ads-settings.example/setting/admob/get_adsid.php?app_id=com.example.minecraftapp");
        if (result.getStatus() != 1) {
            return result;
        }
        try {
            String str = "list_ads";
            String str2 = "";
            // If the response is not valid JSON this throws before any AdPreferences write.
            AdConfig.saveAdsData(new JSONObject(result.getDataString()), context);
            JSONObject json = new JSONObject(result.getDataString());
            // list_ads holds a JSON array encoded as a string. On Android a JSON null reads back
            // through optString as the text "null", hence that check.
            String listAds = json.optString(str, "");
            // Without an ad list the ids are read from the top-level object
            if (listAds.isEmpty() || listAds.equals("null")) {
                AdPreferences.setAppIdAdmob(context, json.optString(HomeKeys.appId, str2));
                AdPreferences.setBannerAdmobList(context, json.optString(HomeKeys.bannerList, str2));
                AdPreferences.setFullAdmob(context, json.optString(HomeKeys.full, str2));
                AdPreferences.setVideoAdmob(context, json.optString(HomeKeys.video, str2));
            } else {
                // Each entry whose type is admob overwrites the admob keys, and any other type
                // overwrites the fan keys, so with several entries of one type the last one wins.
                // Fan entries store a single banner under the banner key, not a list.
                JSONArray arr = new JSONArray(listAds);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (obj.optString(HomeKeys.type, str2).equals("admob")) {
                        AdPreferences.setAppIdAdmob(context, obj.optString(HomeKeys.appId, str2));
                        AdPreferences.setBannerAdmobList(context, obj.optString(HomeKeys.bannerList, str2));
                        AdPreferences.setFullAdmob(context, obj.optString(HomeKeys.full, str2));
                        AdPreferences.setVideoAdmob(context, obj.optString(HomeKeys.video, str2));
                    } else {
                        AdPreferences.setAppIdFan(context, obj.optString(HomeKeys.appId, str2));
                        AdPreferences.setBannerFan(context, obj.optString(HomeKeys.banner, str2));
                        AdPreferences.setFullFan(context, obj.optString(HomeKeys.full, str2));
                        AdPreferences.setVideoFan(context, obj.optString(HomeKeys.video, str2));
                    }
                }
            }
            // Written in both branches, always from the top-level object.
            AdPreferences.setIsCountrySub(context, json.optString(HomeKeys.isCountrySub, str2));
            result.setData("OK");
        } catch (Exception e) {
            // Any failure, not just JSON errors, turns the result into a parse error and is also
            // reported to MyApplication's tracker; preferences already written stay written.
            e.printStackTrace();
            result.setParseError();
            MyApplication.getInstance().trackException(e);
        }
        return result;
    }

    public static ApiResult fetchCategories() {
        // Category list parsed with parseAppUpcoming; fetchComments, fetchCategoriesWithParams and
        // fetchCategoryFive follow the same shape.
        ApiResult result = requestUrl("http://content-api.example/category.php");
        if (result.getStatus() != 1) {
            return result;
        }
        try {
            result.setData(JsonParser.parseAppUpcoming(result.getDataString()));
        } catch (Exception e) {
            e.printStackTrace();
            result.setParseError();
            MyApplication.getInstance().trackException(e);
        }
        return result;
    }

    public static ApiResult fetchComments(DataMap parram) {
        // The caller's parameters are appended after the fixed query already in the url.
        ApiResult result = requestUrl(appendParams("http://content-api.example/api.php?comment&pid=1", parram));
        if (result.getStatus() != 1) {
            return result;
        }
        try {
            result.setData(JsonParser.parseAppUpcoming(result.getDataString()));
        } catch (Exception e) {
            e.printStackTrace();
            result.setParseError();
            MyApplication.getInstance().trackException(e);
        }
        return result;
    }

    public static ApiResult fetchCategoriesWithParams(DataMap parram) {
        ApiResult result = requestUrl(appendParams("http://content-api.example/category.php", parram));
        if (result.getStatus() != 1) {
            return result;
        }
        try {
            result.setData(JsonParser.parseAppUpcoming(result.getDataString()));
        } catch (Exception e) {
            e.printStackTrace();
            result.setParseError();
            MyApplication.getInstance().trackException(e);
        }
        return result;
    }

    public static ApiResult saveComment(DataMap parram) {
        // POSTs parram as a JSON body and parses the reply with parseApp. Unlike the GET calls,
        // parse failures here are not sent to the tracker.
        ApiResult result = PostClient.getInstance().postRequest("http://content-api.example/api.php?savecomment", parram);
        if (result.getStatus() != 1) {
            return result;
        }
        String res = result.getDataString();
        try {
            result.setData(JsonParser.parseApp(res));
        } catch (Exception e) {
            e.printStackTrace();
            result.setParseError();
        }
        return result;
    }

    public static ApiResult likePost(DataMap parram) {
        // Only JSONException is caught, so other runtime errors from parseApp propagate to the
        // caller.
        ApiResult result = PostClient.getInstance().postRequest("http://content-api.example/api.php?reaction=like&pid=1", parram);
        if (result.getStatus() != 1) {
            return result;
        }
        String res = result.getDataString();
        try {
            result.setData(JsonParser.parseApp(res));
        } catch (JSONException e) {
            e.printStackTrace();
            result.setParseError();
        }
        return result;
    }

    public static ApiResult fetchPostViews(DataMap parram) {
        ApiResult result = PostClient.getInstance().postRequest("http://content-api.example/api.php?postcount=view&pid=1", parram);
        if (result.getStatus() != 1) {
            return result;
        }
        String res = result.getDataString();
        try {
            result.setData(JsonParser.parseApp(res));
        } catch (JSONException e) {
            e.printStackTrace();
            result.setParseError();
        }
        return result;
    }

    public static ApiResult fetchMinions(DataMap parram) {
        ApiResult result = requestUrl(appendParams("http://content-api.example/api.php?s=minion", parram));
        if (result.getStatus() != 1) {
            return result;
        }
        String res = result.getDataString();
        try {
            JSONArray jArr = new JSONArray(res);
            // The response must be a JSON array; the list built by parseAppList becomes the result
            // data.
            ArrayList<DataMap> listParrams = JsonParser.parseAppList(jArr);
            for (int i = 0; i < jArr.length(); i++) {
                DataMap appParram = new DataMap();
                JSONObject jObj = jArr.getJSONObject(i);
                appParram.put(ItemKeys.image, jObj.optString(ItemKeys.image));
                appParram.put(ItemKeys.name, jObj.optString(ItemKeys.name));
            }
            result.setData(listParrams);
        } catch (JSONException e) {
            e.printStackTrace();
            result.setParseError();
        }
        return result;
    }

    /**
     * Sets a fresh default config on the shared client before each GET, so the settings from an
     * earlier POST config are replaced.
     */
    private static final ApiResult requestUrl(String url) {
        HttpClient client = HttpClient.getInstance();
        client.setConfig(new RequestConfig.Builder().build());
        String res = client.get(url);
        ApiResult result = new ApiResult();
        if (res == null) {
            result.setNetworkError();
        } else {
            result.setData(res);
        }
        return result;
    }

    public static ApiResult fetchCategoryFive(DataMap parram) {
        // Ignores parram, because the category is fixed in the url.
        ApiResult result = requestUrl("http://content-api.example/category.php?cat=5");
        if (result.getStatus() != 1) {
            return result;
        }
        try {
            result.setData(JsonParser.parseAppUpcoming(result.getDataString()));
        } catch (Exception e) {
            e.printStackTrace();
            result.setParseError();
            MyApplication.getInstance().trackException(e);
        }
        return result;
    }
}

/*
 * String constants naming the fields of the home payload, read as map keys.
 */
package com.sytalio.minecrafte.keys;

public class HomeKeys {
    public static String type = "type", appId = "app_id", banner = "banner";
    public static String bannerList = "banner_list", full = "full", video = "video";
    public static String isCountrySub = "is_country_sub";
}

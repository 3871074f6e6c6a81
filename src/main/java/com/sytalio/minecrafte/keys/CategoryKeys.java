/*
 * String constants naming the fields of a category record for lookup by key.
 */
package com.sytalio.minecrafte.keys;

public class CategoryKeys {
    public static String id = "id";
    public static String name = "name", image = "image", thumbnail = "thumbnail",  count = "count", menus = "menus", disable = "disable";
}

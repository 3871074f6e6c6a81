/*
 * String constants naming item fields, which NotificationService uses to copy push data into a
 * DataMap; postIdAlt and postId both hold "post_id", so they address one field.
 */
package com.sytalio.minecrafte.keys;

public class ItemKeys {
    public static String postId = "post_id", name = "name", image = "image";
    public static String description = "description", thumbnail = "thumbnail";
    public static String file = "file", version = "version", download = "download";
    public static String postIdAlt = "post_id", seed = "seed", postLike = "post_like";
    public static String views = "views", mcVersion = "mcversion";
}

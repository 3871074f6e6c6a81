/*
 * String constants naming the fields of a comment record, used as map keys.
 */
package com.sytalio.minecrafte.keys;

public class CommentKeys {
    public static String comment  = "comment", commentDate = "comment_date", postId = "post_id", childs = "childs";
}

/*
 * Maps a null string to an empty one; other strings pass through unchanged.
 */
package com.jalmerio.storyh5.common.utils;

public class StrUtil {

    public static String null2Str(String str) {
        return str == null ? "" : str;
    }
}

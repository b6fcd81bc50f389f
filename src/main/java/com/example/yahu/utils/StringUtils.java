package com.example.yahu.utils;

/**
 * String checks shared by the screens.
 */
public class StringUtils {

    /**
     * True when s holds text: not null and not empty. The text "null" counts as text.
     */
    public static boolean ifStringOk(String s) {
        return s != null && !s.isEmpty();
    }
}

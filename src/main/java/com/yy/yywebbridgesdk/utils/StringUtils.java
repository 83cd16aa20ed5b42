/*
 * String helpers: an emptiness check that treats null as empty, and an int parse that falls back
 * to 0.
 */
package com.yy.yywebbridgesdk.utils;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * 0 where the text is not a number.
     */
    public static int safeParseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            // Integer.parseInt also throws NumberFormatException on null, so null, "" and "12a"
            // all give 0.
            return 0;
        }
    }
}

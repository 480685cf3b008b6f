/*
 * Stand-in for the script engine's string helper.
 */
package com.autonavi.minimap.ajx3.util;

public class StringUtils {
    /** "true" in any case and "1" are true; anything else is false. */
    public static boolean parseBoolean(String value) {
        return "1".equals(value) || Boolean.parseBoolean(value);
    }
}

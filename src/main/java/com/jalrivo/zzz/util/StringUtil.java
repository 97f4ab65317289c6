/*
 * Checks for a null or empty string; a string of only spaces counts as non-empty.
 */
package com.jalrivo.zzz.util;

public class StringUtil {
    /**
     * 字符串为null或""
     */
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}

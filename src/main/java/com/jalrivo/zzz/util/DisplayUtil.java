/*
 * Scales a centimetre length by a fixed 28.33 for Word size properties.
 */
package com.jalrivo.zzz.util;

public class DisplayUtil {
    /**
     * 厘米到像素的转换比率
     */
    public static double cmToPx(double cm) {
        return 28.33 * cm;
    }
}

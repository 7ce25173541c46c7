package com.jalralor.showcase.utils;

public class NumberUtils {

    /** True when the text is a plain decimal number such as "2", "-1.5" or ".25". */
    public static boolean isNumeric(String text) {
        return text != null && text.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    public static boolean hasDecimal(double number) {
        return number % 1 != 0;
    }
}

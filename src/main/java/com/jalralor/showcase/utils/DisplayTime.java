/*
 * Formats times for display in the device's locale: the age of a creation time, the clock time,
 * the weekday with the date, and a spelled-out duration.
 */
package com.jalralor.showcase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DisplayTime {

    public DisplayTime() {
    }

    /** Age of something created at epochSeconds: "Just Now", "5m", "3h", "Yesterday" or the date. */
    public static String sinceCreated(long epochSeconds) {
        // Seconds become milliseconds; a time in the future gives a negative difference and so
        // "Just Now".
        long difference = System.currentTimeMillis() - epochSeconds * 1000L;
        long minutes = TimeUnit.MILLISECONDS.toMinutes(difference);
        long hours = TimeUnit.MILLISECONDS.toHours(difference);
        long days = TimeUnit.MILLISECONDS.toDays(difference);

        // Checks go from the largest unit down: 30 or 47 hours give days 1 and so "Yesterday", 49
        // hours gives the date, and 90 minutes gives "1h".
        if (days > 1) {
            return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(new Date(epochSeconds * 1000L));
        }
        if (days == 1) {
            return "Yesterday";
        }
        if (hours > 0) {
            return hours + "h";
        }
        if (minutes > 0) {
            return minutes + "m";
        }
        return "Just Now";
    }

    /** "3:05 PM" */
    public static String hourOfDay(long millis) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /** "Monday, March 4" */
    public static String dayOfTheMonth(Date date) {
        return new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault()).format(date);
    }

    /** "2 days 3 hours 15 minutes" (and seconds when showSeconds); "" when the duration is not positive. */
    public static String getDurationBreakdown(long millis, boolean showSeconds) {
        if (millis <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each unit is taken modulo the next larger one, so 93,900,000 ms gives 26 hours % 24 = 2
        // and 1,565 minutes % 60 = 5, which reads "1 day 2 hours 5 minutes".
        append(sb, TimeUnit.MILLISECONDS.toDays(millis), "day");
        append(sb, TimeUnit.MILLISECONDS.toHours(millis) % 24, "hour");
        append(sb, TimeUnit.MILLISECONDS.toMinutes(millis) % 60, "minute");
        if (showSeconds) {
            append(sb, TimeUnit.MILLISECONDS.toSeconds(millis) % 60, "second");
        }
        // Trimming drops the trailing space; when every shown unit is zero, such as 30,000 ms
        // without seconds, the result is "".
        return sb.toString().trim();
    }

    private static void append(StringBuilder sb, long amount, String unit) {
        if (amount > 0) {
            // Only an amount of exactly 1 takes the singular.
            sb.append(amount).append(' ').append(unit).append(amount == 1 ? " " : "s ");
        }
    }
}

/*
 * Turns timestamp strings into relative labels and appointment states by comparing them with the
 * current device time. Strings are parsed with SimpleDateFormat in the US locale and the default
 * time zone. Differences are worked in milliseconds, then broken into days, hours, minutes and
 * seconds. The type constants choose which input pattern getTimeStamp expects.
 */
package com.jalralor.showcase.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalculateDateUtils {
    public static final int TWITTER = 1;
    public static final int NOTIFICATION = 2;

    /**
     * Builds a short "time ago" label. A difference of 90,000 ms gives second 30, minute 1, hour 0
     * and day 0, so the minute branch yields "1m". A difference of 3,000 ms fails every branch,
     * because seconds must exceed 5, and yields "Just Now". A future timestamp gives a negative
     * difference, matches no branch and also yields "Just Now".
     */
    public static String getTimeStamp(String createdTwitterTimeStamp, int type) {
        SimpleDateFormat sdf = null;

        String timeStamp = "";

        Date current = null;
        Date twitterTimeStamp = null;

        Calendar c = Calendar.getInstance();

        // TWITTER expects text of the form day-name, month-name, day, time, zone, year.
        // NOTIFICATION expects year-month-day followed by the time.
        if (type == TWITTER) {
            sdf = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
        } else if (type == NOTIFICATION) {
            sdf = new SimpleDateFormat("yyyy-MM-d HH:mm:ss", Locale.US);
        }
        try {
            twitterTimeStamp = sdf.parse(createdTwitterTimeStamp);
            current = c.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diff = 0;
        if (current != null) {
            diff = current.getTime() - twitterTimeStamp.getTime();
        }

        // Each smaller unit is the remainder within the next larger unit, while day is the whole
        // count. So 26 hours reads as day 1, hour 2.
        long second = (diff / 1000) % 60;
        long minute = (diff / (1000 * 60)) % 60;
        long hour = (diff / (1000 * 60 * 60)) % 24;
        long day = (diff / (1000 * 60 * 60 * 24));

        //Time stamp in seconds
        if (day == 0 && hour == 0 && minute == 0 && second > 5) {
            timeStamp = second + "s";
        } else if (day == 0 && hour == 0 && minute > 0) {
            timeStamp = minute + "m";
        } else if (day == 0 && hour > 0) {
            timeStamp = hour + "h";
        } else if (day == 1) {
            timeStamp = "Yesterday";
        } else if (day > 1 && day < 7) {
            timeStamp = day + " days";
        } else if (day == 7) {
            timeStamp = "A Week ago";
        } else if (day > 7) {
            // Beyond a week, TWITTER returns the input's second and third space-separated tokens,
            // which are the month name and the day.
            if (type == TWITTER) {
                List<String> items = Arrays.asList(createdTwitterTimeStamp.split(" "));
                timeStamp = items.get(1) + " " + items.get(2);
            } else {
                timeStamp = "";
            }

            // For NOTIFICATION, Date.toString gives day-name, month, day, time, zone and year.
            // Tokens 0, 1, 2 and 5 therefore form "day-name month day, year".
            if (type == NOTIFICATION) {
                List<String> items = Arrays.asList(twitterTimeStamp.toString().split(" "));
                timeStamp = items.get(0) + " " + items.get(1) + " " + items.get(2) + ", " + items.get(5);
            }
        } else {
            timeStamp = "Just Now";
        }

        return timeStamp;
    }

    /**
     * Classifies an appointment against now using whole minutes. startMinute is minutes since the
     * start (negative before it) and stopMinute is minutes since the stop. From 15 minutes before
     * the start to 5 minutes after the stop counts as in progress. Anything earlier is not
     * started, and anything later is completed.
     */
    public static String getAppointmentStatus(String appointmentStartTimeStamp, String appointmentStopTimeStamp) {
        SimpleDateFormat sdf = null;

        String status = "";

        Date current = null;
        Date startTimeStamp = null;
        Date stopTimeStamp = null;

        Calendar c = Calendar.getInstance();

        sdf = new SimpleDateFormat("yyyy-MM-d HH:mm:ss", Locale.US);
        try {
            startTimeStamp = sdf.parse(appointmentStartTimeStamp);
            stopTimeStamp = sdf.parse(appointmentStopTimeStamp);
            current = c.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        long diffStart = current.getTime() - startTimeStamp.getTime();
        long diffStop = current.getTime() - stopTimeStamp.getTime();

        // Integer division truncates toward zero. So 15 min 50 s before the start gives -15, which
        // already counts as in progress.
        long startMinute = (diffStart / (1000 * 60));
        long stopMinute = (diffStop / (1000 * 60));

        if (startMinute >= -15 && stopMinute <= 5) {
            status = "In progress";
        } else if (startMinute < -15) {
            status = "Not started";
        } else {
            status = "Completed";
        }

        return status;
    }

    /**
     * Parses with the notification pattern in the default time zone and returns epoch
     * milliseconds.
     */
    public static long getTimeInMilliseconds(String date) {

        SimpleDateFormat sdf = null;
        Date timeStamp = null;
        sdf = new SimpleDateFormat("yyyy-MM-d HH:mm:ss", Locale.US);
        try {
            timeStamp = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp.getTime();
    }

    public static boolean isSameDay(String lastDate, String currentDate) {

        if(currentDate.equals("")){

        }
        return true;
    }
}

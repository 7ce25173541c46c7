/*
 * Static helpers that turn server date strings, epoch-millisecond strings and Date objects into
 * display text and back, plus hyphen stripping and HTML-to-text helpers. Integer codes choose a
 * pattern: formatDateTime has its own switch, while getDateFormat and getFormattedDate map codes
 * to pattern strings that the parsing and conversion methods pass to SimpleDateFormat. Parsers
 * mostly swallow ParseException and return null, and string results fall back to the literal
 * "error". Formatters are created per call, so no state is shared between methods. The time-zone
 * and relative-time helpers read input text as GMT and re-render it in the device default zone.
 */
package com.jalralor.showcase.utils;

import android.text.Html;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Formatter {
    
    
    /**
     * Pattern codes shared by formatDateTime, getDateFormat and getFormattedDate; 6 is unassigned,
     * and a code a given switch lacks falls to its default "yyyy-MM-dd HH:mm:ss".
     */
    public static final int FULL_HOURS_TWELVE = 0;
    public static final int FULL_HOURS_TWENTY_FOUR = 1;
    public static final int DAY_OF_WEEK_FULL   = 2;
    public static final int DAY_OF_WEEK_THREE  = 3;
    public static final int YEAR_MONTH_DAY_IN_NUM  = 4;
    public static final int EEEE_MMM_d_yyyy   = 5;
    public static final int JUST_MONTH_THREE_LETTERS   = 7;
    public static final int ONLY_DAY   = 8;
    public static final int MONTH_DAY_YEAR   = 9;
    public static final int ONLY_YEAR   = 10;
    public static final int MONTH_DAY_NO_YEAR   = 11;
    public static final int STRIPPED = 12;
    public static final int YEAR_MONTH_DAY_HOUR_MIN_SECS  = 13;
    public static final int EEEE_MMM_d = 14;
    public static final int ONLY_MONTH_YEAR = 15;
    public static final int EEE_MMM_d = 16;
    public static final int EEE_MMM_d_yyyy = 17;
    public static final int CALENDAR = 18;
    public static final int ONLY_MONTH = 19;
    public static final int DATE_TIME_PICKER = 20;


    /**
     * Removes every hyphen, so "ab-12-cd" becomes "ab12cd"; null yields an empty string rather
     * than null, so callers can concatenate the result without checks.
     */
    public static String strippedKeyID(String keyID){
        if (keyID != null){
            return keyID.replace("-","");
        }else {
            return "";
        }
    }

    
    /**
     * Input is first tried as epoch milliseconds; if that fails it is parsed as "yyyy-MM-dd
     * HH:mm:ss". For example, "...13:05:00" with FULL_HOURS_TWELVE gives "1:05 PM". Null, empty or
     * unmatched input returns the literal "error".
     */
    public static String formatDateTime(String date, int strippedPatterns) {
        if (date != null && date.length() != 0) {
            Date convertedDate;
            try {
                // The parsed value is discarded; this call only decides which conversion path
                // runs.
                Long.parseLong(date);
                convertedDate = convertTimeStampToDate(date);
            } catch (NumberFormatException ex) {
                convertedDate = convertStringToDate(date);
            }
            SimpleDateFormat sdf;
            switch (strippedPatterns) {
                case FULL_HOURS_TWELVE:
                    sdf = new SimpleDateFormat("h:mm a", Locale.US);
                    break;
                case FULL_HOURS_TWENTY_FOUR:
                    sdf = new SimpleDateFormat("HH:mm", Locale.US);
                    break;
                case DAY_OF_WEEK_FULL:
                    sdf = new SimpleDateFormat("EEEE", Locale.US);
                    break;
                case DAY_OF_WEEK_THREE:
                    sdf = new SimpleDateFormat("EEE", Locale.US);
                    break;
                case YEAR_MONTH_DAY_IN_NUM:
                    sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    break;
                case EEEE_MMM_d_yyyy:
                    sdf = new SimpleDateFormat("EEEE, MMM d, yyyy", Locale.US);
                    break;
                case JUST_MONTH_THREE_LETTERS:
                    sdf = new SimpleDateFormat("MMM", Locale.US);
                    break;
                case ONLY_MONTH:
                    sdf = new SimpleDateFormat("MM", Locale.US);
                    break;
                case ONLY_DAY:
                    sdf = new SimpleDateFormat("dd", Locale.US);
                    break;
                case MONTH_DAY_YEAR:
                    sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
                    break;
                case ONLY_YEAR:
                    sdf = new SimpleDateFormat("yyyy", Locale.US);
                    break;
                case MONTH_DAY_NO_YEAR:
                    sdf = new SimpleDateFormat("MMM dd", Locale.US);
                    break;
                case STRIPPED:
                    sdf = new SimpleDateFormat("yy-MM-dd-HH-mm", Locale.US);
                    break;
                case EEEE_MMM_d:
                    sdf = new SimpleDateFormat("EEEE, MMM d", Locale.US);
                    break;
                case ONLY_MONTH_YEAR:
                    sdf = new SimpleDateFormat("MMMM, yyyy", Locale.US);
                    break;
                case EEE_MMM_d:
                    sdf = new SimpleDateFormat("EEE, MMM d", Locale.US);
                    break;
                case EEE_MMM_d_yyyy:
                    sdf = new SimpleDateFormat("EEE, MMM d, yyyy", Locale.US);
                    break;
                case CALENDAR:
                    // CALENDAR resolves through getFormattedDate to the same full timestamp
                    // pattern the default uses.
                    sdf = new SimpleDateFormat(getFormattedDate(CALENDAR), Locale.US);
                    break;
                // Codes with no case here, such as YEAR_MONTH_DAY_HOUR_MIN_SECS and
                // DATE_TIME_PICKER, get the full timestamp.
                default:
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    break;
            }
            // convertedDate is null when the text is neither a number nor a match for the
            // timestamp pattern, which leads to "error".
            if (convertedDate != null) {
                return sdf.format(convertedDate);
            }
        }
        return "error";
    }

    /**
     * Uses the caller's pattern in the default locale and zone; on ParseException the trace is
     * printed and null is returned.
     */
    public static Date parseDate(String date, String format) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return d;
    }




    /**
     * Code 0 (FULL_HOURS_TWELVE) is built directly as "h:mm a", which getFormattedDate would also
     * give; other codes are looked up there. Parsing "9:30 PM" yields 21:30 on the epoch's first
     * day in the default zone, since absent fields take their epoch values. Null input or a
     * mismatch returns null silently.
     */
    public static Date convertStringToDateCustom(String date, int formatPattern) {
        Date d = null;
        SimpleDateFormat sdf = formatPattern == 0 ? new SimpleDateFormat("h:mm a", Locale.US) : new SimpleDateFormat(getFormattedDate(formatPattern), Locale.US);
        try {
            if (date != null)
                d = sdf.parse(date);
        } catch (ParseException ex) {
        }
        return d;
    }

    /**
     * Throws NumberFormatException for non-numeric text; formatDateTime calls it only after the
     * same parse has succeeded.
     */
    public static Date convertTimeStampToDate(String date) {
        return new Date(Long.parseLong(date));
    }


    /**
     * Parses in the default zone and locale; null input or a mismatch returns null without
     * logging.
     */
    public static Date convertStringToDate(String date) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (date != null)
                d = sdf.parse(date);
        } catch (ParseException ex) {
        }
        return d;
    }
    
    /**
     * Reads text shaped like the long month-name pattern, with comma, day, year and time, and
     * re-renders it with the second pattern as a run of digits; null or unmatched input returns
     * "error".
     */
    public static String convertStringToDateImage(String date) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat("MMMMM, dd yyyy HH:mm:ss");
        try {
            if (date != null)
                d = sdf.parse(date);
        } catch (ParseException ex) {
        }
        
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyymmddhhmmss");
        
        if(d != null){
            return sdf2.format(d);
        }else {
            return "error";
        }
        
        
    }


    /**
     * Android's Html parser resolves tags and entities and only the visible text is kept, so
     * "<b>Hi</b> &amp; bye" becomes "Hi & bye".
     */
    public static String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

    /**
     * Returns whole elapsed days and prints nothing; integer division truncates toward zero, so 47
     * hours gives 1, and an end 47 hours before the start gives -1.
     */
    public static long printDifference(Date startDate, Date endDate) {
        long different = endDate.getTime() - startDate.getTime();
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;

        return elapsedDays;

    }

    /**
     * The trailing "sss" field is seconds again, zero-padded to three digits, so 12:05:07 renders
     * as "12:05:07.007".
     */
    public static String gmtDateConvert(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss",
                Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        return df.format(date);
    }

    /**
     * Same null-on-failure contract as the one-argument overload, but the caller picks both the
     * pattern and the zone in which the text's fields are read.
     */
    public static Date convertStringToDate(String date, TimeZone timeZone, String formatPattern) {
        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat(formatPattern);
        sdf.setTimeZone(timeZone);
        try {
            if (date != null)
                d = sdf.parse(date);
        } catch (ParseException ex) {
        }
        return d;
    }

    /**
     * Same string shape as gmtDateConvert, rendered in the device's current default zone.
     */
    public static String convertDateToLocalTimeZone(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss",
                Locale.US);
        df.setTimeZone(TimeZone.getDefault());
        return df.format(date);
    }

    /**
     * Same string shape as gmtDateConvert, rendered in the caller's zone.
     */
    public static String convertDateToTimeZone(Date date, TimeZone timeZone) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.sss",
                Locale.US);
        df.setTimeZone(timeZone);
        return df.format(date);
    }

    /**
     * Reads a GMT "yyyy-MM-dd HH:mm:ss" string, shifts it to local time and keeps only "h:mm a";
     * 18:00:00 GMT on a device at GMT+2 gives "8:00 PM". Any exception along the chain leaves the
     * result as "error".
     */
    public static String convertTimeStampToLocalTimeZone(String timestamp) {
        String d = "error";
        try {
            String formatPattern = getDateFormat(YEAR_MONTH_DAY_HOUR_MIN_SECS);
            d = Formatter.convertDateToLocalTimeZone(Formatter.convertStringToDate(timestamp, TimeZone.getTimeZone("GMT"), formatPattern));
            // formatDateTime parses only the leading "yyyy-MM-dd HH:mm:ss" part of the local
            // string, because DateFormat.parse ignores the trailing ".sss" text.
            d = formatDateTime(d,FULL_HOURS_TWELVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }



    /**
     * Builds a relative age label for a GMT server timestamp. Both the post time and now are
     * rendered to local-zone text and parsed back, so both go through the same conversion before
     * they are subtracted.
     */
    public static String getHowManyMinsBefore(String postDate) {
        //From the server to local timezone
        Date date1 = null;
        Date date2 = null;
        // If parsing postDate throws, date2 is never set, difference stays 0, and the method
        // returns "Just a moment ago".
        Calendar cal = Calendar.getInstance();//gives the local time
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            date1 = dateFormat.parse(postDate);
            date2 = cal.getTime();
            String finalDate = convertDateToLocalTimeZone(date1);
            String currDate = convertDateToLocalTimeZone(date2);
            date1 = convertStringToDate(finalDate);
            date2 = convertStringToDate(currDate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        long difference = 0;
        if (date2 != null) {
            difference = date2.getTime() - date1.getTime();
            Log.d("NOTIFICATION", "DIFF: " + difference);
        }
        // Splits the difference into clock parts: 3,725,000 ms gives days 0, hour 1, minute 2,
        // second 5, which yields "1h".
        long second = difference / 1000 % 60;
        long minute = difference / (60 * 1000) % 60;
        long hour   = difference / (60 * 60 * 1000) % 24;
        long days   = difference / (24 * 60 * 60 * 1000);

        // Each later check overwrites the earlier ones. More than one day gives the raw postDate
        // in "MMM dd, yyyy" form, one day gives "Yesterday", then hours, minutes or seconds. "Just
        // Now" survives only when nothing matches, for example at exactly 5 seconds.
        String mins = "Just Now";

        if(days > 1) mins = Formatter.formatDateTime(postDate, Formatter.MONTH_DAY_YEAR);

        if(days == 1){
            mins = "Yesterday";
        }

        if(days==0 && hour > 0){
            mins = hour + "h";
        }
        if(days==0 && hour==0 && minute > 0){
            mins = minute + "m";
        }
        if(days==0 && hour==0 && minute==0 && second > 5){
            mins = second + "s";
        }
        if(days==0 && hour==0 && minute==0 && second < 5){
            mins = "Just a moment ago";
        }


        return mins;
    }


    /**
     * Parses with the pattern that getFormattedDate gives for the code and re-renders as
     * "yyyy-MM-dd hh:mm a", so 14:30 becomes "02:30 PM"; the pattern is applied in the default
     * zone.
     */
    public static String convertNewAgendaDate(String startTimeString,int pattern) {

        DateFormat sdf = new SimpleDateFormat(getFormattedDate(pattern),Locale.US);
        DateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a",Locale.US);

        Date date = null; // Convert string to date
        try {
            date = sdf.parse(startTimeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return outputFormatter.format(date);

    }

    /**
     * Smaller lookup than getFormattedDate: codes 14 to 20, including CALENDAR, ONLY_MONTH and
     * DATE_TIME_PICKER, all return the full timestamp pattern here.
     */
    public static String getDateFormat(int formatPattern) {

        switch (formatPattern) {
            case FULL_HOURS_TWELVE:
                return "h:mm a";
            case FULL_HOURS_TWENTY_FOUR:
                return "HH:mm";
            case DAY_OF_WEEK_FULL:
                return "EEEE";
            case DAY_OF_WEEK_THREE:
                return "EEE";
            case YEAR_MONTH_DAY_IN_NUM:
                return "yyyy-MM-dd";
            case EEEE_MMM_d_yyyy:
                return "EEEE, MMM d, yyyy";
            case JUST_MONTH_THREE_LETTERS:
                return "MMM";
            case ONLY_DAY:
                return "dd";
            case MONTH_DAY_YEAR:
                return "MMM dd, yyyy";
            case ONLY_YEAR:
                return "yyyy";
            case MONTH_DAY_NO_YEAR:
                return "MMM dd";
            case STRIPPED:
                return "yy-MM-dd-HH-mm";
            case YEAR_MONTH_DAY_HOUR_MIN_SECS:
            default:
                return "yyyy-MM-dd HH:mm:ss";
        }
    }

    /**
     * Wider lookup used by the parsing helpers; DATE_TIME_PICKER's pattern matches the text
     * Date.toString produces, while ONLY_MONTH and unknown codes get the full timestamp pattern.
     */
    public static String getFormattedDate(int formatPattern) {

        String dateFormat;
        switch (formatPattern) {
            case YEAR_MONTH_DAY_HOUR_MIN_SECS:
                dateFormat = "yyyy-MM-dd HH:mm:ss";
                break;
            case DATE_TIME_PICKER:
                dateFormat = "EEE MMM dd HH:mm:ss z yyyy";
                break;
            case CALENDAR:
                dateFormat = "yyyy-MM-dd HH:mm:ss";
                break;
            case FULL_HOURS_TWELVE:
                dateFormat = "h:mm a";
                break;
            case FULL_HOURS_TWENTY_FOUR:
                dateFormat = "HH:mm";
                break;
            case DAY_OF_WEEK_FULL:
                dateFormat = "EEEE";
                break;
            case DAY_OF_WEEK_THREE:
                dateFormat = "EEE";
                break;
            case YEAR_MONTH_DAY_IN_NUM:
                dateFormat = "yyyy-MM-dd";
                break;
            case EEEE_MMM_d_yyyy:
                dateFormat = "EEEE, MMM d, yyyy";
                break;
            case EEEE_MMM_d:
                dateFormat = "EEEE, MMM d";
                break;
            case EEE_MMM_d:
                dateFormat = "EEE, MMM d";
                break;
            case EEE_MMM_d_yyyy:
                dateFormat = "EEE, MMM d, yyyy";
                break;
            case ONLY_MONTH_YEAR:
                dateFormat = "MMMM, yyyy";
                break;
            case JUST_MONTH_THREE_LETTERS:
                dateFormat = "MMM";
                break;
            case ONLY_DAY:
                dateFormat = "dd";
                break;
            case MONTH_DAY_YEAR:
                dateFormat = "MMM dd, yyyy";
                break;
            case ONLY_YEAR:
                dateFormat = "yyyy";
                break;
            case MONTH_DAY_NO_YEAR:
                dateFormat = "MMM dd";
                break;
            case STRIPPED:
                dateFormat = "yy-MM-dd-HH-mm";
                break;
            default:
                dateFormat = "yyyy-MM-dd HH:mm:ss";
                break;
        }

        return dateFormat;
    }
}

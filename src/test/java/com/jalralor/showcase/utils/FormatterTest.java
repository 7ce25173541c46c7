/*
 * Checks that Formatter turns a server timestamp into three patterns, gives "error" for null,
 * empty or unreadable input, and that strippedKeyID removes dashes and returns an empty string for
 * null.
 */
package com.jalralor.showcase.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatterTest {

    @Test
    public void formatsServerDatesForMenuIconsAndLists() {
        // the stripped form names the home-menu icon files (HomeFragment, BottomNavIconUtils)
        assertEquals("27-03-04-09-05", Formatter.formatDateTime("2027-03-04 09:05:00", Formatter.STRIPPED));
        // The stripped form above keeps two-digit year, month, day, hour and minute joined by
        // dashes, dropping the seconds.
        assertEquals("Thursday, Mar 4, 2027", Formatter.formatDateTime("2027-03-04 09:05:00", Formatter.EEEE_MMM_d_yyyy));
        // The twelve-hour form drops the hour's leading zero and adds AM or PM.
        assertEquals("9:05 AM", Formatter.formatDateTime("2027-03-04 09:05:00", Formatter.FULL_HOURS_TWELVE));
    }

    @Test
    public void missingOrUnreadableDatesGiveError() {
        assertEquals("error", Formatter.formatDateTime(null, Formatter.STRIPPED));
        assertEquals("error", Formatter.formatDateTime("", Formatter.STRIPPED));
        assertEquals("error", Formatter.formatDateTime("next tuesday", Formatter.STRIPPED));
    }

    @Test
    public void keyIdsLoseTheirDashes() {
        assertEquals("AB12CD", Formatter.strippedKeyID("AB-12-CD"));
        assertEquals("", Formatter.strippedKeyID(null));
    }
}

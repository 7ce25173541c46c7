/*
 * Integer codes that tag each bookmark by the kind of item it points to; the values are fixed and
 * not contiguous.
 */
package com.jalralor.showcase.constant;

public class BookmarkType {


        public static final int SESSION_BOOK_MARK  = 1;
        public static final int EXHIBITOR_BOOK_MARK  = 2;
        public static final int SPEAKER_BOOK_MARK  = 3;
        public static final int ATTENDEE_BOOK_MARK = 12;
        public static final int POSTER_SESSION_BOOK_MARK = 13;
        public static final int MEETING_BOOK_MARK = 15;

}

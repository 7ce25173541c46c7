/*
 * Builds raw SQL strings for the mobile dashboard's session lists. Both read inv_mast joined to
 * the session rows of inv_detail for the current show and return the same columns under the same
 * aliases. The show key is read from KeyKeeper and written into every show filter, including the
 * venue and room subqueries. One query picks sessions starting near the current time; the other
 * looks up a given set of session keys. Both sort by start, end and session code and keep at most
 * five rows.
 */
package com.jalralor.showcase.ui1.mobiledashboard;

import android.content.Context;

import com.jalralor.showcase.persistent.KeyKeeper;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DashboardQuery {


    /**
     * Returns sessions of the current show whose start lies within one hour either side of the
     * device's current local time. Example: at 10:30 the bounds are 09:30 and 11:30 the same day.
     */
    public static String getDashBoardWhatIsNextQuery(Context context){

        String nextQuery;


        Date today = new Date();
        Timestamp currentTimestamp = new Timestamp(today.getTime() );

        long ts = currentTimestamp.getTime();

        Calendar calendarForward = new GregorianCalendar();
        calendarForward.setTime( currentTimestamp );
        // Adding to HOUR_OF_DAY rolls over the date as needed, so at 23:30 the upper bound is
        // 00:30 on the next day.
        calendarForward.add( Calendar.HOUR_OF_DAY, +1 );

        Calendar calendarBackward = new GregorianCalendar();
        calendarBackward.setTime( currentTimestamp );
        calendarBackward.add( Calendar.HOUR_OF_DAY, -1 );

        // Timestamp.toString renders these as yyyy-mm-dd hh:mm:ss with fractional seconds, which
        // is the text handed to Datetime() in the class_start filter.
        Timestamp timestampPlusOneHour = new Timestamp( calendarForward.getTimeInMillis() );
        Timestamp timestampMinusOneHour = new Timestamp( calendarBackward.getTimeInMillis() );


        // Venue and room are looked up in inv_detail through custom_link2 and custom_link1. When
        // mast.type is 673, both room and room_level take the booth number instead. Rows whose
        // custom_text4 contains a 9 are excluded, while a null custom_text4 is kept.
        nextQuery = "select mast.title as title" +
                ", mast.session_code, mast.flag_cancelled" +
                ", mast.ce_credits session_credits" +
                ",  detail.custom_date1 class_start" +
                ", mast.key_id as key" +
                ", detail.custom_date2 class_end" +
                ", (select venue_table.title from SHOW_DB.inv_detail  as venue_table" +
                " where venue_table.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and venue_table.key_id = detail.custom_link2) venue" +
                ", cast(detail.custom_link1 as char(36)) room_key" +
                ", case when mast.type = 673 then mast.booth_no else (select room_table.title from SHOW_DB.inv_detail  as room_table" +
                " where room_table.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and room_table.key_id = detail.custom_link1) end as room" +
                ", case when mast.type = 673 then mast.booth_no else (select room_table.custom_text6 from SHOW_DB.inv_detail as room_table" +
                " where room_table.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and room_table.key_id = detail.custom_link1) end as room_level" +

                " from SHOW_DB.inv_mast as mast join SHOW_DB.inv_detail as detail on mast.key_id = detail.parent_key" +
                " and detail.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and detail.active = 1" +
                " and detail.type = 671" +
                " and detail.sub_type = 1" +

                " where mast.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and mast.type = 671" +
                " and mast.active = 1" +
                " and (mast.custom_text4 not like '%9%' or mast.custom_text4 is null) ";



                // sessions starting within one hour before or after now
                nextQuery += "and class_start >= Datetime('" + timestampMinusOneHour + "') " +
                "and class_start <= Datetime('" + timestampPlusOneHour + "') ";



                // Ties on start time are broken by end time, then by session code, before the
                // first five rows are taken.
                nextQuery += "Order by detail.custom_date1, detail.custom_date2, mast.session_code limit 5";



        return nextQuery;
    }


    /**
     * session_key_split is pasted verbatim inside "in ( ... )". The dashboard passes placeholders
     * such as "?,?,?" and binds the keys as query arguments, so the argument count must match the
     * placeholder count.
     */
    public static String getTop5TrendingSessions(Context context, String session_key_split){
        String nextQuery;


        // Unlike the time-window query, this uses a left join and no type filter on mast. A
        // matching session with no active detail row is therefore still returned, with null start,
        // end, venue and room.
        nextQuery = "select mast.title as title" +
                ", mast.session_code, mast.flag_cancelled" +
                ", mast.ce_credits session_credits" +
                ",  detail.custom_date1 class_start" +
                ", mast.key_id as key" +
                ", detail.custom_date2 class_end" +
                ", (select venue_table.title from SHOW_DB.inv_detail  as venue_table" +
                " where venue_table.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and venue_table.key_id = detail.custom_link2) venue" +
                ", cast(detail.custom_link1 as char(36)) room_key" +
                ", case when mast.type = 673 then mast.booth_no else (select room_table.title from SHOW_DB.inv_detail  as room_table" +
                " where room_table.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and room_table.key_id = detail.custom_link1) end as room" +
                ", case when mast.type = 673 then mast.booth_no else (select room_table.custom_text6 from SHOW_DB.inv_detail as room_table" +
                " where room_table.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and room_table.key_id = detail.custom_link1) end as room_level" +

                " from SHOW_DB.inv_mast as mast left join SHOW_DB.inv_detail as detail on detail.parent_key = mast.key_id" +
                " and detail.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and detail.active = 1" +
                " and detail.type = 671" +
                " and detail.sub_type = 1" +

                " where mast.show_id = '" + KeyKeeper.getInstance(context).getShowKey() + "'" +
                " and mast.active = 1" +
                " and mast.key_id in ( " + session_key_split + ")";



        // In SQLite's ascending order, null dates from the left join sort first. limit 5 caps the
        // result even when more keys are given.
        nextQuery += "Order by detail.custom_date1, detail.custom_date2, mast.session_code limit 5";



        return nextQuery;

    }

}

/*
 * Builds SQLite query strings over the show and user databases, and runs one of them. Keys from
 * KeyKeeper or the caller are spliced into the SQL as quoted literals, so each method returns a
 * complete statement with no bind arguments. getRegistrationKey runs the registration-key query on
 * DatabaseHelper's readable database and returns a single key_id.
 */
package com.jalralor.showcase.ui1.exhibitor.renderengine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

public class RenderEngineQuery {

    /**
     * Selects con_parent key_ids for the current show whose parent_key is the current user,
     * limited to fixed type and sub_type codes, with the most recently updated first.
     */
    public static String getRegistrationKeyQuery(Context context) {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);
        String query = "select con_parent.key_id " +
                " from SHOW_DB.con_parent " +
                " where con_parent.show_id = '" + keyKeeper.getShowKey() + "' " +
                " and type in (605,657) " +
                " and sub_type in (3,5) " +
                " and parent_key = '" + keyKeeper.getUserKey() + "' " +
                " order by updated desc ";

        return query;
    }

    /**
     * For itinerary rows in the current show that involve userKey on either side, the CASE picks
     * the other party as appointee_key. For example, parent_key = userKey and link_key = K gives
     * K. That key joins con_parent for company and booth, and the left join to inv_mast keeps rows
     * without a booth match, with a null group_key.
     */
    public static String getAppointments(Context context, String userKey){
        // The CASE expression is repeated in the join condition because that condition cannot use
        // the select alias.
        String query = "select planner.start_date as start_date, planner.end_date as end_date, planner.confirmed as confirmed, inv_mast.group_key, " +
                "case when planner.parent_key = '"+ userKey +"' then planner.link_key else planner.parent_key end as appointee_key, " +
                "con_parent.company_name as company_name, cast(con_parent.booth_no as char(25)) booth_no from "
                + "USER_DB.net_itinerary as planner join "
                + "SHOW_DB.con_parent on (case when planner.parent_key = '" + userKey + "' then planner.link_key else planner.parent_key end) " +
                "= con_parent.key_id left join "
                + "SHOW_DB.inv_mast on " +
                "(con_parent.booth_no = inv_mast.booth_no and con_parent.type = 623) " +
                "Where planner.show_id = '"+ KeyKeeper.getInstance(context).getShowKey() +"' and planner.type = 656 and planner.sub_type in (1,2,3,6)" +
                " and planner.active = 1 and planner.start_date is not null and planner.confirmed in (2,3) " +
                "and (planner.link_key = '"+ userKey +"' or planner.parent_key = '"+ userKey +"') " +
                "order by start_date";
        return query;
    }

    /**
     * Builds the same query as getAppointments with parentKey in place of userKey, narrowed
     * further to rows whose appointee_key equals appoints.
     */
    public static String getAppointmentsForExhibitor(Context context, String parentKey, String appoints) {


        return "select planner.start_date as start_date, planner.end_date as end_date, planner.confirmed as confirmed, inv_mast.group_key, " +
                "case when planner.parent_key = '"+ parentKey +"' then planner.link_key else planner.parent_key end as appointee_key, " +
                "con_parent.company_name as company_name, cast(con_parent.booth_no as char(25)) booth_no from "
                + "USER_DB.net_itinerary as planner join "
                + "SHOW_DB.con_parent on (case when planner.parent_key = '" + parentKey + "' then planner.link_key else planner.parent_key end) " +
                "= con_parent.key_id left join "
                + "SHOW_DB.inv_mast on " +
                "(con_parent.booth_no = inv_mast.booth_no and con_parent.type = 623) " +
                "Where planner.show_id = '"+ KeyKeeper.getInstance(context).getShowKey() +"' and planner.type = 656 and planner.sub_type in (1,2,3,6)" +
                " and planner.active = 1 and planner.start_date is not null and planner.confirmed in (2,3) " +
                "and (planner.link_key = '"+ parentKey +"' or planner.parent_key = '"+ parentKey +"') " +
                "and appointee_key = '"+ appoints +"' " +
                "order by start_date";
    }

    /**
     * Returns the first row's key_id, which is the most recently updated match given the query's
     * ordering. Returns an empty string when there is no row or any exception occurs.
     */
    public static String getRegistrationKey(Context context) {
        Cursor cursor = null;
        String appointeeKey = "";
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context)
                    .getReadableDatabase();

            cursor = db.rawQuery(getRegistrationKeyQuery(context), null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                appointeeKey = cursor.getString(cursor.getColumnIndex("key_id"));


            }

        } catch (Exception e){
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, even when the query or the read throws.
            if(cursor != null){
                cursor.close();
            }
        }

        return appointeeKey;
    }
}

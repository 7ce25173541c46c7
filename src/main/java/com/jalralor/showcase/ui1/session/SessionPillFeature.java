/*
 * Reads pill rows from the database for a query built from a key and keeps them in two forms:
 * grouped by each row's hash_key_sessions_key in a map, and in one flat list in row order.
 * buildMap fills both collections and findPillsFromKey reads the map. Pill holds one row's text,
 * header, colour string and key, and turns the colour string into an Android color int.
 */
package com.jalralor.showcase.ui1.session;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.planner.CalendarEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionPillFeature {
    /**
     * Both collections are only ever appended to; buildMap never clears them, so a second call
     * adds its rows on top of those from the first.
     */
    private final HashMap<String, List<Pill>> sessionPillListHashMap = new HashMap<>();
    private final List<Pill> sessionPillList = new ArrayList<>();
    private final Context context;

    public SessionPillFeature(Context context){
        this.context = context;
    }

    public HashMap<String, List<Pill>> getSessionPillListHashMap() {
        return sessionPillListHashMap;
    }

    public List<Pill> getSessionPills() {
        return sessionPillList;
    }

    /**
     * Any exception from building the query, running it or reading a column is caught and printed,
     * and rows added before the failure stay in both collections; the cursor is closed in the
     * finally block either way.
     */
    public void buildMap(String key){
        if (key == null){
            Log.i("Alex Roe", "This has all the pills for this session");
        }
        String execQuery = QueryLibrary.ShowDb.with(context).findPills(key);

        Cursor cursor = null;
        try{
            cursor = DatabaseHelper.getInstance(context.getApplicationContext()).db.rawQuery(execQuery, null);
            if (cursor.getCount() != 0){
                if (cursor.moveToFirst()){
                    do {
                        String hashKey = cursor.getString(cursor.getColumnIndex("hash_key_sessions_key"));
                        String pillTxt = cursor.getString(cursor.getColumnIndex("pill_text"));
                        String pillHeader = cursor.getString(cursor.getColumnIndex("pill_header"));
                        String pillColor = cursor.getString(cursor.getColumnIndex("pill_color"));
                        String pillKey = cursor.getString(cursor.getColumnIndex("pill_key"));

                        Pill p = new Pill();
                        p.setHeader(pillHeader);
                        p.setPill(pillTxt);
                        p.setRgbValues(pillColor);
                        p.setPillKey(pillKey);

                        // For an unseen key findPillsFromKey returns a new list that is not yet in
                        // the map, so the map entry is written only when that list was empty; for
                        // a seen key the pill is appended to the stored list in place. Rows with
                        // keys A, A, B give a map of A with 2 pills and B with 1, and a flat list
                        // of 3.
                        List<Pill> currentWorkingList = findPillsFromKey(hashKey);

                        boolean isNewSet = false;
                        if (currentWorkingList.size() == 0){
                            isNewSet = true;
                        }

                        currentWorkingList.add(p);

                        if (isNewSet){
                            sessionPillListHashMap.put(hashKey,currentWorkingList);
                        }

                        sessionPillList.add(p);

                    } while (cursor.moveToNext());
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null){
                cursor.close();
            }
        }

    }

    /**
     * Returns the stored list itself, so adding to it changes the map; for an unknown key a new
     * empty list is returned without being stored.
     */
    public List<Pill> findPillsFromKey(String hashKey){
        if (sessionPillListHashMap.containsKey(hashKey)){
            return sessionPillListHashMap.get(hashKey);
        }else{
            return new ArrayList<>();
        }
    }

    public static class Pill{

        String pill;        // text of the pill
        String rgbValues;   // values of the pill color
        String header;

        public String getPill() {
            return pill;
        }

        public void setPill(String pill) {
            this.pill = pill;
        }

        public String getRgbValues() {
            return rgbValues;
        }

        public void setRgbValues(String rgbValues) {
            this.rgbValues = rgbValues;
        }

        public String getHeader() {
            return header;
        }

        public void setHeader(String header) {
            this.header = header;
        }

        public void setPillKey(String pillKey) {
            this.pillKey = pillKey;
        }

        public String getPillKey() {
            return pillKey;
        }

        String pillKey;

        /**
         * Splits the colour string on commas and trims each part; the first, second and third
         * values go to Color.rgb's red, green and blue arguments, so "12, 34, 56" gives rgb(12,
         * 34, 56). A part that is not an integer makes Integer.parseInt throw
         * NumberFormatException.
         */
        public int getPillColor(){
            int color;

            if (!TextUtils.isEmpty(rgbValues)) {
                String[] rgbValueArray = rgbValues.split(",");
                // Null, empty, or any count of parts other than three falls back to
                // CalendarEvent.SESSION_AGENDA_COLOR.
                if (rgbValueArray.length == 3){
                    String blue = rgbValueArray[0].trim();
                    String green = rgbValueArray[1].trim();
                    String red = rgbValueArray[2].trim();

                    int blueInt = Integer.parseInt(blue);
                    int greenInt = Integer.parseInt(green);
                    int redInt = Integer.parseInt(red);

                    color = Color.rgb(blueInt, greenInt, redInt);
                }else{
                    color = CalendarEvent.SESSION_AGENDA_COLOR;
                }
            }else{
                color = CalendarEvent.SESSION_AGENDA_COLOR;
            }

            return color;
        }

    }
}

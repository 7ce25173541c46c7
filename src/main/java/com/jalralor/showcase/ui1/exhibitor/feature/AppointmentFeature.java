/*
 * Loads the signed-in user's appointment data for the current show from the local SQLite databases
 * and shapes it into lists for screens. The constructor first finds the newest registration key
 * for the show and user held in KeyKeeper, then uses it to collect link keys of active, dated,
 * confirmed planner rows. The booking getters re-query through QueryLibrary each time into a map
 * keyed by appointee key. They then filter it by one exhibitor or attendee, or resolve every key
 * through the exhibitor and attendee data brokers into MyAppointmentData wrappers tagged type 1 or
 * 2. Booth staff responses are converted the same way, for attendees only, and a static helper
 * starts RenderEngineActivity with three keys.
 */
package com.jalralor.showcase.ui1.exhibitor.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.exhibitor.ExhibitorListDataBroker;
import com.jalralor.showcase.ui1.exhibitor.renderengine.RenderEngineActivity;
import com.jalralor.showcase.ui1.individual.attendee.AttendeeListDataBroker;
import com.jalralor.showcase.ui1.planner.AppointmentBooking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class AppointmentFeature {

    /**
     * The activity is handed to the list data brokers and used to start activities, while the
     * application context taken from it serves database and KeyKeeper access.
     */
    private final Activity activity;
    private final Context context;
    private final KeyKeeper keyKeeper;

    ///////////////////////////////////////////   My Appointment data
    private final String registrationKey;
    /**
     * Filled once in the constructor and never refreshed; the getter returns this same set, so
     * every caller shares one mutable instance.
     */
    private final HashSet<String> appointmentExhibitorsHash;



    public AppointmentFeature(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.keyKeeper = KeyKeeper.getInstance(context);
        // The registration key must be resolved before the next line runs, because the appointment
        // query binds it twice.
        this.registrationKey = getRegistrationKeyFromDb(context);
        this.appointmentExhibitorsHash = getAppointmentExhibitorsFromDb();
    }

    public HashSet<String> getAppointmentExhibitorsHash() {
        return appointmentExhibitorsHash;
    }


    ///////////////////////////////////
    //methods
    //registration
    private String getRegistrationKeyFromDb(Context context) {
        // Stays as this empty default when no row matches or the query throws.
        String regKey = "";

        // Filters con_parent rows by show and by the user key as parent_key, limited to the listed
        // type and sub_type codes; sorting by updated descending puts the most recently updated
        // row first.
        String query =  "select con_parent.key_id " +
                        " from SHOW_DB.con_parent " +
                        " where con_parent.show_id = ? " +
                        " and type in (605,657) " +
                        " and sub_type in (3,5) " +
                        " and parent_key = ? " +
                        " order by updated desc ";
        Cursor cursor = null;
        try {

            // Show key and user key from KeyKeeper fill the two placeholders in that order.
            cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getUserKey())});
            if (cursor.getCount() > 0) {
                // Only the first row is read, so when several registrations match, the newest one
                // wins.
                if (cursor.moveToFirst()) {
                    regKey = cursor.getString(cursor.getColumnIndex("key_id"));
                }
            }
        } catch (Exception e) {
            // Failures are printed and swallowed, and the method returns whatever regKey held at
            // that point.
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return regKey;
    }

    //appointment
    private HashSet<String> getAppointmentExhibitorsFromDb() {
        // A set collapses repeated link keys from several matching planner rows into one entry.
        HashSet<String> apptExhibitorSet = new HashSet<>();

        // Keeps active planner rows of type 656 that have a start date, a listed sub_type and
        // confirmed 2 or 3, where the registration key is either link_key or parent_key, and
        // returns each row's link_key.
        String query =  "Select planner.link_key " +
                        "from USER_DB.net_itinerary as planner " +
                        "Where planner.show_id = ? " +
                        "and planner.type = 656 " +
                        "and planner.sub_type in (1,2,3,6) " +
                        "and planner.active = 1 " +
                        "and planner.start_date is not null " +
                        "and planner.confirmed in (2,3) " +
                        "and (planner.link_key = ? or planner.parent_key = ?) ";

        Cursor cursor = null;
        try {

            // registrationKey is bound twice, once for the link_key test and once for the
            // parent_key test.
            cursor = DatabaseHelper.getInstance(context).getReadableDatabase().rawQuery(query,
                    new String[]{String.valueOf(keyKeeper.getShowKey()), String.valueOf(registrationKey), String.valueOf(registrationKey)});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // The do/while after moveToFirst visits each row exactly once.
                    do {
                        String linkKey = cursor.getString(cursor.getColumnIndex("link_key"));
                        apptExhibitorSet.add(linkKey);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return apptExhibitorSet;
    }


    /**
     * Runs a fresh query on every call, so each caller gets new AppointmentBooking objects; the
     * SQL text is built by QueryLibrary from the registration key.
     */
    private HashMap<String, AppointmentBooking> getAllAppointmentBookingForThisUser() {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);

        HashMap<String, AppointmentBooking> appointmentHashMap = new HashMap<>();

        // A user who is not logged in gets an empty map and no query is run.
        if (keyKeeper.isUserLoggedIn()) {
            String query = QueryLibrary.UserDb.with(context).findAppointments(registrationKey);

            // No bind arguments are passed; the registration key reaches the query only through
            // the QueryLibrary builder.
            Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);

            try {

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {

                        do {
                            String appointeeKey = cursor.getString(cursor.getColumnIndex("appointee_key"));
                            String startDate = cursor.getString(cursor.getColumnIndex("start_date"));
                            String endDate = cursor.getString(cursor.getColumnIndex("end_date"));
                            String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
                            int confirmed = cursor.getInt(cursor.getColumnIndex("confirmed"));

                            AppointmentBooking appt = new AppointmentBooking();
                            appt.setAppointeeKey(appointeeKey);
                            appt.setStartDate(startDate);
                            appt.setEndDate(endDate);
                            appt.setKeyId(key_id);
                            appt.setConfirmation(confirmed);

                            // Keyed by appointee key, so when two rows share an appointee the
                            // later row replaces the earlier one and one booking per appointee
                            // survives.
                            appointmentHashMap.put(appointeeKey, appt);
                        } while (cursor.moveToNext());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return appointmentHashMap;
    }

    /**
     * The source map holds one booking per appointee key, so this list has at most one element.
     * Example: bookings under keys A and B with an exhibitor whose key is A give a one-element
     * list holding A's booking, tagged type 1.
     */
    public List<AppointmentBooking> getAppointmentBookingForThisExhibitor(Exhibitor exhibitor) {
        List<AppointmentBooking> appointmentBookingList = new ArrayList<>();
        for (HashMap.Entry<String, AppointmentBooking> entry : getAllAppointmentBookingForThisUser().entrySet()) {
            String exhibitorKey = entry.getKey();
            AppointmentBooking appointmentBooking = entry.getValue();

            if (exhibitorKey.equals(exhibitor.getKeyId())) {
                appointmentBooking.setType(1);
                appointmentBookingList.add(appointmentBooking);
            }

        }

        return appointmentBookingList;
    }

    /**
     * Same filter as the exhibitor version but matched on the attendee key and tagged type 2; each
     * call re-queries, so the tag is set on freshly built objects.
     */
    public List<AppointmentBooking> getAppointmentBookingForThisAttendee(Attendee attendee) {
        List<AppointmentBooking> appointmentBookingList = new ArrayList<>();
        for (HashMap.Entry<String, AppointmentBooking> entry : getAllAppointmentBookingForThisUser().entrySet()) {
            String attendeeKey = entry.getKey();
            AppointmentBooking appointmentBooking = entry.getValue();

            if (attendeeKey.equals(attendee.getKeyId())) {
                appointmentBooking.setType(2);
                appointmentBookingList.add(appointmentBooking);
            }

        }

        return appointmentBookingList;
    }

    /**
     * Pairs one booking with the exhibitor or attendee it involves. The typed getters cast without
     * checking, so callers should test isExhibitor or isAttendee first.
     */
    public static class MyAppointmentData {
        private final AppointmentBooking appointmentBooking;
        private final Object object;
        /**
         * Starts false and changes only through setIsLast.
         */
        private boolean isLast =false;

        public MyAppointmentData(AppointmentBooking appointmentBooking, Object object) {
            this.appointmentBooking = appointmentBooking;
            this.object = object;
        }

        public AppointmentBooking getAppointmentBooking() {
            return appointmentBooking;
        }

        public boolean isExhibitor() {
            return object instanceof Exhibitor;
        }

        public boolean isAttendee() {
            return object instanceof Attendee;
        }

        /**
         * Throws ClassCastException when the wrapped object is an Exhibitor; a null object comes
         * back as null.
         */
        public Attendee getAppointmentInfoAsAttendee() {
            return (Attendee) object;
        }

        public Exhibitor getAppointmentInfoAsExhibitor() {
            return (Exhibitor) object;
        }


        public void setIsLast(boolean isLast) {
            this.isLast = isLast;
        }

        public boolean isLastItem() {
            return isLast;
        }
    }

    /**
     * Loads all bookings once, then resolves the full key list through both brokers in two batch
     * lookups, so each appointee key can be found as an exhibitor, an attendee, or neither.
     */
    public List<MyAppointmentData> getMyAppointmentListData() {
        List<MyAppointmentData> myAppointmentListData = new ArrayList<>();

        HashMap<String, AppointmentBooking> allAppointmentBookingForThisUser = getAllAppointmentBookingForThisUser();
        HashMap<String, Exhibitor> exhibitorHashMap = new ExhibitorListDataBroker(activity, false).lookupExhibitorsFromDbByExhibitorKeys(keySetToArray(allAppointmentBookingForThisUser));
        HashMap<String, Attendee> attendeeHashMap = new AttendeeListDataBroker(activity, false).lookupAttendeesFromDbByAttendeesKeys(keySetToArray(allAppointmentBookingForThisUser));

        for (HashMap.Entry<String, AppointmentBooking> appointmentBookingEntry : allAppointmentBookingForThisUser.entrySet()) {
            Exhibitor exhibitor = null;
            for (HashMap.Entry<String, Exhibitor> exhibitorEntry : exhibitorHashMap.entrySet()) {
                // Linear scan over the exhibitor map; the first matching key ends the loop.
                if (exhibitorEntry.getKey().equals(appointmentBookingEntry.getKey())) {
                    exhibitor = exhibitorEntry.getValue();
                    break;
                }
            }

            // Exhibitors are checked first, so a key present in both maps becomes an exhibitor
            // entry of type 1; the attendee map is searched only when no exhibitor matched.
            if (exhibitor != null) {
                AppointmentBooking appointmentBooking = appointmentBookingEntry.getValue();
                appointmentBooking.setType(1);
                MyAppointmentData myAppointmentData = new MyAppointmentData(appointmentBooking, exhibitor);
                myAppointmentListData.add(myAppointmentData);
            } else {
                Attendee attendee = null;
                for (HashMap.Entry<String, Attendee> attendeeEntry : attendeeHashMap.entrySet()) {
                    if (attendeeEntry.getKey().equals(appointmentBookingEntry.getKey())) {
                        attendee = attendeeEntry.getValue();
                        break;
                    }
                }

                // A key found in neither map adds nothing, so the result can be shorter than the
                // booking map, and its order follows HashMap iteration.
                if (attendee != null) {
                    AppointmentBooking appointmentBooking = appointmentBookingEntry.getValue();
                    appointmentBooking.setType(2);
                    MyAppointmentData myAppointmentData = new MyAppointmentData(appointmentBooking, attendee);
                    myAppointmentListData.add(myAppointmentData);
                }
            }



        }

        return myAppointmentListData;
    }

    /**
     * A null response, a null appointment list or an empty one all yield a new empty list.
     */
    public List<MyAppointmentData> convertBoothStaffAppointmentToAppointment(BoothStaffAppointmentFeature.ColdFusionResponse coldResp) {
        if (coldResp != null && coldResp.getBoothStaffAppointments() != null && coldResp.getBoothStaffAppointments().size() != 0) {
            List<MyAppointmentData> myAppointmentListData = new ArrayList<>();

            HashMap<String, AppointmentBooking> allAppointmentBookingForThisUser = new HashMap<>();
            // Builds bookings from the response, carrying the planner key. Since they are keyed by
            // appointee key, an appointee repeated in the response keeps only its last entry.
            for (BoothStaffAppointmentFeature.BoothStaffAppointment bsa : coldResp.getBoothStaffAppointments()) {
                    AppointmentBooking appointmentBooking = new AppointmentBooking();
                    appointmentBooking.setAppointeeKey(bsa.getAppointeeKey());
                    appointmentBooking.setStartDate(bsa.getStartDate());
                    appointmentBooking.setEndDate(bsa.getEndDate());
                    appointmentBooking.setConfirmation(bsa.getConfirmed());
                    appointmentBooking.setPlannerKey(bsa.getPlannerKey());
                    allAppointmentBookingForThisUser.put(bsa.getAppointeeKey(), appointmentBooking);

            }

            // Only attendees are looked up here. Appointees not found as attendees are dropped,
            // and every entry produced is tagged type 2.
            HashMap<String, Attendee> attendeeHashMap = new AttendeeListDataBroker(activity, false).lookupAttendeesFromDbByAttendeesKeys(keySetToArray(allAppointmentBookingForThisUser));

            for (HashMap.Entry<String, AppointmentBooking> appointmentBookingEntry : allAppointmentBookingForThisUser.entrySet()) {
                Attendee attendee = null;
                for (HashMap.Entry<String, Attendee> attendeeEntry : attendeeHashMap.entrySet()) {
                    if (attendeeEntry.getKey().equals(appointmentBookingEntry.getKey())) {
                        attendee = attendeeEntry.getValue();
                        break;
                    }
                }

                if (attendee != null) {
                    AppointmentBooking appointmentBooking = appointmentBookingEntry.getValue();
                    appointmentBooking.setType(2);
                    MyAppointmentData myAppointmentData = new MyAppointmentData(appointmentBooking, attendee);
                    myAppointmentListData.add(myAppointmentData);
                }
            }

            return myAppointmentListData;
        }

        return new ArrayList<>();
    }

    /**
     * Copies the keys into a new list, so the brokers get a List detached from the map's live key
     * set.
     */
    private List<String> keySetToArray(HashMap<String, AppointmentBooking> map) {
        return new ArrayList<>(map.keySet());
    }


    /////////////////////Intent//////////////////////////////////
    public static void openRenderEngineActivity(Activity activity, String masterKey, String plannerKey, String appointKey) {
        Intent intent = new Intent( activity, RenderEngineActivity.class);
        intent.putExtra( "master_key", masterKey);
        intent.putExtra( "planner_key", plannerKey);
        intent.putExtra( "appoint_key", appointKey);
        activity.startActivity(intent);
    }

}

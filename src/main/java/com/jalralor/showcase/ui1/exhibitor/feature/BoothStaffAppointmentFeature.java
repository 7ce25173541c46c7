/*
 * Works out from the local user database whether the signed-in user is booth staff for an
 * exhibitor, and if so fetches that exhibitor's appointments from a web service. The constructor
 * runs the database lookup at once, on the calling thread. isBoothStaff depends on that lookup.
 * getAppointmentJsonFromServer makes a blocking GET on a new thread, parses the JSON with Gson and
 * then posts the caller's Runnable to the UI thread. getBoothStaffAppointmentResponse should be
 * read only after that Runnable runs.
 */
package com.jalralor.showcase.ui1.exhibitor.feature;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.webservices.type.TextWebservices;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BoothStaffAppointmentFeature {
    /**
     * Stays null when the query finds no row or throws, and isBoothStaff then returns false.
     */
    private String boothStaffExhibitorKey = null;
    private KeyKeeper keyKeeper;
    private Context context;
    private Activity activity;

    /**
     * Written on the background thread, and only when a parse succeeds, so a failed fetch keeps
     * the earlier result; before the first success it is null.
     */
    private ColdFusionResponse boothStaffAppointmentResponse;

    public BoothStaffAppointmentFeature(Activity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        keyKeeper = KeyKeeper.getInstance(context);

        findExhibitorKeyByUserKeyId();
    }

    public ColdFusionResponse getBoothStaffAppointmentResponse() {
        return boothStaffAppointmentResponse;
    }

    private void findExhibitorKeyByUserKeyId() {
        Cursor cursor = null;
        try {
            String query = QueryLibrary.UserDb
                    .with(context)
                    .findPlannerLoginRelationToBoothStaffPart1();
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);

            // Only the first row is read and any others are ignored; an exception, such as a bad
            // column, is printed and leaves the key unchanged.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    boothStaffExhibitorKey = cursor.getString(cursor.getColumnIndex("custom_link1"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isBoothStaff() {
        // An empty key counts the same as null, so a row whose custom_link1 is blank does not make
        // the user booth staff.
        return !TextUtils.isEmpty(boothStaffExhibitorKey);
    }

    /**
     * onFinish is posted whether or not the request succeeded, so callers must check the stored
     * response, which may be null or an older result.
     */
    public void getAppointmentJsonFromServer(final Runnable onFinish) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                ColdFusionResponse coldFusionResponse = null;
                try {
                    coldFusionResponse = appointmentRequest();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (coldFusionResponse != null) {
                    boothStaffAppointmentResponse = coldFusionResponse;
                }

                // runOnUiThread posts onFinish to the main thread, because this code runs on the
                // worker thread.
                activity.runOnUiThread(onFinish);
            }
        }).start();
    }

    private ColdFusionResponse appointmentRequest() throws IOException {

        // The URL is built from the exhibitor key found by the constructor's lookup.
        String url_webService = TextWebservices.getInstance(activity.getApplicationContext()).getAppointmentForBoothStaff(boothStaffExhibitorKey);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();

        Request request = new Request.Builder()
                .url(url_webService)
                .method("GET", null)
                .build();

        // execute() blocks until the server answers, which is why this is only called from the
        // worker thread.
        Response response = client.newCall(request).execute();
        // The body is read in full before the response is closed, which frees the connection.
        String json = response.body().string();
        response.close();

        if (json == null) {
            return null;
        }

        try {
            // Malformed JSON throws here; the exception is printed and null is returned, so the
            // caller keeps its previous response.
            return new Gson().fromJson(json, ColdFusionResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gson fills one appointment through its no-argument constructor, mapping each field from the
     * JSON key named in its annotation; confirmed must be numeric in the JSON.
     */
    static class BoothStaffAppointment {

        @SerializedName("appointee_key")
        String appointeeKey;
        @SerializedName("start_date")
        String startDate;
        @SerializedName("end_date")
        String endDate;
        @SerializedName("confirmed")
        int confirmed;
        @SerializedName("planner_key")
        String plannerKey;

        public BoothStaffAppointment() {
        }

        public String getAppointeeKey() {
            return appointeeKey;
        }

        public void setAppointeeKey(String appointeeKey) {
            this.appointeeKey = appointeeKey;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getConfirmed() {
            return confirmed;
        }

        public void setConfirmed(int confirmed) {
            this.confirmed = confirmed;
        }

        public String getPlannerKey() {
            return plannerKey;
        }

        public void setPlannerKey(String plannerKey) {
            this.plannerKey = plannerKey;
        }
    }

    public static class ColdFusionResponse {

        @SerializedName("APPOINTMENTS")
        List<BoothStaffAppointment> boothStaffAppointments = new ArrayList<>();

        /**
         * Because there is no no-argument constructor, Gson builds this object without running
         * field initializers, so a reply with no APPOINTMENTS key leaves the list null rather than
         * empty.
         */
        public ColdFusionResponse(List<BoothStaffAppointment> boothStaffAppointments) {
            this.boothStaffAppointments = boothStaffAppointments;
        }

        public List<BoothStaffAppointment> getBoothStaffAppointments() {
            return boothStaffAppointments;
        }

        public void setBoothStaffAppointments(List<BoothStaffAppointment> boothStaffAppointments) {
            this.boothStaffAppointments = boothStaffAppointments;
        }
    }
}

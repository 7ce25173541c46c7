/*
 * A detail-screen button that opens the appointment flow for either an exhibitor or an attendee,
 * showing the red icon and an edit label when its status says an appointment exists. Callers push
 * the loaded status in through setStatus and the two keys through their setters. getPicture turns
 * the status into the highlight flag that getLabel then reads, and a click forwards both keys plus
 * the target's key id to AppointmentFeature.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;
import android.content.Context;

import com.jalralor.showcase.R;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.ui1.exhibitor.feature.AppointmentFeature;

public class AppointmentButton extends CustomButton {
    public static final int STATUS_NOT_FOUND = -1;
    public static final int STATUS_LOADING = 10;
    public static final int STATUS_EDIT_APPOINTMENT = 20;
    public static final int STATUS_SCHEDULE_APPOINTMENT = 30;

    /**
     * Starts as loading, so until setStatus is called the button draws the default icon and the
     * schedule label.
     */
    private int currentStatus = STATUS_LOADING;
    private boolean isHighlighted = false;
    private String masterKey = "";
    private String plannerKey = "";
    private Exhibitor exhibitor;
    private Attendee attendee;
    private final Activity activity;
    private final Context context;
    private int highlightedImage;

    public AppointmentButton(Activity activity, Attendee attendee) {
        super(activity);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.attendee = attendee;
        this.defaltImage = R.drawable.ic_appointment_black;
        this.highlightedImage = R.drawable.ic_appointment_red;
    }

    public AppointmentButton(Activity activity, Exhibitor exhibitor) {
        super(activity);
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.exhibitor = exhibitor;
        this.defaltImage = R.drawable.ic_appointment_black;
        this.highlightedImage = R.drawable.ic_appointment_red;

    }

    @Override
    public String getLabel() {
        // Reads the flag that getPicture sets, so the label matches the status only after
        // getPicture has run since the last setStatus.
        return isHighlighted ? "Edit Appt." : "Schedule\nAppt.";
    }

    @Override
    public int getPicture() {
        isHighlighted = currentStatus == STATUS_EDIT_APPOINTMENT;
        return isHighlighted ? highlightedImage : defaltImage;
    }

    /**
     * Each constructor fills only one of exhibitor and attendee, so exactly one branch fires;
     * masterKey and plannerKey are still empty strings if their setters were never called.
     */
    public void onButtonClick() {
        if (this.exhibitor != null)
            AppointmentFeature.openRenderEngineActivity(activity, masterKey, plannerKey, exhibitor.getKeyId());
        if (this.attendee != null)
            AppointmentFeature.openRenderEngineActivity(activity, masterKey, plannerKey, attendee.getKeyId());
    }

    public void setStatus(int status) {
        this.currentStatus = status;
    }

    public int getStatus() {
        return this.currentStatus;
    }

    public void setMasterKey(String masterKey) {
        this.masterKey = masterKey;
    }

    public void setPlannerKey(String plannerKey) {
        this.plannerKey = plannerKey;
    }
}

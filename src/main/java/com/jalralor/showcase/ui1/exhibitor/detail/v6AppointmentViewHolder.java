package com.jalralor.showcase.ui1.exhibitor.detail;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.exhibitor.feature.AppointmentFeature;
import com.jalralor.showcase.utils.TextViewUtilsKt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Row view for one appointment. The `type` given at construction stays fixed and picks which of
 * the three layouts `bind` fills in.
 */
public class v6AppointmentViewHolder extends RecyclerView.ViewHolder {

    /**
     * `E_OR_A_APPOINTMENT` shows a confirmation label and hides both icons. The two
     * `MY_APPOINTMENT_*` types show the other party's name and detail, the info icon, the message
     * icon when contracted, and the start–end range.
     */
    public static final int E_OR_A_APPOINTMENT = 1;
    public static final int MY_APPOINTMENT_REQUESTED = 2;
    public static final int MY_APPOINTMENT_UPCOMING = 3;

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holder_v6_appointment, parent, false);
    }


    private TextView appointmentTime, appointmentStatus, appointmentConfirmation, appointmentDetail, appointmentStartEnd;
    private ImageView appointmentBar, emptySpace, infoIcon, messageIcon;
    private int type;


    ///////////////////////CONSTRUCTOR////////////////////////////////////
    public v6AppointmentViewHolder(View itemView, int type) {
        super(itemView);
        this.type = type;
        appointmentBar =  itemView.findViewById(R.id.appointment_type);
        appointmentTime =  itemView.findViewById(R.id.appointment_time);
        appointmentStatus =  itemView.findViewById(R.id.appointment_status);
        appointmentConfirmation =  itemView.findViewById(R.id.appointment_confirmation);
        appointmentDetail =  itemView.findViewById(R.id.appointment_detail);
        appointmentStartEnd =  itemView.findViewById(R.id.appointment_start_end_time);
        emptySpace =  itemView.findViewById(R.id.my_appointments_empty_space);
        infoIcon =  itemView.findViewById(R.id.appointment_info_icon);
        messageIcon =  itemView.findViewById(R.id.appointment_message_icon);
    }

    /**
     * Runs one database query every time it binds. It throws IndexOutOfBoundsException before any
     * view is filled if a start or end date has no space, or has no colon after it.
     */
    public void bind(Context context, AppointmentFeature.MyAppointmentData myAppointmentData, v6AppointmentAdapter.onItemClickCallBack onItemClickCallBack) {

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickCallBack.onItemClick(myAppointmentData);
            }
        });

        // Stays "" when there is no row or the query throws. It is still appended, so "02:30 PM"
        // becomes "02:30 PM " with a trailing space.
        String paymentMethod = "";

        String query = "select payment_method from SHOW_DB.con_parent where " +
                "key_id = ?";

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query,
                    new String[]{String.valueOf(KeyKeeper.getInstance(context).getShowKey())});
            // Only the first matching row is read.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst())
                paymentMethod = cursor.getString(cursor.getColumnIndex("payment_method"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }

        // Keeps the hours and minutes of the part after the first space. For example, "yyyy-MM-dd
        // 14:30:00" gives "14:30". This runs outside the try below, so a missing space or colon is
        // not caught.
        String startString = Arrays.asList(Arrays.asList(myAppointmentData.getAppointmentBooking().getStartDate().split(" ")).get(1).split(":")).get(0) + ":"
                + Arrays.asList(Arrays.asList(myAppointmentData.getAppointmentBooking().getStartDate().split(" ")).get(1).split(":")).get(1);

        try {

        // Locale.US keeps the AM/PM marker in English whatever the device language.
        SimpleDateFormat sdf_before = new SimpleDateFormat("HH:mm", Locale.US);
        SimpleDateFormat sdf_after = new SimpleDateFormat("hh:mm a", Locale.US);

        // "14:30" becomes "02:30 PM". On a ParseException the 24-hour "HH:mm" text is kept as it
        // is.
        Date date = sdf_before.parse(startString);

            if(date != null) {
                startString = sdf_after.format(date);
            } else {
                startString = "N/A";
            }

        } catch (ParseException pe) {
            pe.printStackTrace();
        }


        TextViewUtilsKt.displayIfNotNull(startString  + " " + paymentMethod, appointmentTime);
        TextViewUtilsKt.displayIfNotNull(myAppointmentData.getAppointmentBooking().getApptStatus(), appointmentStatus);


        if (type == E_OR_A_APPOINTMENT) {

            // Confirmation codes 3, 2 and -1 each have a label. Any other value, including 0,
            // shows "Error".
            if (myAppointmentData.getAppointmentBooking().getConfirmation() == 3) {
                TextViewUtilsKt.displayIfNotNull("Confirmed Confirmation", appointmentConfirmation);
            } else if (myAppointmentData.getAppointmentBooking().getConfirmation() == 2) {
                TextViewUtilsKt.displayIfNotNull("Pending Confirmation", appointmentConfirmation);
            } else if (myAppointmentData.getAppointmentBooking().getConfirmation() == -1) {
                TextViewUtilsKt.displayIfNotNull("Rejected Confirmation", appointmentConfirmation);
            } else {
                TextViewUtilsKt.displayIfNotNull("Error", appointmentConfirmation);
            }


            infoIcon.setVisibility(View.GONE);
            messageIcon.setVisibility(View.GONE);

        } else if (type == MY_APPOINTMENT_REQUESTED || type == MY_APPOINTMENT_UPCOMING) {

                // Hidden first and shown only when there is a booth or job title. A recycled row
                // therefore never keeps the detail text of its previous item.
                appointmentDetail.setVisibility(View.GONE);
                if (myAppointmentData.isExhibitor()) {
                    Exhibitor exhibitor = myAppointmentData.getAppointmentInfoAsExhibitor();
                    TextViewUtilsKt.displayIfNotNull(exhibitor.getName(), appointmentConfirmation);
                    if (!exhibitor.isEmptyBooth()) {
                        appointmentDetail.setVisibility(View.VISIBLE);
                        TextViewUtilsKt.displayIfNotNull("Booth: " + exhibitor.getBooth(), appointmentDetail);
                    }

                } else if (myAppointmentData.isAttendee()) {
                    Attendee attendee = myAppointmentData.getAppointmentInfoAsAttendee();
                    TextViewUtilsKt.displayIfNotNull(attendee.getDisplayName(), appointmentConfirmation);

                    // Requires a non-null job title. An empty title leaves the detail hidden.
                    if (attendee.getJobTitle().length() > 0) {
                        appointmentDetail.setVisibility(View.VISIBLE);
                        TextViewUtilsKt.displayIfNotNull(attendee.getJobTitle(), appointmentDetail);
                    }
                }

            infoIcon.setVisibility(View.VISIBLE);
            infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickCallBack.onInfoClick(myAppointmentData);
                }
            });

            // The message action appears only when `isVemContracted()` is true, and is explicitly
            // hidden otherwise so a recycled row does not keep it.
            if (KeyKeeper.getInstance(context).isVemContracted()) {
                messageIcon.setVisibility(View.VISIBLE);
                messageIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickCallBack.onMessageClick(myAppointmentData);
                    }
                });
            } else {
                messageIcon.setVisibility(View.GONE);
            }

            // Parsed the same way as the start time, with the same need for a space and a colon.
            String endString = Arrays.asList(Arrays.asList(myAppointmentData.getAppointmentBooking().getEndDate().split(" ")).get(1).split(":")).get(0) + ":"
                    + Arrays.asList(Arrays.asList(myAppointmentData.getAppointmentBooking().getEndDate().split(" ")).get(1).split(":")).get(1);

            try {

                SimpleDateFormat sdf_before = new SimpleDateFormat("HH:mm", Locale.US);
                SimpleDateFormat sdf_after = new SimpleDateFormat("hh:mm a", Locale.US);

                Date date = sdf_before.parse(endString);

                if(date != null) {
                    endString = sdf_after.format(date);
                } else {
                    endString = "N/A";
                }

            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            // For example, "02:30 PM - 03:00 PM " followed by the payment method. The start text
            // is the already-reformatted value from above.
            TextViewUtilsKt.displayIfNotNull(startString+ " - " + endString + " " + paymentMethod, appointmentStartEnd);

        }

        // When the data is neither exhibitor nor attendee, the bar's filter is left unchanged.
        if (myAppointmentData.isExhibitor()) {
            appointmentBar.getDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
        } else if (myAppointmentData.isAttendee()) {
            appointmentBar.getDrawable().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
        }

        // Extra space is shown only under the item the caller marked as last.
        if (myAppointmentData.isLastItem()) {
            emptySpace.setVisibility(View.VISIBLE);

        } else {
            emptySpace.setVisibility(View.GONE);
        }

    }

}

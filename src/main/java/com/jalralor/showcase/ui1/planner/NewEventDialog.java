/*
 * Builds a dialog that creates a new agenda entry or edits a stored one, chosen by the mode passed
 * to the constructor. The constructor inflates the form, wires listeners on every field and
 * button, and in update mode loads the stored UserAgenda and fills the form from it. Start and end
 * times come back from a CustomDateTimeDialog through onDateTimeSelected, which keeps them in
 * startDate and endDate. Save formats those dates, writes the UserAgenda to the database and hands
 * a CalendarEvent to the caller's callback. Confirmation prompts come from CustomCancelDialog and
 * answer through onYesNoClick. build must run before dismiss, since dismiss closes the dialog that
 * build creates.
 */
package com.jalralor.showcase.ui1.planner;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.dialogs.CustomCancelDialog;
import com.jalralor.showcase.ui1.dialogs.CustomDateTimeDialog;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.jalralor.showcase.utils.Formatter;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;

/**
 * Acts as its own listener for the yes/no prompts and for the date-time picker, so their results
 * land in this instance's fields.
 */
public class NewEventDialog implements CustomCancelDialog.onYesNoCallBack, CustomDateTimeDialog.onDateTimeCallback {
    private final AlertDialog.Builder builder;
    /**
     * Flags handed to the date-time picker and matched in onDateTimeSelected to tell which field a
     * picked value belongs to.
     */
    public static final int START_TEXT_FIELD = 1;
    public static final int END_TEXT_FIELD = 2;

    /**
     * Mode values compared against the constructor's mode. With any other value, delete and cancel
     * just close the form, nothing is filled, and save writes nothing before closing.
     */
    public static final int NEW_EVENT = 937;
    public static final int UPDATE_EVENT = 585;

    private final TextInputEditText titleEditText;
    private final TextInputEditText locationEditText;
    private final TextInputEditText startEditText;
    private final TextInputEditText endEditText;
    private final Switch alertSwitch;
    private final TextInputEditText notesEditText;

    private final Activity activity;

    private final NewEventDialogCallback mCB;
    /**
     * Set from the form on save and used to build the CalendarEvent.
     */
    private String title, location;
    /**
     * Hold the picked or loaded instants, because the form text is not enough: the end field shows
     * only a time.
     */
    private Date startDate,endDate;
    /**
     * Set by any edit after a field's initial fill; only the cancel button in update mode reads
     * it.
     */
    private boolean changesMade = false;
    // The first change of each field is its initial fill; only later changes count as edits.
    private boolean titleLoaded = false;
    private boolean locationLoaded = false;
    private boolean startDateLoaded = false;
    private boolean endDateLoaded = false;
    private boolean switchLoaded = false;
    private boolean notesLoaded = false;

    /**
     * Created by build; dismiss relies on it.
     */
    private AlertDialog newEventAlertDialog;
    /**
     * The prompt shown most recently, which onYesNoClick closes after any answer.
     */
    private AlertDialog cancelAlertDialog;

    /**
     * Loaded only in update mode; the form fill, save and delete all use it.
     */
    private UserAgenda updateUserAgenda;

    private final CustomCancelDialog.onYesNoCallBack onYesNoCallBack = this;


    /**
     * keyId selects the stored entry to edit in update mode. eventId is copied into every
     * CalendarEvent this dialog sends back.
     */
    public NewEventDialog(NewEventDialogCallback mCB, Activity activity, int mode, Long eventId, String keyId){

        this.activity = activity;
        this.mCB = mCB;

        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View newEventView = inflater.inflate(R.layout.dialog_new_event, null);
        getBuilder().setView(newEventView);

        titleEditText = newEventView.findViewById(R.id.title_field2);
        // Clears a leftover validation error as soon as the user returns to the title.
        titleEditText.setOnFocusChangeListener((v, b) -> { if (b) titleEditText.setError(null);});
        titleEditText.setOnClickListener(v -> titleEditText.setError(null));
        titleEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In update mode the setText fill uses up this first change, so later typing
                // counts as an edit.
                if (titleLoaded) changesMade = true;
                else titleLoaded = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        locationEditText = newEventView.findViewById(R.id.location_field2);
        locationEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (locationLoaded) changesMade = true;
                else locationLoaded = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        startEditText = newEventView.findViewById(R.id.start_time_field2);
        // The picker opens on focus as well as on click, so it appears whether the tap moves focus
        // or lands on a field that already has it.
        startEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    startEditText.setError(null);
                    // The end error is cleared too, because picking a start removes its cause.
                    endEditText.setError(null);
                    getDateAndTimePicker(START_TEXT_FIELD);
                }
            }
        });
        startEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startEditText.setError(null);
                endEditText.setError(null);
                getDateAndTimePicker(START_TEXT_FIELD);
            }
        });
        startEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (startDateLoaded) changesMade = true;
                else startDateLoaded = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        endEditText = newEventView.findViewById(R.id.end_time_field2);
        endEditText.setOnFocusChangeListener((v, b) -> {
            if (b) {
                // The end is measured against startDate, so the end picker needs a start first;
                // without one the field shows an error instead.
                if(Objects.requireNonNull(startEditText.getText()).toString().length() == 0){
                    endEditText.setError("Choose start date first");
                }else{
                    endEditText.setError(null);
                    getDateAndTimePicker(END_TEXT_FIELD);
                }
            }
        });
        endEditText.setOnClickListener(v -> {
            if(Objects.requireNonNull(startEditText.getText()).toString().length() == 0){
                endEditText.setError("Choose start date first");
            }else{
                endEditText.setError(null);
                getDateAndTimePicker(END_TEXT_FIELD);
            }
        });
        endEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (endDateLoaded) changesMade = true;
                else endDateLoaded = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        alertSwitch = newEventView.findViewById(R.id.new_event_switch);
        alertSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            if (switchLoaded) changesMade = true;
            else switchLoaded = true;
        });
        notesEditText = newEventView.findViewById(R.id.new_event_notes2);
        notesEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (notesLoaded) changesMade = true;
                else notesLoaded = true;
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        TextView deleteEventButton = newEventView.findViewById(R.id.delete_event);
        deleteEventButton.setOnClickListener((v) -> {
            // Only a stored entry can be deleted, and only after confirmation. Flag 400 routes the
            // answer to the delete branch of onYesNoClick. In new mode the button just closes the
            // form.
            if (mode == UPDATE_EVENT){
                CustomCancelDialog customCancelDialog = new CustomCancelDialog(activity, 400);
                customCancelDialog.setOnYesNoClickCallBack(onYesNoCallBack);
                cancelAlertDialog = customCancelDialog.build();
                cancelAlertDialog.show();
            }else{
                this.dismiss();
            }
        });

        MaterialButton cancelButton = newEventView.findViewById(R.id.new_event_cancel_button);
        cancelButton.setOnClickListener(v -> {
            // A new form prompts only if something was typed, and an edited form prompts only if a
            // field changed after its fill. Example: opening a stored entry and tapping cancel
            // without typing closes at once.
            if (mode == NEW_EVENT){
                if (!areAllFieldsEmpty()) displayCancelDialog();
                else this.dismiss();
            }else if (mode == UPDATE_EVENT){
                if (changesMade) displayCancelDialog();
                else this.dismiss();
            }else {
                this.dismiss();
            }
        });

        MaterialButton saveButton = newEventView.findViewById(R.id.new_event_save_button);
        // Wrapping and mutating gives this button its own drawable state, so the tint does not
        // spread to other views that share the same background.
        Drawable background = DrawableCompat.wrap(saveButton.getBackground());
        background.mutate();
        DrawableCompat.setTint(background, Theme.getInstance(activity.getApplicationContext()).getThemeColorTop());
        background.setBounds(0, 0, background.getIntrinsicWidth(), background.getIntrinsicHeight());

        // White text keeps the label readable on a dark theme color; otherwise the layout's text
        // color stays.
        boolean res = ColorUtilsKt.isColorDark(
                Theme.getInstance(activity.getApplicationContext()).getThemeColorTop());
        if (res){
            saveButton.setTextColor(Color.WHITE);
        }
        saveButton.setOnClickListener(v -> {
            // Title, start and end are required; location and notes may stay empty.
            if (titleEditText.getText().length() != 0
                    && startEditText.getText().length() != 0
                    && endEditText.getText().length() != 0){

                if (locationEditText.getText().length() == 0)
                    locationEditText.setText("");

                if (notesEditText.getText().length() == 0)
                    notesEditText.setText("");


                title = titleEditText.getText().toString();
                location = locationEditText.getText().toString();


                if (mode == NEW_EVENT) {

                    UserAgenda newUserAgenda = new UserAgenda();
                    newUserAgenda.setTitle(titleEditText.getText().toString());
                    newUserAgenda.setLocation(locationEditText.getText().toString());

                    // Dates are stored as text in this pattern. The Calendars are parsed back from
                    // those same strings, so the event carries what was stored.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    String sStartDate = simpleDateFormat.format(startDate);
                    String sEndDate = simpleDateFormat.format(endDate);

                    Calendar cStartDate = getCalendar(sStartDate);
                    Calendar cEndDate = getCalendar(sEndDate);

                    newUserAgenda.setStartDate(sStartDate);
                    newUserAgenda.setEndDate(sEndDate);
                    newUserAgenda.setLocalAlert(alertSwitch.isChecked());
                    newUserAgenda.setDescription(Objects.requireNonNull(notesEditText.getText()).toString());

                    // The key returned by the insert ties the new CalendarEvent to its stored row.
                    String keyId1 =
                            newUserAgenda.insertToDb(activity.getApplicationContext());

                    CalendarEvent calendarEvent =
                            new CalendarEvent(eventId, title, location, cStartDate, cEndDate, Color.YELLOW, keyId1);
                    mCB.updateEventList(calendarEvent);
                }else if (mode == UPDATE_EVENT){

                    // Edits the loaded entry in place and keeps its existing key for the event.
                    updateUserAgenda.setTitle(titleEditText.getText().toString());
                    updateUserAgenda.setLocation(locationEditText.getText().toString());

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

                    String sStartDate = simpleDateFormat.format(startDate);
                    String sEndDate = simpleDateFormat.format(endDate);

                    Calendar cStartDate = getCalendar(sStartDate);
                    Calendar cEndDate = getCalendar(sEndDate);

                    updateUserAgenda.setStartDate(sStartDate);
                    updateUserAgenda.setEndDate(sEndDate);
                    updateUserAgenda.setLocalAlert(alertSwitch.isChecked());
                    updateUserAgenda.setDescription(notesEditText.getText().toString());
                    updateUserAgenda.updateToDb(activity.getApplicationContext());

                    CalendarEvent calendarEvent =
                            new CalendarEvent(eventId, title, location, cStartDate, cEndDate, Color.YELLOW, updateUserAgenda.getKeyId());
                    mCB.updateEventList(calendarEvent);
                }
                // Reached for any mode once the required fields are filled.
                this.dismiss();
            }else {
                // Each empty required field gets its own error, so several errors can show at
                // once.
                if (titleEditText.getText().length() == 0)
                    titleEditText.setError("Title field cannot be empty");

                if (startEditText.getText().length() == 0)
                    startEditText.setError("Starts field cannot be empty");

                if (endEditText.getText().length() == 0)
                    endEditText.setError("Ends field cannot be empty");
            }
        });

        // Fills the form from the stored entry; each setText here is the first change its watcher
        // sees.
        if (mode == UPDATE_EVENT){
            deleteEventButton.setVisibility(View.VISIBLE);

            updateUserAgenda = UserAgenda.findUserAgendaInDbByKeyId(activity.getApplicationContext(), keyId);


            titleEditText.setText(updateUserAgenda.getTitle());
            locationEditText.setText(updateUserAgenda.getLocation());

            String sStartDate = Formatter.convertNewAgendaDate(
                    updateUserAgenda.getStartDate(), 18);
            String sEndDate = Formatter.convertNewAgendaDate(
                    updateUserAgenda.getEndDate(), 18);

            // The end field shows only the time part of the end date.
            String[] split = sEndDate.split(" ");
            // The converted end date needs at least three space-separated parts, of which the
            // second and third are kept. Example: "<day> 09:30 PM" shows as "09:30 PM".
            String dateTime = split[1] + " " + split[2];

            startEditText.setText(sStartDate);
            endEditText.setText(dateTime);
            alertSwitch.setChecked(updateUserAgenda.isLocalAlert());
            notesEditText.setText(updateUserAgenda.getDescription());

            // Restores both dates, so saving without reopening a picker writes the stored times
            // back.
            startDate = Formatter.parseDate(updateUserAgenda.getStartDate(),
                    "yyyy-MM-dd HH:mm:ss");
            endDate = Formatter.parseDate(updateUserAgenda.getEndDate(),
                    "yyyy-MM-dd HH:mm:ss");
        }
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    /**
     * Back press and outside touches cannot close the dialog, so its buttons decide whether
     * unsaved edits are dropped. The transparent window background lets the layout's own
     * background show.
     */
    public AlertDialog build() {
        newEventAlertDialog = builder.create();

        newEventAlertDialog.setCancelable(false);

        Window window = newEventAlertDialog.getWindow();
        Objects.requireNonNull(window).setBackgroundDrawableResource(R.color.transparent);

        return newEventAlertDialog;
    }

    public void dismiss(){
        newEventAlertDialog.dismiss();
    }

    /**
     * Parses a string in the storage pattern into a Calendar set to that instant, in the device's
     * default time zone.
     */
    static Calendar getCalendar(String date){
        Date d = Formatter.parseDate(date, "yyyy-MM-dd HH:mm:ss");

        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal;
    }

    /**
     * The alert switch is not checked, so toggling it alone still counts as empty.
     */
    private boolean areAllFieldsEmpty(){
        return (TextUtils.isEmpty(titleEditText.getText())
                && TextUtils.isEmpty(locationEditText.getText())
                && TextUtils.isEmpty(startEditText.getText())
                && TextUtils.isEmpty(endEditText.getText())
                && TextUtils.isEmpty(notesEditText.getText()));
    }

    /**
     * flag is handed to the picker. The chosen value returns through onDateTimeSelected, whose
     * flag names the field.
     */
    private void getDateAndTimePicker(int flag){

        CustomDateTimeDialog customDateTimeDialog =
                new CustomDateTimeDialog(activity, flag);
        customDateTimeDialog.setOnDateTimeSelectedCallBack(this);

        AlertDialog dateTimeDialog = customDateTimeDialog.build();
        dateTimeDialog.show();
    }

    /**
     * Compares only hour and minute of day against startDate, which must be set. Example: start
     * 09:30 gives 570 minutes. End 09:20 gives 560 and shows prompt 500. End 09:35 gives 575, only
     * 5 later, and shows prompt 600. End 09:40 is 10 later and passes.
     */
    private boolean isEndDateCorrect(Date endDate1){
        Calendar calStart = GregorianCalendar.getInstance();
        calStart.setTime(startDate);

        int startHour = calStart.get(Calendar.HOUR_OF_DAY);
        int startMinutes = calStart.get(Calendar.MINUTE);

        Calendar calEnd = GregorianCalendar.getInstance();
        calEnd.setTime(endDate1);

        int endHour = calEnd.get(Calendar.HOUR_OF_DAY);
        int endMinutes = calEnd.get(Calendar.MINUTE);

        int sTime = (startHour * 60) + startMinutes;
        int eTime = (endHour * 60) + endMinutes;

        if (sTime > eTime){
            // These prompts get no yes/no listener and only inform the user; cancelAlertDialog
            // keeps a reference to them.
            CustomCancelDialog customCancelDialog = new CustomCancelDialog(activity, 500);
            AlertDialog alertDialog = customCancelDialog.build();
            cancelAlertDialog = alertDialog;
            alertDialog.show();
            return false;
        }else if ((eTime - sTime) < 10){
            CustomCancelDialog customCancelDialog = new CustomCancelDialog(activity, 600);
            AlertDialog alertDialog = customCancelDialog.build();
            cancelAlertDialog = alertDialog;
            alertDialog.show();
            return false;
        }
        return true;
    }

    private void displayCancelDialog(){
        CustomCancelDialog customCancelDialog = new CustomCancelDialog(activity, 300);
        customCancelDialog.setOnYesNoClickCallBack(onYesNoCallBack);
        cancelAlertDialog = customCancelDialog.build();
        cancelAlertDialog.show();
    }

    @Override
    public void onYesNoClick(int flag, int response) {
        switch (flag){
            case 300:
                // Confirming discards the form without saving.
                if (response == 1) this.dismiss();
                break;
            case 400:
                if (response == 1){
                    // Deletes the row, then asks the caller to reload the agenda before closing
                    // the form.
                    updateUserAgenda.removeFromDb(activity);
                    mCB.refreshMyAgenda();
                    this.dismiss();
                }
                break;
        }
        // Runs after every answer, so the prompt closes whether or not it was confirmed.
        cancelAlertDialog.dismiss();
    }

    @Override
    public void onDateTimeSelected(String date, Date d, int flag) {
        if (flag == START_TEXT_FIELD){
            startEditText.setText(date);
            startDate = d;
            // A new start makes the chosen end invalid, so the end is cleared and must be picked
            // again.
            endEditText.setText("");
            endDate = null;
        }else if (flag == END_TEXT_FIELD) {
            if (isEndDateCorrect(d)) {
                // The end date takes the start's day with the chosen end time.
                String[] endSplit = date.split(" ");

                // Example: the start day as MM/dd/yyyy plus a picked "<day> 09:40 PM" gives that
                // start day at 09:40 PM, which the 12-hour pattern below parses.
                String sDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(startDate) + " " + endSplit[1] + " " + endSplit[2];
                String edis = endSplit[1] + " " + endSplit[2];

                // Only the time is shown, since the day always comes from the start.
                endEditText.setText(edis);

                Date date1 = null;
                try {
                    date1 = new SimpleDateFormat(
                            "MM/dd/yyyy hh:mm a", Locale.US).parse(sDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                endDate = date1;
            }
        }
    }

    /**
     * Implemented by the caller: updateEventList gets the event after a save, and refreshMyAgenda
     * runs after a delete.
     */
    public interface NewEventDialogCallback{
        void updateEventList(CalendarEvent calendarEvent);
        void refreshMyAgenda();
    }
}

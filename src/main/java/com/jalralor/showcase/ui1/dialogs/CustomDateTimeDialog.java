/*
 * Offers two pickers in one class, each with its own constructor and its own callback. The first
 * shows a date and/or time picker behind tabs. On OK it formats the choice as month/day/year hh:mm
 * AM or PM, parses that into a Date and hands both to onDateTimeCallback. The second shows a month
 * calendar that puts a dot on every day holding a CalendarEvent start and highlights today. On OK
 * it passes the selected day and the earliest event hour on that day to onMaterialDateCallback. In
 * both, build() and the matching callback setter must run before OK is tapped.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.planner.CalendarEvent;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class CustomDateTimeDialog {

    private AlertDialog.Builder builder;
    private static final String TIME = "Time";
    private static final String DATE = "Date";
    private MaterialCalendarView eventsCalendar;
    /**
     * The today decorator, stored by its own shouldDecorate so the date listener can remove that
     * exact instance.
     */
    private DayViewDecorator dayViewDecorator;
    private AlertDialog dialog;
    private MaterialButton okButton;
    private onDateTimeCallback onDateTimeCallback;
    private onMaterialDateCallback onMaterialDateCallback;
    /**
     * Together with amOrPm, two-digit time parts passed from the time listener to the OK button;
     * they start at the current time and change only when the time picker moves.
     */
    private String hourPicker;
    private String minutePicker;
    private Activity activity;
    private String amOrPm;
    /**
     * True while the today highlight is removed because today is the selected day; it tells the
     * listener to restore the highlight when another day is picked.
     */
    private boolean isTodayDayClicked;
    /**
     * Earliest event hour on the selected day, starting at 23 with 6 as the fallback; the OK
     * button reads it along with calendar.
     */
    private int currentHour;
    /**
     * Selected day in the calendar constructor; until a day is tapped it holds the moment of
     * construction, and currentHour stays 23.
     */
    private Calendar calendar;


    /**
     * Constructor for date time dialog with the date and time tabs
     */
    public CustomDateTimeDialog(Activity activity, int from) {

        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_date_time, null);
        getBuilder().setView(dialogView);
        this.activity = activity;

        //This piece is for getting date and time
        DatePicker datePicker = dialogView.findViewById(R.id.datePicker1);
        TimePicker timePicker = dialogView.findViewById(R.id.timePicker1);
        okButton = dialogView.findViewById(R.id.date_time_dialog_button);
        TabLayout tabLayout = dialogView.findViewById(R.id.date_time_tab_layout);
        tabLayout.setVisibility(View.VISIBLE);

        // from 1 gives Date and Time tabs, opening on the date picker; from 2 gives only a Time
        // tab and the time picker. from is also passed back to the callback.
        if (from == 1) {
            datePicker.setVisibility(View.VISIBLE);
            tabLayout.addTab(tabLayout.newTab().setText(DATE));
            tabLayout.addTab(tabLayout.newTab().setText(TIME));
        } else if (from == 2) {
            timePicker.setVisibility(View.VISIBLE);
            tabLayout.addTab(tabLayout.newTab().setText(TIME));
        }

        Date today = new Date();
        Calendar c = GregorianCalendar.getInstance();
        c.setTime(today);

        DecimalFormat mFormat = new DecimalFormat("00");
        // Calendar.HOUR is the 12-hour field (0 to 11) and is paired with AM_PM below; these
        // values are used if the time picker is never touched.
        hourPicker = mFormat.format(Double.valueOf(c.get(Calendar.HOUR)));
        minutePicker = mFormat.format(Double.valueOf(c.get(Calendar.MINUTE)));

        int a = c.get(Calendar.AM_PM); // 0 - AM 1- PM
        if (a == 0) {
            amOrPm = "AM";
        } else amOrPm = "PM";

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (Objects.equals(tab.getText(), DATE)) {
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.GONE);
                } else if (Objects.equals(tab.getText(), TIME)) {
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Converts the 24-hour picker values into the 12-hour form the OK button parses;
                // for example, hourOfDay 14 and minute 5 give "02", "05" and "PM".
                if (hourOfDay > 12) {
                    hourPicker = mFormat.format(Double.valueOf(hourOfDay - 12));
                    minutePicker = mFormat.format(Double.valueOf(minute));
                    amOrPm = "PM";
                } else {
                    hourPicker = mFormat.format(Double.valueOf(hourOfDay));
                    minutePicker = mFormat.format(Double.valueOf(minute));
                    // 12 o'clock on a 24-hour picker is noon
                    amOrPm = hourOfDay == 12 ? "PM" : "AM";
                }
            }
        });

        setButtonColor();

        okButton.setOnClickListener(v -> {
            int year = datePicker.getYear();
            // DatePicker months count from 0, so 1 is added for the MM field.
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();

            String dateAndTime = month + "/" + day + "/" + year + " " + hourPicker + ":" + minutePicker + " " + amOrPm;

            Date dateTime = null;
            // On a ParseException the stack trace is printed and dateTime stays null, so the
            // callback still gets the string but a null Date.
            try {
                dateTime = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US).parse(dateAndTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            onDateTimeCallback.onDateTimeSelected(dateAndTime, dateTime, from);
            dismiss();
        });
    }

    //Constructor for date time dialog used when setting materialCalendarView without the date and time tabs
    public CustomDateTimeDialog(Activity activity, List<CalendarEvent> calendarEventList) {

        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_date_time, null);
        getBuilder().setView(dialogView);

        this.activity = activity;

        //This piece is for getting date and time from calendar
        eventsCalendar = dialogView.findViewById(R.id.material_date_picker);
        okButton = dialogView.findViewById(R.id.date_time_dialog_button);
        eventsCalendar.setVisibility(View.VISIBLE);

        setButtonColor();

        eventsCalendar.setSelectionColor(Theme.getInstance(activity.getApplicationContext()).getThemeColorTop());
        calendar = Calendar.getInstance();
        currentHour = 23;

        // One CalendarDay per event start; duplicates are harmless because the list is only
        // searched with contains().
        final List<CalendarDay> calendarDays = new ArrayList<>();

        for (CalendarEvent calendarEvent : calendarEventList) {
            calendarDays.add(CalendarDay.from(calendarEvent.toWeekViewEvent().getStartTime()));
        }

        // Marks each day that holds at least one event start with a small blue dot.
        eventsCalendar.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                return calendarDays.contains(day);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new DotSpan(10, Color.BLUE));
            }
        });

        addTodayDecorator();

        eventsCalendar.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

                // Only year, month and day are set; the time of day stays as it was when calendar
                // was created, and the hour travels separately as currentHour.
                calendar.set(date.getYear(), date.getMonth(), date.getDay());

                // Start over for each newly selected date
                currentHour = 23;

                int eventYear, eventMonth, eventDay, eventHour;
                // Keeps the smallest start hour among the events on the selected day; for example,
                // events at 9 and 14 leave 9. With no events, currentHour stays 23 and is replaced
                // by 6 below.
                for (CalendarEvent calendarEvent : calendarEventList) {
                    eventYear = calendarEvent.toWeekViewEvent().getStartTime().get(Calendar.YEAR);
                    eventMonth = calendarEvent.toWeekViewEvent().getStartTime().get(Calendar.MONTH);              // CalendarDay months count from 0, as Calendar's do
                    eventDay = calendarEvent.toWeekViewEvent().getStartTime().get(Calendar.DAY_OF_MONTH);
                    eventHour = calendarEvent.toWeekViewEvent().getStartTime().get(Calendar.HOUR_OF_DAY);

                    if (eventYear == date.getYear() && eventMonth == date.getMonth() && eventDay == date.getDay()) {
                        if (eventHour < currentHour) {
                            currentHour = eventHour;
                        }
                    }

                }
                if (currentHour == 23)          //If current hour hasn't updated use 6am instead
                {
                    currentHour = 6;
                }

                // Selecting today removes the today highlight so the selection colour shows; the
                // next pick of another day puts the highlight back, and the flag makes sure it is
                // re-added only once.
                if (date.equals(CalendarDay.today())) {
                    widget.removeDecorator(dayViewDecorator);
                    widget.invalidateDecorators();
                    isTodayDayClicked = true;
                } else if (isTodayDayClicked) {
                    addTodayDecorator();
                    isTodayDayClicked = false;
                }

            }
        });

        okButton.setOnClickListener(v -> {
            // Hands over calendar and currentHour and then closes, so setOnDateSelectedCallback
            // must have been called first.
            onMaterialDateCallback.changeWeekViewDateTime(calendar, currentHour);
            dismiss();
        });
    }

    // Supply the parent Activity with callback information for Dialog.
    public interface onDateTimeCallback {
        /**
         * dateTimeString is the text built from the pickers, dateTime is its parsed Date or null,
         * and from is the constructor's mode.
         */
        void onDateTimeSelected(String dateTimeString, Date dateTime, int from);
    }

    public void setOnDateTimeSelectedCallBack(onDateTimeCallback listener) {
        onDateTimeCallback = listener;
    }

    public interface onMaterialDateCallback {
        /**
         * calendar carries the selected day and currentHour the hour to show it from.
         */
        void changeWeekViewDateTime(Calendar calendar, int currentHour);
    }

    public void setOnDateSelectedCallback(onMaterialDateCallback listener) {
        onMaterialDateCallback = listener;
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    /**
     * Creates the dialog that dismiss() relies on; back and outside taps cannot close it, only its
     * OK button can.
     */
    public AlertDialog build() {
        dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * Tints the OK button with the theme's top colour through a mutated wrapper of its background;
     * the text turns white only on a dark colour and otherwise keeps the layout colour.
     */
    private void setButtonColor() {
        Drawable unwrappedDrawable1 = okButton.getBackground();
        Drawable wrappedDrawable1 = DrawableCompat.wrap(unwrappedDrawable1);
        wrappedDrawable1.mutate();
        DrawableCompat.setTint(wrappedDrawable1, Theme.getInstance(activity.getApplicationContext()).getThemeColorTop());
        wrappedDrawable1.setBounds(0, 0, wrappedDrawable1.getIntrinsicWidth(), wrappedDrawable1.getIntrinsicHeight());

        if (ColorUtilsKt.isColorDark(Theme.getInstance(activity.getApplicationContext()).getThemeColorTop())) {
            okButton.setTextColor(Color.WHITE);
        }
    }

    /**
     * Adds a decorator that draws today as bold, larger white text on a gray circle; each call
     * adds a new instance, which is why it is re-added only when the flag shows it was removed.
     */
    private void addTodayDecorator() {
        eventsCalendar.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // Records this instance so the listener can remove it later; it runs for every day
                // checked.
                dayViewDecorator = this;
                return day.equals(CalendarDay.today());
            }

            @Override
            public void decorate(DayViewFacade facade) {
                facade.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.gray_circle));
                facade.addSpan(new ForegroundColorSpan(Color.WHITE));
                facade.addSpan(new StyleSpan(Typeface.BOLD));
                facade.addSpan(new RelativeSizeSpan(1.5f));
            }
        });
    }

}

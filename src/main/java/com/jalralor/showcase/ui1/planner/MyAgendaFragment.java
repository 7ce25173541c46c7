/*
 * Shows the user's personal agenda events and bookmarked sessions together in a week view.
 * refreshMyAgenda rebuilds the shared calendarEvents list from stored UserAgenda records (yellow)
 * and from session rows that are bookmarked and have a start time (SESSION_AGENDA_COLOR). The week
 * view pulls that list month by month through onMonthChange, and the date dialog receives it too.
 * The dialogs report back through updateEventList, refreshMyAgenda and changeWeekViewDateTime.
 * Each CalendarEvent gets a fresh id from nextEventId, and a click is matched to its item by that
 * id.
 */
package com.jalralor.showcase.ui1.planner;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.jalralor.showcase.R;
import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.dialogs.CustomDateTimeDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * My Agenda: the signed-in user's own events and bookmarked sessions in a week view.
 */
public class MyAgendaFragment extends Fragment implements NewEventDialog.NewEventDialogCallback,
        CustomDateTimeDialog.onMaterialDateCallback, MonthLoader.MonthChangeListener, WeekView.EventClickListener {

    /**
     * Set in onAttach only when the context is an Activity; it supplies the application context
     * for database reads and is the owner of the dialogs.
     */
    private Activity activity;
    private WeekView weekView;
    /**
     * Rebuilt by refreshMyAgenda, patched by updateEventList, and read by onMonthChange and
     * onEventClick.
     */
    private final List<CalendarEvent> calendarEvents = new ArrayList<>();
    /**
     * Incremented on every use, so ids handed out by this fragment do not repeat; the week view's
     * click id is matched back to an item by it.
     */
    private long nextEventId;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_agenda, container, false);
        weekView = view.findViewById(R.id.my_agenda_week_view);
        // From here on the week view asks onMonthChange for the events of each month it shows.
        weekView.setMonthChangeListener(this);
        weekView.setOnEventClickListener(this);

        // The id is taken when the dialog opens, so a dialog that is cancelled still uses one up.
        view.findViewById(R.id.my_agenda_add_event).setOnClickListener(v ->
                new NewEventDialog(this, activity, NewEventDialog.NEW_EVENT, nextEventId++, null).build().show());
        view.findViewById(R.id.my_agenda_calendar).setOnClickListener(v -> {
            // The date picker gets the current agenda list, and the date chosen comes back to this
            // fragment through its callback.
            CustomDateTimeDialog customDateTimeDialog = new CustomDateTimeDialog(activity, calendarEvents);
            customDateTimeDialog.setOnDateSelectedCallback(this);
            customDateTimeDialog.build().show();
        });

        // Loads the list before the view is returned, so it is already filled when the week view
        // first asks for a month.
        refreshMyAgenda();
        return view;
    }

    @Override
    public void refreshMyAgenda() {
        // Clearing first keeps repeated refreshes from duplicating items; every item gets a new id
        // each time, since nextEventId keeps growing.
        calendarEvents.clear();
        for (UserAgenda userAgenda : UserAgenda.findAllUserAgenda(activity.getApplicationContext())) {
            calendarEvents.add(new CalendarEvent(nextEventId++, userAgenda.getTitle(), userAgenda.getLocation(),
                    NewEventDialog.getCalendar(userAgenda.getStartDate()), NewEventDialog.getCalendar(userAgenda.getEndDate()), Color.YELLOW, userAgenda.getKeyId()));
        }

        // The bookmarked session keys are read once, then tested against each cursor row.
        HashSet<String> bookmarkedSessions = Bookmark.Session.getAllFromDb(activity);
        String query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findAllSessionsIncludeChildSessions(null);
        // The cursor is closed by try-with-resources; on any exception the trace is printed, items
        // added so far stay, and the view is still notified.
        try (Cursor cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                String key = cursor.getString(cursor.getColumnIndex("key"));
                String start = cursor.getString(cursor.getColumnIndex("class_start"));
                // A session is shown only if it is bookmarked and has a start time; the end time
                // is not checked.
                if (bookmarkedSessions.contains(key) && !TextUtils.isEmpty(start)) {
                    calendarEvents.add(new CalendarEvent(nextEventId++, cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("room")), NewEventDialog.getCalendar(start),
                            NewEventDialog.getCalendar(cursor.getString(cursor.getColumnIndex("class_end"))),
                            CalendarEvent.SESSION_AGENDA_COLOR, key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        weekView.notifyDatasetChanged();
    }

    @Override
    public void updateEventList(CalendarEvent calendarEvent) {
        // Drops every entry with the same key id, then appends the new one, so an edited event
        // replaces its old copy.
        calendarEvents.removeIf(event -> event.getKeyId().equals(calendarEvent.getKeyId()));
        calendarEvents.add(calendarEvent);
        weekView.notifyDatasetChanged();
    }

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        List<WeekViewEvent> events = new ArrayList<>();
        for (CalendarEvent calendarEvent : calendarEvents) {
            WeekViewEvent event = calendarEvent.toWeekViewEvent();
            // Calendar.MONTH counts from 0 and newMonth counts from 1, so March is MONTH 2 and
            // matches newMonth 3; only the start time decides the month.
            if (event.getStartTime().get(Calendar.YEAR) == newYear && event.getStartTime().get(Calendar.MONTH) + 1 == newMonth) {
                events.add(event);
            }
        }
        return events;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        for (CalendarEvent calendarEvent : calendarEvents) {
            // Only items that exist as UserAgenda records open the edit dialog, so clicking a
            // bookmarked session does nothing.
            if (calendarEvent.toWeekViewEvent().getId() == event.getId()
                    && UserAgenda.findUserAgendaInDbByKeyId(activity.getApplicationContext(), calendarEvent.getKeyId()) != null) {
                new NewEventDialog(this, activity, NewEventDialog.UPDATE_EVENT, event.getId(), calendarEvent.getKeyId()).build().show();
            }
        }
    }

    @Override
    public void changeWeekViewDateTime(Calendar calendar, int currentHour) {
        // Scrolls to the day first, then to the hour within it.
        weekView.goToDate(calendar);
        weekView.goToHour(currentHour);
    }
}

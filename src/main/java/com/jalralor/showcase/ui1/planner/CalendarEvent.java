package com.jalralor.showcase.ui1.planner;

import com.alamkanak.weekview.WeekViewEvent;

import java.util.Calendar;

/**
 * An item of the user's agenda (personal event or bookmarked session) as the agenda calendar shows it.
 */
public class CalendarEvent {

    // default colour of session pills and agenda sessions
    public static final int SESSION_AGENDA_COLOR = 0xFF4A90E2;

    private final Long eventId;
    private final String title;
    private final String location;
    private final Calendar startTime;
    private final Calendar endTime;
    private final int color;
    /**
     * MyAgendaFragment uses keyId to replace an updated entry and to tell personal agenda items
     * from sessions.
     */
    private final String keyId;

    public CalendarEvent(Long eventId, String title, String location, Calendar startTime, Calendar endTime, int color, String keyId) {
        this.eventId = eventId;
        this.title = title;
        this.location = location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.color = color;
        this.keyId = keyId;
    }

    public String getKeyId() {
        return keyId;
    }

    /**
     * Builds a new WeekViewEvent on every call, carrying eventId as its id and the stored colour.
     * Callers match events by that id, not by object identity.
     */
    public WeekViewEvent toWeekViewEvent() {
        WeekViewEvent event = new WeekViewEvent(eventId, title, location, startTime, endTime);
        event.setColor(color);
        return event;
    }
}

package com.jalralor.showcase.ui1.planner;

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

    public WeekViewEvent toWeekViewEvent() {
        return new WeekViewEvent(startTime);
    }

    // The week-view calendar's side of an event: where it is placed
    public static class WeekViewEvent {

        private final Calendar startTime;

        WeekViewEvent(Calendar startTime) {
            this.startTime = startTime;
        }

        public Calendar getStartTime() {
            return startTime;
        }
    }
}

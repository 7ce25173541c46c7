/*
 * Carries an event list back from a task, and the getter hands callers the list in reverse order.
 */
package com.jalralor.showcase.dbdownload;

import com.jalralor.showcase.events.Event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContainerAppResponse extends AsyncRespond {

    public List<Event> eventList;

    public List<Event> getEventList() {
        if (eventList == null) {
            return null;
        }
        // Copying first keeps eventList itself untouched, so stored [a, b, c] returns [c, b, a].
        List<Event> reversed = new ArrayList<>(eventList);
        Collections.reverse(reversed);
        return reversed;
    }

    public void setEventList(List<Event> list) {
        this.eventList = list;
    }
}

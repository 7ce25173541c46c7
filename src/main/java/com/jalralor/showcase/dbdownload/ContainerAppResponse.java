package com.jalralor.showcase.dbdownload;

import com.jalralor.showcase.events.Event;

import java.util.Collections;
import java.util.List;

public class ContainerAppResponse extends AsyncRespond {

    public List<Event> eventList;

    public List<Event> getEventList() {
        Collections.reverse(eventList);
        return eventList;
    }

    public void setEventList(List<Event> list) {
        this.eventList = list;
    }
}

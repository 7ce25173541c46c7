/*
 * Turns an ordered list of events into one list with a Separator before each run of events that
 * share the same formatted start month and year.
 */
package com.jalralor.showcase.events;

import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.root.RootObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EventListUtil {


    public static Collection <? extends RootObject> addHeader(List<Event> events){

        List <RootObject> newList = new ArrayList<>();

        // Starting from a single space gives the first event a separator unless its formatted
        // value is exactly " "; only changes between neighbours count, so unsorted input repeats
        // separators.
        String currentMonthAndYear = " ";
        for(Event e:events)
        {
            if(!e.getStartMonthYear().equals(currentMonthAndYear))
            {
                newList.add(new Separator(e.getStartMonthYear()));
                currentMonthAndYear = e.getStartMonthYear();
            }

            newList.add(e);
        }

        return newList;
    }
}

/*
 * A SessionObject subclass that adds no behaviour beyond two constructors that forward to the
 * superclass.
 */
package com.jalralor.showcase.obj;

public class ScheduleAtAGlance extends SessionObject {

    public ScheduleAtAGlance(){
    }

    public ScheduleAtAGlance(String keyId){
        super(keyId);
    }
}

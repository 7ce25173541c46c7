package com.jalralor.showcase.floorplan;

import android.content.Context;

/**
 * The floor-plan objects (Booth, TextBox, HotSpot, Box) under the name v6FloorPlanDataBroker uses:
 * they are FloorPlanDataSet's nested classes, which this class inherits. Never instantiated.
 */
abstract class FloorPlanObjects extends FloorPlanDataSet {

    /**
     * Private, so this abstract class can be neither subclassed nor instantiated. Only its
     * inherited nested types are used.
     */
    private FloorPlanObjects(Context context) {
        super(context);
    }
}

/*
 * A Map button that, for an exhibitor with a booth, pins that booth on the floor plan and opens
 * FloorPlan3Activity.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jalralor.showcase.R;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.floorplan.FloorPlan3Activity;
import com.jalralor.showcase.obj.Exhibitor;

public class MapButton extends CustomButton {
    private Exhibitor exhibitor;
    private String booth;
    private Activity activity;

    public MapButton(Exhibitor exhibitor, Activity activity) {
        super(activity.getApplicationContext());
        this.exhibitor = exhibitor;
        this.activity = activity;
        this.booth = exhibitor.getBooth();
        this.defaltImage = R.drawable.nav;
        this.label = "Map";
    }

    /**
     * Uses the booth read at construction, so it can differ from the exhibitor's current booth
     * that a click uses.
     */
    public boolean isEnable() {
        return !TextUtils.isEmpty(booth);
    }

    public void onButtonClick() {
        // An empty booth does nothing; otherwise the pin is set first, then the floor plan opens.
        if (!TextUtils.isEmpty(exhibitor.getBooth())) {
            FloorPlan3Activity.setPin(activity.getApplicationContext(), exhibitor.getBooth());
            Intent i = new Intent(activity, FloorPlan3Activity.class);
            activity.startActivity(i);
        }
    }
}

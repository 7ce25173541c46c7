package com.jalralor.showcase.ui1.exhibitor;

import android.content.Context;

import com.jalralor.showcase.setup.MobileSetup;

/**
 * * This class is used to keep track of some custom display settings from the mobile setup
 */
public class ExhibitorDisplaySetup {

    // if true, exhibitors without an assigned booth are left out of the lists
    private boolean isExcludeTBD = false;

    // false by default
    private boolean hideBoothStaffList = false;

    private boolean displaySubExhibitors = false;

    /**
     * The flags are read once, when the object is built. Call setting again to pick up later
     * changes to the mobile setup.
     */
    public ExhibitorDisplaySetup(final Context ctx) {
        setting(ctx);
    }

    public boolean isExcludeTBD() {
        return isExcludeTBD;
    }

    public boolean isHideBoothStaff() {
        return hideBoothStaffList;
    }

    public boolean isDisplaySubExhibitors() {
        return displaySubExhibitors;
    }

    /**
     * Each flag is true only when the mobile setup has the named entry. A missing entry leaves the
     * flag false.
     */
    public void setting(final Context context) {

        MobileSetup myMss = new MobileSetup(context);

        isExcludeTBD = myMss.hasThisSetup("hide_tbd_exh");

        hideBoothStaffList = myMss.hasThisSetup("hide_booth_staff_list");

        displaySubExhibitors = myMss.hasThisSetup("display_subexhibitors");
    }
}

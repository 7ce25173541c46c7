/*
 * Singleton that stores two boolean planner preferences in the "GLOBAL" SharedPreferences file,
 * each reading false until set, and declares constants for a three-state choice.
 */
package com.jalralor.showcase.ui1.planner;

import android.content.Context;
import android.content.SharedPreferences;

public class PlannerSetting {

    private static final String ADD_TO_CALENDAR_SETTING = "ADD_TO_CALENDAR_SETTING";
    private static final String DISPLAY_GAMING_LEADING_BOARD = "DISPLAY_GAMING_LEADING_BOARD";

    private Context context;
    private SharedPreferences sharedPreferences;
    private static PlannerSetting mInstance;

    private PlannerSetting(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
    }

    /**
     * Created on the first call; the context passed on any later call is ignored.
     */
    public static PlannerSetting getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new PlannerSetting(context);
        }
        return mInstance;
    }

    public void setAddToCalendarSetting(boolean isAddToCalendar) {
        // apply() writes to disk asynchronously, but the getter sees the new value immediately.
        sharedPreferences.edit().putBoolean(ADD_TO_CALENDAR_SETTING, isAddToCalendar).apply();
    }

    public boolean getAddToCalendarSetting() {
        return sharedPreferences.getBoolean(ADD_TO_CALENDAR_SETTING, false);
    }

    public void setDisplayGamingLeadingBoard(boolean isDisplayLeadingBoard) {
        sharedPreferences.edit().putBoolean(DISPLAY_GAMING_LEADING_BOARD, isDisplayLeadingBoard).apply();
    }

    public boolean getDisplayGamingLeadingBoard() {
        return sharedPreferences.getBoolean(DISPLAY_GAMING_LEADING_BOARD, false);
    }



    /**
     * The constants distinguish an unset state (0) from the true (1) and false (2) answers.
     */
    public class PlannerState {
        public static final int ALWAYS_DO_THIS_UNSET = 0;
        public static final int ALWAYS_DO_THIS_TRUE = 1;
        public static final int ALWAYS_DO_THIS_FALSE = 2;
    }
}

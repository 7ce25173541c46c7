/*
 * Reports whether a particular spoken-feedback screen reader is switched on, and sets a view's
 * content description from a session or individual object. The two setContextDescription overloads
 * choose a long or a short description by a flag. The check and the setters do not depend on each
 * other or share any state.
 */
package com.jalralor.showcase.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.jalralor.showcase.obj.IndividualObject;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;

import java.util.List;
import java.util.Objects;

public class AccessibilityUtils {
    /**
     * Compared against each enabled service's settings activity name. A service counts only on an
     * exact, case-sensitive match.
     */
    private static final String TALKBACK_SETTING_ACTIVITY_NAME = "com.android.talkback.TalkBackPreferencesActivity";


    /**
     * Asks the AccessibilityManager for enabled spoken-feedback services and returns true if any
     * of them names the settings activity above. Any exception is printed and leaves the result
     * false, including the one requireNonNull throws when the system service is null.
     */
    public static boolean accessibilityEnable(Context context) {
        boolean status = false;
        try {
                AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                Objects.requireNonNull(manager);
                List<AccessibilityServiceInfo> serviceList = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
                for (AccessibilityServiceInfo info : serviceList) {
                    String activityName = info.getSettingsActivityName();
                    if (!TextUtils.isEmpty(activityName) && activityName.equals(TALKBACK_SETTING_ACTIVITY_NAME)) {
                        status = true;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * When myDocActivated is true, the long description is built from the display config and the
     * flag. Otherwise the short description is used and the config is ignored.
     */
    public static void setContextDescription(View view, SessionObject sessionObject, SessionDisplayConfig mSessionDisplayPreferences, boolean myDocActivated) {
        if (myDocActivated) {
            String contextDescription = sessionObject.getSessionDescriptionLong(mSessionDisplayPreferences, myDocActivated);
            view.setContentDescription(contextDescription);
        } else {
            String contextDescription = sessionObject.getSessionDescriptionShort();
            view.setContentDescription(contextDescription);
        }
    }

    /**
     * Makes the same choice as the session overload, but the individual's long description takes
     * no display config.
     */
    public static void setContextDescription(View view, IndividualObject individualObject, boolean myDocActivated) {
        if (myDocActivated) {
            String contextDescription = individualObject.getSessionDescriptionLong();
            view.setContentDescription(contextDescription);
        } else {
            String contextDescription = individualObject.getSessionDescriptionShort();
            view.setContentDescription(contextDescription);
        }
    }
}

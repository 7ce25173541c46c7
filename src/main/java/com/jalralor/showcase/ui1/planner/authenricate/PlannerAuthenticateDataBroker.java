/*
 * Gathers the data the planner sign-in screen shows. It does this once, in the constructor: it
 * reads a welcome header from the show database and the admin setting that hides sign-up, and
 * exposes both through getters.
 */
package com.jalralor.showcase.ui1.planner.authenricate;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.AdminSetup;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;

public class PlannerAuthenticateDataBroker {

    private Activity activity;
    private boolean hideSignUpButton = false;
    private KeyKeeper keyKeeper;
    private String headerWelcomeText;

    /**
     * Reads the database and the setting once; later changes are not seen until a new instance is
     * created.
     */
    PlannerAuthenticateDataBroker(Activity activityCaller) {
        this.activity = activityCaller;
        this.keyKeeper = KeyKeeper.getInstance(activity);
        getWelcomingMessageFromDb();
        // Reads the admin setting "no_new_account_creation"; when it holds, the sign-up button
        // should be hidden.
        this.hideSignUpButton = AdminSetup.setting(activity, "no_new_account_creation");
    }

    public boolean isHideSignUpButton() {
        return hideSignUpButton;
    }

    public String getHeaderWelcomeText() {
        return headerWelcomeText;
    }

    /**
     * Picks section_text1 from an active frm_detail row of type 641, sub type 1. The row must
     * belong to an active frm_mast of type 991, and both tables are filtered by the current show
     * key.
     */
    private void getWelcomingMessageFromDb() {
        String query = "SELECT frm_detail.key_id, frm_detail.section_text1 as header_text " +
                "FROM SHOW_DB.frm_detail join SHOW_DB.frm_mast on " +
                "frm_mast.key_id = frm_detail.parent_key and " +
                "frm_mast.show_id = ? and frm_mast.active = 1 and frm_mast. type = 991 " +
                "WHERE frm_detail.show_id = ?  and frm_detail.active = 1 and frm_detail.type = 641 and frm_detail.sub_type = 1";

        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(this.activity.getApplicationContext()).db.rawQuery(query,
                    new String[]{keyKeeper.getShowKey(), keyKeeper.getShowKey()});

            if (cursor.getCount() == 0) {
                // No matching row leaves headerWelcomeText null, which callers receive from
                // getHeaderWelcomeText.
                return;
            }
            if (cursor.moveToFirst()) {
                String headerText = cursor.getString(cursor.getColumnIndex("header_text"));
                // Only the first row is read, and a null or empty text is skipped, so the header
                // stays null in that case.
                if (!TextUtils.isEmpty(headerText)) {
                    this.headerWelcomeText = headerText;
                }
            }
        } catch (Exception e) {
            // Query failures are printed and swallowed, leaving the header null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

}

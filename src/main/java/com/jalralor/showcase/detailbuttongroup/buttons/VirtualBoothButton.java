/*
 * Shows a Virtual Booth button for an exhibitor when one of that exhibitor's answers to a
 * configured question holds a link template. shouldDisplay queries SHOW_DB for the current show's
 * qualifying questions. For each question key it runs an answer query scoped to the exhibitor's
 * directory key, stopping at the first answer that contains both placeholders, and keeps that link
 * in virtualBoothLink. onButtonClick fills the placeholders from KeyKeeper and opens the in-app
 * browser, so it does nothing until shouldDisplay has found a link.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

public class VirtualBoothButton extends CustomButton {
    private final Activity activity;
    private final Exhibitor selectedExhibitor;
    /**
     * A qualifying link must contain both placeholders; onButtonClick replaces them.
     */
    private static final String BADGE_ID = "{{BADGE_ID}}";
    private static final String EMAIL = "{{EMAIL}}";
    /**
     * Stays empty until shouldDisplay succeeds, and a later unsuccessful call does not clear it.
     */
    private String virtualBoothLink = "";
    private final KeyKeeper keyKeeper;


    public VirtualBoothButton(Activity activity, Exhibitor selectedExhibitor) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.selectedExhibitor = selectedExhibitor;
        this.keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());
        defaltImage = R.drawable.virtual;
        this.label = "Virtual Booth";
    }


    public boolean shouldDisplay() {
        // Rows come back in display_order, so the earliest qualifying question wins.
        String createAnswerQuery = "select frm_detail.link_key key_id, inv_mast.title question_title, frm_detail.sub_type, inv_mast.net_code from SHOW_DB.frm_detail join SHOW_DB.inv_mast on inv_mast.key_id = frm_detail.link_key and inv_mast.show_id = '" + keyKeeper.getShowKey() + "' and inv_mast.active = 1 where frm_detail.show_id = '" + keyKeeper.getShowKey() + "' and inv_mast.admin_only is not null and frm_detail.sub_type = 16 and frm_detail.active = 1 and frm_detail.section_flag8 is not 1 and frm_detail.type = 670 and (inv_mast.net_code not in (1001,1002) or inv_mast.net_code is null) Order by frm_detail.display_order";

        boolean isActive = false;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(createAnswerQuery, null);
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    String questionKey = cursor.getString(cursor.getColumnIndex("key_id"));
                    String organizationKey = selectedExhibitor.getDirectoryKey();

                    // Questions with an empty key are skipped, and so is every question when the
                    // exhibitor has no directory key.
                    if (!TextUtils.isEmpty(questionKey) && !TextUtils.isEmpty(organizationKey)) {
                        String answerQuery = getAnswerQuery(questionKey, organizationKey);
                        Cursor answerCursor = null;
                        try {
                            answerCursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(answerQuery, null);
                            // Only the first answer row for each question is inspected.
                            if (answerCursor.getCount() != 0 && answerCursor.moveToFirst()) {
                                String link = answerCursor.getString(answerCursor.getColumnIndex("answer_desc"));
                                if (link != null && link.contains(BADGE_ID) && link.contains(EMAIL)) {
                                    virtualBoothLink = link;
                                    isActive = true;
                                    // The break leaves the do-while after the inner finally closes
                                    // answerCursor; the outer finally then closes cursor.
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            // A failing answer query is printed, and the loop moves on to the next
                            // question.
                            e.printStackTrace();
                        } finally {
                            if (answerCursor != null)
                                answerCursor.close();
                        }
                    }
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return isActive;
    }


    private String getAnswerQuery(String questionKey, String organizationKey) {
        // Joins answers to their labels so that only answers belonging to questionKey and owned by
        // organizationKey in the current show come back, ordered by the label's display_order.
        return "select answer_label.title answer_title, answers.description answer_desc, answers.parent_key directory_key, answer_label.parent_key question_key from SHOW_DB.sur_detail as answers " +
                "join SHOW_DB.inv_detail as answer_label on answer_label.key_id = answers.inv_dtl_key  and answer_label.show_id = '" + keyKeeper.getShowKey() + "' and answer_label.active = 1 and answer_label.parent_key = '" + questionKey + "' " +
                "Where answers.show_id = '" + keyKeeper.getShowKey() + "'" +
                "and answers.active = 1 and answers.parent_key = '" + organizationKey + "' order by answer_label.display_order";
    }

    public void onButtonClick() {
        if (!TextUtils.isEmpty(virtualBoothLink)) {
            // Example: "p?b={{BADGE_ID}}&amp;e={{EMAIL}}" with badge "42" and email "E" becomes
            // "p?b=42&e=E" once the next two replacements run.
            String link = virtualBoothLink.replace(BADGE_ID, keyKeeper.getUserBadgeID());
            link = link.replace(EMAIL, keyKeeper.getUserEmail());
            // Removes every "amp;" substring, turning an HTML-escaped "&amp;" back into "&".
            link = link.replace("amp;", "");
            InAppWebBrowserActivity.openWithBrowser(activity, "Virtual Booth", link);
        }
    }
}

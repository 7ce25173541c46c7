/*
 * Shares a session's details by text message. shouldDisplayButton runs a config query from
 * QueryLibrary and shows the button only when the first row's section_text1 contains
 * "display_social_media_share". onButtonClick formats the session with getInformationWith, using
 * the given display config and the "D" argument, and opens an sms: intent with that text as the
 * body.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;

public class ShareButton extends CustomButton {
    private final Activity activity;
    private final SessionDisplayConfig sessionDisplayConfig;
    private final SessionObject sessionObject;

    public ShareButton(Activity activity, SessionObject sessionObject, SessionDisplayConfig sessionDisplayConfig) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.sessionObject = sessionObject;
        this.sessionDisplayConfig = sessionDisplayConfig;
        defaltImage = R.drawable.share;
    }

    @Override
    public int getPicture() {
        return defaltImage;
    }

    /**
     * Only the first row is checked. Any exception, including a null section_text1 reaching
     * contains, is printed and leaves the result false, so the button stays hidden.
     */
    public boolean shouldDisplayButton() {
        String createAnswerQuery = QueryLibrary.ShowDb.with(activity.getApplicationContext()).getShareButtonQuery();

        boolean result = false;
        Cursor c = null;
        try {
            c = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(createAnswerQuery, null);
            if (c.getCount() > 0 && c.moveToFirst()) {
                String text = c.getString(c.getColumnIndex("section_text1"));
                if (text.contains("display_social_media_share")) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on the success path and the exception
            // path alike.
            if (c != null)
                c.close();
        }

        return result;
    }


    public void onButtonClick() {
        String sessionInfo = sessionObject.getInformationWith(activity.getApplicationContext(), sessionDisplayConfig, "D");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The bare "sms:" URI leaves the recipient empty; the text travels in the "sms_body" extra
        // for the messaging app to prefill.
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", sessionInfo);
        activity.startActivity(intent);
    }


    @Override
    public String getLabel() {
        return "Share";
    }
}

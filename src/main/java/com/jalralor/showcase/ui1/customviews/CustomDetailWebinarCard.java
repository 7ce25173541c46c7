/*
 * A card that shows a fixed "Webinar Session" header and a "Join Webinar" link, and opens the
 * webinar landing page in a browser when tapped. setContent must run first because it stores the
 * activity that the click handler and the database lookup rely on. The URL is built at tap time
 * from the show's public website, which is read from the local database, plus the attendee and
 * session keys.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Domain;

public class CustomDetailWebinarCard extends LinearLayout {

    private Context context;
    private CustomDetailCardHeader titleTV;
    private Activity activity;
    private TextView registrationUrlTV;

    public CustomDetailWebinarCard(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomDetailWebinarCard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomDetailWebinarCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_v6_webinar, this, true);

        titleTV = findViewById(R.id.cv_c_header_webinar);
        registrationUrlTV = findViewById(R.id.webinar_registration_url);
    }

    public void setContent(Activity activity, SessionObject selectedSession, String attendeeKey) {
        this.activity = activity;
        titleTV.getHeaderTextView().setText("Webinar Session");
        // Adds underlining on top of the existing paint flags so the label looks like a link.
        registrationUrlTV.setPaintFlags(registrationUrlTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        registrationUrlTV.setText("Join Webinar");
        // The listener is set on the whole card, not only the link text, and it builds the URL on
        // each tap, so the database is queried every time.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getWebinarUrl(selectedSession, attendeeKey)));
                activity.startActivity(browserIntent);
            }
        });
    }

    private String getWebinarUrl(SessionObject selectedSession, String attendeeKey) {
//        https:// + public website/profile.cfm?profile_name=mobile_landing_page&attendee_key= + attendeekey + &session_key= + session key + &xemail
        String publicWebpageURL = Domain.prefixHTTPS(getPublicWebPageDomain());
        String exhibitorURL = publicWebpageURL+"/profile.cfm?profile_name=mobile_landing_page&attendee_key="+attendeeKey+"&session_key="+selectedSession.getSessionKeyId()+"&xemail";
        return exhibitorURL;
    }

    private String getPublicWebPageDomain() {
        // The show key is bound as a query parameter. If several rows match, the loop keeps the
        // last website it reads, and with no row or on any exception the built-in default is
        // returned.
        String keyId = KeyKeeper.getInstance(activity).getShowKey();
        String query = "select website from SHOW_DB.con_parent where key_id = ?";
        String websiteURL = "https://www.google.com";
        DatabaseHelper instance;
        Cursor cursor = null;
        try {
            instance = DatabaseHelper.getInstance(activity.getApplicationContext());
            cursor = instance.db.rawQuery(query, new String[]{keyId});
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    websiteURL = cursor.getString(cursor.getColumnIndex("website"));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (cursor != null)
                cursor.close();
        }
        return websiteURL;
    }
}

/*
 * Fills one session row with feature pills, a bookmark marker, the title, a canceled label and an
 * information line, and sends taps on the row to the adapter's callback. bind resets each part on
 * every call because holders are recycled. The pill view is emptied before any new chips are
 * added, and each indicator is set to shown or hidden explicitly. The information line is built by
 * the session object from the display config.
 */
package com.jalralor.showcase.ui1.viewHolder;

import static com.jalralor.showcase.utils.TextViewUtilsKt.displayIfNotNull;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.ui1.customviews.CustomPillView;
import com.jalralor.showcase.ui1.session.SessionAdapter;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;
import com.jalralor.showcase.ui1.session.SessionPillFeature;

import java.util.List;

public class SessionViewHolder extends RecyclerView.ViewHolder  {

    private final ImageView bookmarkImageView;
    private final TextView sessionTitleTextView;
    private final TextView canceledIndicator;
    private final TextView sessionInfoTextView;
    private final CustomPillView sessionPillView;

    public SessionViewHolder(@NonNull View view) {
        super(view);
        bookmarkImageView = view.findViewById(R.id.imageView_bookmark_view_session);
        sessionTitleTextView = view.findViewById(R.id.textView_title_view_session);
        canceledIndicator = view.findViewById(R.id.textView_canceled_view_session);
        sessionInfoTextView = view.findViewById(R.id.textView_info_session);
        sessionPillView = view.findViewById(R.id.session_list_custom_pill_view);
    }

    public void bind(
            Activity activity,
            SessionObject sessionObject,
            boolean isBookmarked,
            SessionDisplayConfig config,
            SessionAdapter.onItemClickCallBack onItemClickCallBack,
            List<SessionPillFeature.Pill> pillList
    ){
        // removeAllViews runs in both branches, so chips from a session bound earlier never
        // remain; a null or empty list leaves the pill view empty.
        if(pillList != null && pillList.size() > 0) {
            sessionPillView.removeAllViews();
            sessionPillView.setChips(activity, pillList, 1);
        } else {
            sessionPillView.removeAllViews();
        }

        if(isBookmarked) {
            bookmarkImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the bookmark's space, so titles line up across bookmarked and plain
            // rows.
            bookmarkImageView.setVisibility(View.INVISIBLE);
        }

        displayIfNotNull(sessionObject.getSessionTitle(), sessionTitleTextView);

        if(sessionObject.isCanceled()) {
            canceledIndicator.setVisibility(View.VISIBLE);
        } else {
            // The canceled label uses GONE instead, so its space collapses on rows that are not
            // canceled.
            canceledIndicator.setVisibility(View.GONE);
        }

        // Built with the application context rather than the activity; the "L" code is passed to
        // getInformationWith unchanged.
        String informationLocation = sessionObject.getInformationWith(activity.getApplicationContext(), config, "L");
        displayIfNotNull(informationLocation, sessionInfoTextView);

        // The lambda replaces the previous listener on each bind, so a tap reports the session now
        // shown.
        itemView.setOnClickListener(view -> onItemClickCallBack.onItemClick(sessionObject));

    }

    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent){
        return layoutInflater.inflate(R.layout.view_holder_v6_session, parent, false);
    }
}

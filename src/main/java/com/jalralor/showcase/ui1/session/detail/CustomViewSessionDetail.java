/*
 * A compound view that inflates its own layout into itself when constructed, keeps references to
 * three text views, and fills them from a session object when bind is called. Every constructor
 * runs the same inflation, so the view works the same whether it is created in code or inflated
 * from XML.
 */
package com.jalralor.showcase.ui1.session.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;
import com.jalralor.showcase.utils.TextViewUtilsKt;

public class CustomViewSessionDetail extends LinearLayout {

    private TextView sessionTitleTextView;
    private TextView canceledIndicator;
    private TextView sessionInfoTextView;

    public CustomViewSessionDetail(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomViewSessionDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomViewSessionDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Inflating with attachToRoot set to true makes this view the parent of the inflated children,
     * which is why the lookups below can search this view for them.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_v6_session_detail, this, true);

        sessionTitleTextView = this.findViewById(R.id.textView_title_view_session);
        canceledIndicator = this.findViewById(R.id.textView_canceled_view_session);
        sessionInfoTextView = this.findViewById(R.id.textView_info_session);
    }

    /**
     * The canceled marker is set to either visible or gone on every call, so binding a different
     * session never keeps the previous session's marker.
     */
    public void bind(Context context, SessionObject session, SessionDisplayConfig sessionDisplayConfig) {

        // session title
        TextViewUtilsKt.displayIfNotNull(session.getSessionTitle(), sessionTitleTextView);

        // canceled
        if(session.isCanceled()) {
            canceledIndicator.setVisibility(VISIBLE);
        } else {
            canceledIndicator.setVisibility(GONE);
        }

        // session info
        TextViewUtilsKt.displayIfNotNull(session.getInformationWith(context, sessionDisplayConfig,"D"), sessionInfoTextView);
    }
}

/*
 * A compound view whose only job is to inflate the post-button layout into itself. It holds no
 * fields and has no behaviour beyond what that layout contains.
 */
package com.jalralor.showcase.ui1.socialfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.jalralor.showcase.R;

public class CustomViewAddPost extends LinearLayout {

    public CustomViewAddPost(Context context) {
        super(context);
        initializeViews(context);
    }


    public CustomViewAddPost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomViewAddPost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Runs from every constructor, so the button layout is present whether the view is built in
     * code or inflated from XML.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_holder_v6_post_button, this, true);
    }

}

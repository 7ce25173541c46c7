/*
 * Minimal section header that inflates a single text view into itself and hands it out, so callers
 * set the title text.
 */
package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;

public class CustomStickyHeaderView extends LinearLayout {

    private TextView headerTextView;

    public CustomStickyHeaderView(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomStickyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomStickyHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    private void initializeViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_sticky_header,this,true);

        headerTextView = findViewById(R.id.header_tv);
    }

    /**
     * Returns the same TextView each time. Callers change the header's text and style through it,
     * since this class has no setter.
     */
    public TextView getHeaderTextView() {
        return headerTextView;
    }
}

/*
 * Compound search bar that inflates its layout into itself and exposes its search, sort and filter
 * buttons so the host screen can attach its own handlers. The view wires no clicks of its own.
 */
package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalralor.showcase.R;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;

public class CustomSearchBoxView extends LinearLayout {

    private MaterialButton searchButton;
    private MaterialButton sortButton;
    private MaterialButton filterButton;
    private RelativeLayout searchBox;
    private Context context;

    public CustomSearchBoxView(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomSearchBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomSearchBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_v6_search_view,this,true);

        searchBox = findViewById(R.id.search_box);
        searchButton = findViewById(R.id.search_mb);
        sortButton = findViewById(R.id.sort_mb);
        filterButton = findViewById(R.id.filter_mb);
    }

    public MaterialButton getSearchButton() {
        return searchButton;
    }

    public MaterialButton getSortButton() {
        return sortButton;
    }

    /**
     * Overridden so the colour goes to the inner search box rather than this LinearLayout. Calling
     * setBackgroundColor on this view therefore never paints the outer container.
     */
    @Override
    public void setBackgroundColor(int color) {
        searchBox.setBackgroundColor(color);
    }

    /**
     * Only the sort button's text colour changes here. The passed colour is taken as the
     * background behind the text, and the text turns white or black for contrast. The button's own
     * background is left untouched.
     */
    public void setSortButtonColorAlert(int color) {
        if (ColorUtilsKt.isColorDark(color)) {
            // background color is dark -> use white text color
            sortButton.setTextColor(Color.WHITE);
        } else {
            // background color is bright -> use black text color
            sortButton.setTextColor(Color.BLACK);
        }
    }

    public MaterialButton getFilterButton() {
        return filterButton;
    }

    public void setSortButtonText(String text) {
        sortButton.setText(text);
    }
}

package com.jalralor.showcase.overscroll;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets a list up to show its over-scroll edge in the given orientation.
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(RecyclerView recyclerView, int orientation) {
        // ALWAYS keeps the edge effect even when the list content fits without scrolling.
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_ALWAYS);
    }
}

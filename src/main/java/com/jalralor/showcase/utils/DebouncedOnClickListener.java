package com.jalralor.showcase.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class DebouncedOnClickListener implements View.OnClickListener {

    /**
     * The interval in which the button can be clicked
     */
    private final long minimumInterval;
    /**
     * Maps views to timestamps representing the last time they were clicked
     */
    private Map<View, Long> lastClickMap;

    /**
     * Implement this in your subclass instead of onClick
     *
     * @param v The view that was clicked
     */
    public abstract void onDebouncedClick(View v);

    /**
     * @param minimumIntervalMsec The minimum allowed time between clicks - any click sooner than this after a
     *                            previous click will be rejected
     */
    public DebouncedOnClickListener(long minimumIntervalMsec) {
        this.minimumInterval = minimumIntervalMsec;
        this.lastClickMap = new WeakHashMap<>();
    }

    @Override
    public void onClick(View clickedView) {
        // The map is weak, so views that are gone can be collected without being removed here.
        Long previousClickTimestamp = lastClickMap.get(clickedView);
        // Uptime is not affected by wall-clock changes, so the interval cannot jump.
        long currentTimestamp = SystemClock.uptimeMillis();

        // The time is stored even for rejected clicks, so repeated taps faster than the interval
        // keep being rejected.
        lastClickMap.put(clickedView, currentTimestamp);
        if (previousClickTimestamp == null || (Math.abs(currentTimestamp - previousClickTimestamp) > minimumInterval)) {
            onDebouncedClick(clickedView);
        }
    }
}

package com.jalralor.showcase.utils;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/** Widens the area in which a view receives touches by px on every side (through its parent). */
public class IncreaseTouchableArea {

    public View change(final View view, final int px) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return view;
        }
        parent.post(() -> {
            Rect rect = new Rect();
            view.getHitRect(rect);
            rect.inset(-px, -px);
            // a parent holds one TouchDelegate, so its widened children share one (one entry per child)
            Delegates delegates = parent.getTouchDelegate() instanceof Delegates
                    ? (Delegates) parent.getTouchDelegate() : new Delegates(parent);
            delegates.map.put(view, new TouchDelegate(rect, view));
            parent.setTouchDelegate(delegates);
        });
        return view;
    }

    private static class Delegates extends TouchDelegate {
        private final Map<View, TouchDelegate> map = new LinkedHashMap<>();

        Delegates(View parent) {
            super(new Rect(), parent);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            for (TouchDelegate delegate : map.values()) {
                if (delegate.onTouchEvent(event)) {
                    return true;
                }
            }
            return false;
        }
    }
}

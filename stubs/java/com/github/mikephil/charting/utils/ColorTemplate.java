// Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart), which no registry here serves:
// the colour sets.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] COLORFUL_COLORS = {
            0xFFC12552, 0xFFFF6600, 0xFFF5C700, 0xFF6A961F, 0xFFB36435
    };
}

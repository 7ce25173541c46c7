// Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart), which no registry here serves:
// a pie of the data set's values, each slice in its colour with its value written on it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

public class PieChart extends Chart<PieData> {

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet dataSet = mData.getDataSet();
        List<Entry> entries = dataSet.getYVals();
        float total = 0;
        for (Entry entry : entries) {
            total += Math.abs(entry.getVal());
        }
        if (total == 0) {
            return;
        }
        float radius = Math.min(area.width(), area.height()) / 2f * 0.9f;
        float cx = area.centerX(), cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        paint.setTextSize(dp(mData.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
            paint.setColor(dataSet.getColor(i));
            // Slices are drawn as full wedges with only the value written on each;
            // MPAndroidChart's pie by default leaves a hole in the centre and also writes the x
            // label on each slice.
            canvas.drawArc(oval, angle, sweep, true, paint);
            double middle = Math.toRadians(angle + sweep / 2f);
            paint.setColor(mData.getValueTextColor());
            canvas.drawText(String.format(Locale.US, "%.1f", entries.get(i).getVal()),
                    cx + (float) Math.cos(middle) * radius * 0.65f, cy + (float) Math.sin(middle) * radius * 0.65f, paint);
            angle += sweep;
        }
    }
}

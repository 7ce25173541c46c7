// Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart), which no registry here serves:
// one horizontal bar per x index, its label on the left and its value written at the bar's end.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;
import java.util.Locale;

public class HorizontalBarChart extends Chart<BarData> {

    private boolean drawValueAboveBar = true;

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // false writes the value inside the bar's end instead of after it
    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        BarDataSet dataSet = mData.getDataSet();
        List<BarEntry> entries = dataSet.getYVals();
        List<String> labels = mData.getXVals();
        int rows = labels.size();
        float max = 0, labelWidth = 0;
        paint.setTextSize(dp(12));
        for (BarEntry entry : entries) {
            rows = Math.max(rows, entry.getXIndex() + 1);
            max = Math.max(max, entry.getVal());
        }
        for (String label : labels) {
            labelWidth = Math.max(labelWidth, paint.measureText(label));
        }
        if (rows == 0) {
            return;
        }
        float left = area.left + labelWidth + dp(8), rowHeight = area.height() / rows;
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(0xFF000000);
        for (int row = 0; row < labels.size(); row++) {
            canvas.drawText(labels.get(row), area.left, area.top + row * rowHeight + rowHeight / 2f + dp(4), paint);
        }
        paint.setTextSize(dp(mData.getValueTextSize()));
        for (int i = 0; i < entries.size(); i++) {
            BarEntry entry = entries.get(i);
            float top = area.top + entry.getXIndex() * rowHeight;
            // A negative value gets a zero-length bar here, while MPAndroidChart draws it leftward
            // from a zero line, and this stub draws no axes or grid lines, which the library draws
            // by default.
            float right = left + (max > 0 ? Math.max(0, entry.getVal()) / max : 0) * (area.right - left - dp(40));
            paint.setColor(dataSet.getColor(i));
            canvas.drawRect(left, top + rowHeight * 0.1f, right, top + rowHeight * 0.9f, paint);
            paint.setColor(mData.getValueTextColor());
            paint.setTextAlign(drawValueAboveBar ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(String.format(Locale.US, "%.1f", entry.getVal()),
                    drawValueAboveBar ? right + dp(4) : right - dp(4), top + rowHeight / 2f + paint.getTextSize() / 3f, paint);
        }
    }
}

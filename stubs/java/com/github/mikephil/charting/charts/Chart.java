// Stand-in for MPAndroidChart 2.x (com.github.PhilJay:MPAndroidChart), which no registry here serves:
// a view that holds its data, legend switch and description and draws them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Legend legend = new Legend();
    private String description = "Description";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    // as in the library, the caller invalidates
    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.LEFT);
        if (mData == null) {
            paint.setColor(0xFFF7BD33);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        float bottom = getHeight();
        if (legend.isEnabled()) {
            // one row of colour squares with the x labels
            List<String> labels = mData.getXVals();
            float x = dp(4), size = dp(10);
            bottom -= dp(18);
            // For every chart the legend here is one square per x label, coloured in data-set
            // order; MPAndroidChart builds it that way for pie data but, for a bar data set, shows
            // its colours followed by the data set's own label.
            for (int i = 0; i < labels.size(); i++) {
                paint.setColor(mData.getDataSet().getColor(i));
                canvas.drawRect(x, bottom + dp(4), x + size, bottom + dp(4) + size, paint);
                paint.setColor(0xFF000000);
                canvas.drawText(labels.get(i), x + size + dp(4), bottom + dp(14), paint);
                x += size + dp(12) + paint.measureText(labels.get(i));
            }
        }
        drawChart(canvas, new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), bottom - getPaddingBottom()));
        if (description != null && !description.isEmpty()) {
            paint.setColor(0xFF000000);
            paint.setTextSize(dp(9));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(4), bottom - dp(4), paint);
        }
    }

    protected abstract void drawChart(Canvas canvas, RectF area);
}

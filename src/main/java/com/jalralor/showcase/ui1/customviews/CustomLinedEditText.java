/*
 * An editable text field that draws a ruled line under each line of its text.
 */
package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomLinedEditText extends AppCompatEditText {
    private Rect mRect;
    private Paint mPaint;

    public CustomLinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0x800000FF);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        int count = getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;

        for (int i = 0; i < count; i++) {
            // getLineBounds fills r with the line's extent and returns its baseline. The rule is
            // drawn one pixel below the baseline, and drawing it before super.onDraw keeps the
            // text on top.
            int baseline = getLineBounds(i, r);

            canvas.drawLine(r.left, baseline + 1, r.right, baseline + 1, paint);
        }

        super.onDraw(canvas);
    }
}

/*
 * A vertical index strip that draws its labels stacked and centred and maps a finger's vertical
 * position to one label. On touch down or move, it picks the label under the finger, shows that
 * label in an optional external TextView and reports it to an optional listener; lifting or
 * cancelling the touch hides that TextView. Cell height comes from the measured height in
 * onSizeChanged, while setIndexList swaps the labels and recentres them.
 */
package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomIndexBar extends View {
    private List<CustomIndexScrollEntity> entities = new ArrayList<>();

    private Paint paint;
    private int width;
    private int height;
    private float cellHeight;
    private float marginTop;
    private TextView textView;
    private boolean displayToast = true;

    public CustomIndexBar(Context context) {
        super(context);
        init();
    }

    public CustomIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(DisplayUtil.dp2px(getContext(), 11));
        paint.setAntiAlias(true);
    }

    public void setIndexList(List<CustomIndexScrollEntity> list) {
        entities = list;
        // If this runs before layout, height and cellHeight are still 0, so marginTop becomes 0;
        // onSizeChanged recomputes it once the size is known.
        marginTop = (height - cellHeight * list.size()) / 2;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (entities.size() <= 0) return;
        for (int i = 0; i < entities.size(); i++) {
            String indexText = entities.get(i).getIndexText();
            // x centres the label's bounds horizontally. y is the middle of cell i plus half the
            // text height, which places the baseline so the glyphs sit roughly centred in the cell
            // below marginTop.
            canvas.drawText(indexText, width / 2 - getTextWidth(indexText) / 2, cellHeight / 2f + getTextHeight(indexText) / 2 + (cellHeight * i) + marginTop, paint);
        }
    }

    public float getTextWidth(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public float getTextHeight(String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        // The height is always split into 29 equal cells regardless of list size, and the used
        // cells are centred. For example, height 580 gives cellHeight 20, and 10 entries give
        // marginTop (580 - 200) / 2 = 190. With more than 29 entries, marginTop is negative.
        cellHeight = height * 1f / 29;
        marginTop = ((height - cellHeight * entities.size()) / 2);
    }

    public void setDisplayToast(boolean displayToast){
        this.displayToast = displayToast;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Continuing the example, y = 235 gives (235 - 190) / 20 = 2.25, truncated to
                // index 2. The int cast truncates toward zero, so any y above 170 and below 190
                // also yields 0 and selects the first entry; the bounds check drops every other
                // position outside the list.
                int touchEndPosition = (int) ((event.getY() - marginTop) / cellHeight);
                if (touchEndPosition >= 0 && touchEndPosition < this.entities.size()) {
                    // The popup label updates only when a TextView was supplied and displayToast
                    // is on. A label longer than four characters after trimming switches the popup
                    // to text size 30.
                    if (this.textView != null && displayToast) {
                        String text = this.entities.get(touchEndPosition).getIndexText();
                        if (!TextUtils.isEmpty(text)) {
                            this.textView.setVisibility(VISIBLE);
                            this.textView.setText(this.entities.get(touchEndPosition).getIndexText());
                            if (text.trim().length() > 4) textView.setTextSize(30);
                        }
                    }
                    // The listener fires on every down and move inside the list, so it can receive
                    // the same label many times during one drag.
                    if (this.mOnIndexChangedListener != null) {
                        this.mOnIndexChangedListener.onIndexChanged(this.entities.get(touchEndPosition).getIndexText());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (this.textView != null) this.textView.setVisibility(GONE);
                break;
        }
        // Returning true consumes the gesture, so the view keeps receiving move and up events
        // after the initial down.
        return true;
    }

    private OnIndexChangedListener mOnIndexChangedListener;

    public void setOnIndexChangedListener(OnIndexChangedListener onIndexChangedListener) {
        mOnIndexChangedListener = onIndexChangedListener;
    }

    public void setSelectedIndexTextView(TextView textView) {
        this.textView = textView;
    }


    public interface OnIndexChangedListener {
        void onIndexChanged(String index);
    }


    public static class CustomIndexScrollEntity {
        private String indexText;
        private int position;

        public String getIndexText() {
            return indexText;
        }

        public int getPosition() {
            return position;
        }

        public CustomIndexScrollEntity(String indexString, int position) {
            this.indexText = indexString;
            this.position = position;
        }
    }

    public interface CustomIndexBarImplement{
        void updateIndexBar(List<RootObject> ob);
    }
}

/*
 * Draws markers over a zoomable image: one red pin plus any number of blue dots. Marker positions
 * are kept in image source coordinates and converted to view coordinates on every draw, so they
 * follow pan and zoom. setPin records a point as either the current pin or a dot, reloads the
 * marker bitmaps and requests a redraw. Dots live in a static map keyed by room string. That map
 * is shared by every PinView instance and is kept until resetPins clears it.
 */
package com.jalralor.showcase.locationfinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jalralor.showcase.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Zoomable image view that draws a pin and a set of dots over the image
 */
public class PinView extends SubsamplingScaleImageView {

    public static final int DOT = 1;
    public static final int PIN = 2;

    private final Paint paint = new Paint();
    private final Paint paint2 = new Paint();
    private final PointF vPin = new PointF();
    private final PointF vDot = new PointF();
    private Bitmap pin;
    private Bitmap dot;
    private String pinRoom = null;
    private PointF pinPointF = null;
    /**
     * Static, so it is shared across all PinView instances. Each room key holds at most one point,
     * and putting the same room again replaces that point.
     */
    private static Map<String, PointF> dotList = new HashMap<>();

    public PinView(Context context) {
        this(context, null);
    }

    public PinView(Context context, AttributeSet attr) {
        super(context, attr);
        initialise();
    }

    /**
     * For PIN, the previous pin is moved into the dots under its old room. The new room is then
     * removed from the dots so it is not drawn twice. For example, setPin(a,"0",PIN) then
     * setPin(b,"1",PIN) leaves dots {"0":a} and pin b. Any type other than PIN or DOT only reloads
     * the bitmaps and redraws.
     */
    public void setPin(PointF x, String room, int type) {
        if(type == PIN){
            if(pinPointF != null && pinRoom!= null) {
                dotList.put(pinRoom, pinPointF);
            }

            pinPointF = x;
            pinRoom =  room;
            dotList.remove(room);
        } else if(type == DOT) {
            dotList.put(room, x);
        }

        initialise();
        invalidate();
    }

    private void initialise() {
        // Scales both marker bitmaps by densityDpi/1000. At 480 dpi, a 100×150 px drawable becomes
        // 48×72 px, with the int cast truncating any fraction.
        float density = getResources().getDisplayMetrics().densityDpi;

        // Pin
        pin = BitmapFactory.decodeResource(this.getResources(), R.drawable.pin_red);
        float w = (density / 1000f) * pin.getWidth();
        float h = (density / 1000f) * pin.getHeight();
        pin = Bitmap.createScaledBitmap(pin, (int)w, (int)h, true);

        // Dot
        dot = BitmapFactory.decodeResource(this.getResources(), R.drawable.pin_blue);
        w = (density / 1000f) * dot.getWidth();
        h = (density / 1000f) * dot.getHeight();
        dot = Bitmap.createScaledBitmap(dot, (int)w, (int)h, true);
    }
    public static void resetPins() {
        dotList.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the image is loaded there is no scale, so markers cannot be converted to view
        // coordinates.
        if (!isReady()) {
            return;
        }

        paint.setAntiAlias(true);
        paint2.setAntiAlias(true);

        // Draw all dots
        for(PointF bubble : dotList.values()) {
            if(bubble != null && dot != null) {
                sourceToViewCoord(bubble, vDot);
                // Offsets by half the width and the full height so the bitmap's bottom-centre sits
                // on the point. The width/2 uses integer division.
                float vX = vDot.x - (dot.getWidth()/2);
                float vY = vDot.y - dot.getHeight();
                canvas.drawBitmap(dot, vX, vY, paint2);
            }
        }

        // The pin is drawn after the dots so it always sits on top of them.
        if (pinPointF != null && pin != null) {
            sourceToViewCoord(pinPointF, vPin);
            float vX = vPin.x - (pin.getWidth()/2);
            float vY = vPin.y - pin.getHeight();
            canvas.drawBitmap(pin, vX, vY, paint);
        }
    }
}

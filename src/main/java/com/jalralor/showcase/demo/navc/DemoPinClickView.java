/*
 * Inflates a pin-click layout into this LinearLayout, exposes its two text lines, and tints the
 * button background with the theme's top colour. The button text is set to white or black
 * depending on whether that colour is dark. contnet(Activity, String) reads a leading
 * two-character number from a string and passes it to the int overload.
 */
package com.jalralor.showcase.demo.navc;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ColorUtilsKt;

public class DemoPinClickView extends LinearLayout {

    private Context context;
    private RecyclerView.Adapter cachedAdapter = null;

    TextView textView1, textView2;
    Button button3;

    public DemoPinClickView(Context context) {
        super(context);
        initializeViews(context);
    }

    public DemoPinClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public DemoPinClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * All three constructors route here, so the view is built the same way whether it is created
     * in code or inflated from XML.
     */
    private void initializeViews(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, the inflated views become children of this LinearLayout,
        // which is what lets findViewById below find them.
        inflater.inflate(R.layout.v6_pin_click, this, true);

        textView1 = (TextView) findViewById(R.id.textline_1);
        textView2 = (TextView) findViewById(R.id.textline_2);
        button3 = (Button) findViewById(R.id.button3);
        // Wrapping and then mutating gives this button its own drawable state, so the tint does
        // not spread to other views that share the same background resource.
        Drawable buttonDrawable = DrawableCompat.wrap(button3.getBackground());
        buttonDrawable.mutate();
        DrawableCompat.setTint(buttonDrawable,  Theme.getInstance(context).getThemeColorTop());
        buttonDrawable.setBounds(0, 0, buttonDrawable.getIntrinsicWidth(), buttonDrawable.getIntrinsicHeight());

        // The text colour follows the tint so the label stays readable: a dark top colour gives
        // white text, and any other colour gives black.
        boolean colorIsDark = ColorUtilsKt.isColorDark( Theme.getInstance(context).getThemeColorTop());

        if (colorIsDark) {
            button3.setTextColor(Color.WHITE);
        } else {
            button3.setTextColor(Color.BLACK);
        }
    }

    public TextView getTextView1() {
        return textView1;
    }

    public TextView getTextView2() {
        return textView2;
    }

    public void contnet(Activity someActivity, String str){
        // Only the first two characters are read, then trimmed: "7 min" gives "7 ", which becomes
        // 7, and "12:30" gives 12. A string shorter than two characters throws
        // StringIndexOutOfBoundsException, and non-digits left after trimming throw
        // NumberFormatException.
        int timeInteger = Integer.parseInt(str.substring(0, 2).trim());
        contnet(someActivity, timeInteger);
    }


    public void contnet(Activity someActivity, int timeInteger){
    }
}

/*
 * Toast with a custom layout showing a bookmark icon beside a line of text, placed bottom-centre
 * with the long duration.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalralor.showcase.R;

public class CustomToast extends Toast {

    TextView textView;
    ImageView image;

    /**
     * The context is cast to Activity to reach its inflater, so passing any other Context throws
     * ClassCastException.
     */
    public CustomToast(Context context) {
        super(context);

        View layout = ((Activity)context).getLayoutInflater().inflate(R.layout.custom_toast,
                (ViewGroup) ((Activity)context).findViewById(R.id.toast_layout_root));

        image = layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.bookmark);
        textView = layout.findViewById(R.id.text);

        setView(layout);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setDuration(LENGTH_LONG);
    }

    /**
     * Returns this, so the text can be set and the toast shown in one chained call.
     */
    public CustomToast setText(String text){
        textView.setText(text);
        return this;
    }
}

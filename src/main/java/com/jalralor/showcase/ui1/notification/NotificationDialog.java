/*
 * Builds a non-cancelable dialog from a custom layout that shows one notification's date and text,
 * with an OK button tinted in the theme's top colour. The constructor only prepares the builder. A
 * caller must call build() to create the dialog and then show it. build() has to run before OK is
 * tapped, because dismiss() closes the dialog that build() stores.
 */
package com.jalralor.showcase.ui1.notification;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.NotificationV2;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.CalculateDateUtils;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;

public class NotificationDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    public NotificationDialog(Activity activity, Context context, NotificationV2 notification) {
        builder = new AlertDialog.Builder(activity);
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_notification, null);
        getBuilder().setView(layout);
        TextView date = layout.findViewById(R.id.notification_dialog_date);
        // The second argument selects one of CalculateDateUtils' timestamp formats, the same one
        // the notification list rows use.
        date.setText(CalculateDateUtils.getTimeStamp(notification.getCreatedDate(), 2));
        TextView description = layout.findViewById(R.id.notification_description);
        description.setText(notification.getDescription());
        Linkify.addLinks(description, Linkify.ALL);

        MaterialButton okButton = layout.findViewById(R.id.notification_ok_button);
        Drawable buttonDrawable = okButton.getBackground();
        buttonDrawable = DrawableCompat.wrap(buttonDrawable);
        // mutate() gives this button its own drawable state, so the tint does not reach other
        // views that share the same background.
        buttonDrawable.mutate();
        DrawableCompat.setTint(buttonDrawable, Theme.getInstance(context).getThemeColorTop());
        buttonDrawable.setBounds(0, 0, buttonDrawable.getIntrinsicWidth(), buttonDrawable.getIntrinsicHeight());

        // White text keeps the label readable on a dark tint; on a light tint the layout's own
        // text colour stays.
        if (ColorUtilsKt.isColorDark(Theme.getInstance(context).getThemeColorTop())) {
            okButton.setTextColor(Color.WHITE);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public AlertDialog build() {
        dialog = builder.create();
        // Back presses and outside taps do nothing, so only the OK button closes it.
        dialog.setCancelable(false);
        return dialog;
    }

    public void dismiss() {
        dialog.dismiss();
    }


}

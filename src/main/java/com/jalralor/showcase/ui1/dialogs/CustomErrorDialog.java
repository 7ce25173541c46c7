/*
 * Shows a full-width error with a title and a message, built on a plain Dialog held inside the
 * class and opened with this class's own show(). The constructor fills in the texts and tints the
 * OK button from the theme. OK, back or an outside tap close only the dialog; dismiss() also
 * finishes the Activity.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.DialogFragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;

public class CustomErrorDialog extends DialogFragment {

    private final Dialog dialog;
    private final Activity activity;

    public CustomErrorDialog (Activity activity, String title, String message) {

        this.activity = activity;

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_custom_error);
        TextView dialogTitle = dialog.findViewById(R.id.dialog_title_tv);
        dialogTitle.setText(title);
        TextView dialogMessage = dialog.findViewById(R.id.dialog_message_tv);
        dialogMessage.setText(message);
        MaterialButton okButton = dialog.findViewById(R.id.dialog_ok_button);
        Drawable unwrappedDrawable1 = okButton.getBackground();
        Drawable wrappedDrawable1 = DrawableCompat.wrap(unwrappedDrawable1);
        wrappedDrawable1.mutate();
        DrawableCompat.setTint(wrappedDrawable1, Theme.getInstance(activity.getApplicationContext()).getThemeColorTop());
        wrappedDrawable1.setBounds(0, 0, wrappedDrawable1.getIntrinsicWidth(), wrappedDrawable1.getIntrinsicHeight());

        if (ColorUtilsKt.isColorDark(Theme.getInstance(activity.getApplicationContext()).getThemeColorTop())) {
            okButton.setTextColor(Color.WHITE);
        } else {
            okButton.setTextColor(Color.BLACK);
        }

        okButton.setOnClickListener(view -> dialog.dismiss());
    }

    public void show() {
        dialog.show();
        // The window size is set after show() so the dialog fills the screen width and wraps its
        // height.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
        activity.finish();
    }
}

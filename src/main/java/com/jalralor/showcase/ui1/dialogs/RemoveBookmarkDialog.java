package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;

/**
 * Asks a yes/no question and reports 1 for yes or 0 for no through onButtonClickCallBack. Neither
 * button closes the dialog, and it cannot be cancelled, so the callback owner has to call
 * dismiss() after build() has run.
 */
public class RemoveBookmarkDialog{
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private MaterialButton noButton;
    private MaterialButton yesButton;
    /**
     * Must be set before the user taps either button, because both listeners call it directly.
     */
    private onButtonClickCallBack onButtonClickCallBack;

    public void setOnButtonClickCallBack(RemoveBookmarkDialog.onButtonClickCallBack onButtonClickCallBack) {
        this.onButtonClickCallBack = onButtonClickCallBack;
    }

    public interface onButtonClickCallBack{
        /**
         * choice is 1 for the tinted yes button and 0 for the no button.
         */
        void onDialogButtonClick(int choice);
    }

    public RemoveBookmarkDialog(Activity activity) {
        Context appContext = activity.getApplicationContext();
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_remove_bookmark, null);

        getBuilder().setView(view);

        noButton = view.findViewById(R.id.bookmark_no_button);
        yesButton = view.findViewById(R.id.bookmark_yes_button);


        // Only the yes button gets the theme tint, and mutating it first keeps the tint off shared
        // drawables.
        Drawable drawable = DrawableCompat.wrap(yesButton.getBackground());
        drawable.mutate();
        DrawableCompat.setTint(drawable, Theme.getInstance(appContext).getThemeColorTop());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // White text is set only on dark theme colours; otherwise the layout's own text colour
        // stays.
        if(ColorUtilsKt.isColorDark(Theme.getInstance(appContext).getThemeColorTop())) {
            yesButton.setTextColor(Color.WHITE);
        }

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the choice without closing the dialog; the callback decides what happens
                // next.
                onButtonClickCallBack.onDialogButtonClick(0);
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onButtonClickCallBack.onDialogButtonClick(1);
            }
        });

    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public AlertDialog build() {
        dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }

    public void dismiss() {
        this.dialog.dismiss();
    }


}

/*
 * Shows a non-cancelable question or notice picked by an integer code, and reports the user's
 * answer through a callback. The constructor chooses the text for the code and, for the two
 * time-check codes, swaps the yes/no pair for a single OK button. It also tints the yes and OK
 * buttons with the theme's top colour and wires the clicks. Yes and No pass the code plus YES or
 * NO to the listener and leave the dialog open, while OK only dismisses it.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;

public class CustomCancelDialog {

    private final AlertDialog.Builder builder;
    /**
     * Values handed to the listener as its second argument: NO from the No button, YES from the
     * Yes button.
     */
    public static final int NO = 0;
    public static final int YES = 1;
    /**
     * Codes that choose the notice; codes 100 and 200 are also handled, but only as literals in
     * the switch.
     */
    public static final int CANCEL_AGENDA = 300;
    public static final int DELETE_AGENDA = 400;
    public static final int END_BEFORE_START = 500;
    public static final int LESS_THAN_TEN_MIN = 600;
    public static final int POLL = 700;
    private AlertDialog dialog;
    private onYesNoCallBack onYesNoCallBack;


    // Supply the parent Activity with callback information for Dialog.
    public interface onYesNoCallBack {
        /**
         * from is the code the dialog was built with, so one listener can serve several dialogs;
         * value is YES or NO.
         */
        void onYesNoClick(int from, int value);
    }

    public void setOnYesNoClickCallBack(onYesNoCallBack listener) {
        onYesNoCallBack = listener;
    }

    /**
     * values picks both the text and the button set; an unknown code shows "Error" and leaves the
     * buttons as the layout has them.
     */
    public CustomCancelDialog(Activity activity, int values) {
        Context context = activity.getApplicationContext();
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_cancel, null);
        getBuilder().setView(dialogView);

        // Find the notice text
        TextView noticeText = dialogView.findViewById(R.id.cancel_text);

        // Change the notice text depending on the value
        switch (values) {
            case 100:
                noticeText.setText("You have made changes to your note. Would you like to save it?");
                break;
            case 200:
                noticeText.setText("Cancelling the message will remove the content and not be sent. Are you sure you want to continue?");
                break;
            case CANCEL_AGENDA:
                noticeText.setText("Cancelling the event will not save any changes that you have made. Are you sure you want to continue?");
                break;
            case DELETE_AGENDA:
                noticeText.setText("Deleting the event will remove it from MyAgenda page. Are you sure you want to continue?");
                break;
            case END_BEFORE_START:
                noticeText.setText("Your start time must be before your end time");
                break;
            case LESS_THAN_TEN_MIN:
                noticeText.setText("Your event must be at least 10 minutes long");
                break;
            case POLL:
                noticeText.setText("Exiting the polling will remove all content and not be saved. Are you sure you want to continue?");
                break;
            default:
                noticeText.setText("Error");
        }

        MaterialButton noButton = dialogView.findViewById(R.id.cancel_no_button);
        MaterialButton yesButton = dialogView.findViewById(R.id.cancel_yes_button);
        MaterialButton okButton = dialogView.findViewById(R.id.cancel_ok_button);

        // These two codes are notices, not questions, so only OK is offered and the listener is
        // never reached from this dialog.
        if (values == END_BEFORE_START || values == LESS_THAN_TEN_MIN) {
            yesButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        }

        Drawable unwrappedDrawable1 = yesButton.getBackground();
        Drawable wrappedDrawable1 = DrawableCompat.wrap(unwrappedDrawable1);
        // mutate() keeps the tint on this button's drawable rather than on state it may share with
        // other drawables from the same resource.
        wrappedDrawable1.mutate();
        DrawableCompat.setTint(wrappedDrawable1, Theme.getInstance(context).getThemeColorTop());
        wrappedDrawable1.setBounds(0, 0, wrappedDrawable1.getIntrinsicWidth(), wrappedDrawable1.getIntrinsicHeight());

        Drawable unwrappedDrawable3 = okButton.getBackground();
        Drawable wrappedDrawable3 = DrawableCompat.wrap(unwrappedDrawable3);
        wrappedDrawable3.mutate();
        DrawableCompat.setTint(wrappedDrawable3, Theme.getInstance(context).getThemeColorTop());
        wrappedDrawable3.setBounds(0, 0, wrappedDrawable3.getIntrinsicWidth(), wrappedDrawable3.getIntrinsicHeight());

        // Text colour follows the tint so the label stays readable: white on a dark theme colour,
        // black otherwise; the No button keeps its layout colours.
        if (ColorUtilsKt.isColorDark(Theme.getInstance(context).getThemeColorTop())) {
            yesButton.setTextColor(Color.WHITE);
            okButton.setTextColor(Color.WHITE);
        } else {
            yesButton.setTextColor(Color.BLACK);
            okButton.setTextColor(Color.BLACK);
        }

        // Neither Yes nor No dismisses the dialog, so the listener must be set before either is
        // tapped and must close the dialog itself.
        noButton.setOnClickListener(v -> {
            onYesNoCallBack.onYesNoClick(values, NO);
        });

        yesButton.setOnClickListener(v -> {
            onYesNoCallBack.onYesNoClick(values, YES);
        });

        okButton.setOnClickListener(v -> dismiss());

    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public AlertDialog build() {
        dialog = builder.create();
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Uses the dialog stored by build(), so build() must run first.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}

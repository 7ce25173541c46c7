/*
 * Shows a non-cancelable notice with one button, and that button closes both the dialog and the
 * host Activity. The constructor inflates the layout and fills in the message and the button text.
 * build() then creates the AlertDialog, and a button click runs dismiss().
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.google.android.material.button.MaterialButton;

public class CloseAppAlertDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private Activity activity;

    public CloseAppAlertDialog(Activity mActivity, String message, String buttonMessage) {

        activity = mActivity;
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_close_app, null);
        getBuilder().setView(dialogView);

        // Find the notice text
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message_tv);
        dialogMessage.setText(message);

        MaterialButton yesButton = dialogView.findViewById(R.id.dialog_close_button);
        yesButton.setText(buttonMessage);
        yesButton.setTextColor(Color.BLACK);
        yesButton.setOnClickListener(view -> dismiss());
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
     * Needs build() to have run first, because it uses the dialog that build() stores; it then
     * finishes the Activity given to the constructor.
     */
    public void dismiss() {
        dialog.dismiss();
        activity.finish();
    }

}

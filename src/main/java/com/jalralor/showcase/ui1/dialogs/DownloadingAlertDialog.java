/*
 * Shows a message in a dialog that the user cannot cancel, so it stays on screen until the caller
 * runs build() and later dismiss().
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;

public class DownloadingAlertDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private TextView messageTextView;

    public DownloadingAlertDialog(Activity activity, String message) {
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.custom_dialog_downloading, null);

        messageTextView = view.findViewById(R.id.dialog_message_tv);
        messageTextView.setText(message);

        getBuilder().setView(view);
    }

    public AlertDialog.Builder getBuilder() {
        return builder;
    }

    public AlertDialog build() {
        dialog = builder.create();
        // The user cannot close it with back or an outside tap, so the caller must dismiss it once
        // the work ends.
        dialog.setCancelable(false);
        return dialog;
    }

    public void dismiss() {
        this.dialog.dismiss();
    }
}

/*
 * Shows an error dialog that cannot be cancelled; its only button closes it and finishes the
 * hosting activity.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class AlertDialogs {

    public static void errorAlertDialog(Context context, String title, String errorMessage) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title).setMessage(errorMessage).setCancelable(false);

        final AlertDialog alert = alertDialogBuilder.create();
        // The context must be an AppCompatActivity. Any other context fails this cast before the
        // dialog is shown.
        final AppCompatActivity activity = (AppCompatActivity) context;

        // Because setCancelable(false) blocks back presses and outside taps, this button is the
        // only way out, and it always finishes the activity.
        alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                activity.finish();
            }
        });
        alert.show();
    }
}

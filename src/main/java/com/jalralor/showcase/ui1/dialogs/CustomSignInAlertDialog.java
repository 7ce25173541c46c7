/*
 * Builds a non-cancelable sign-in prompt with two buttons that both close it; one of them then
 * opens v6MyPlannerActivity from the given Activity. The Activity supplies the builder, the layout
 * inflater and the Intent, while the separate Context is only read for the theme colour. build()
 * must run before either button is tapped.
 */
package com.jalralor.showcase.ui1.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.planner.authenricate.v6MyPlannerActivity;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;

/**
 * Asks the user to sign in, either opening v6MyPlannerActivity or dismissing to do it later.
 */
public class CustomSignInAlertDialog {

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    private MaterialButton doItLaterButton;
    private MaterialButton signInButton;

    public CustomSignInAlertDialog(Activity mActivity, Context context) {

        builder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.sign_in_alert_dialog, null);
        getBuilder().setView(dialogView);

        doItLaterButton = dialogView.findViewById(R.id.do_it_later);
        signInButton = dialogView.findViewById(R.id.sign_in_ad);
        // The tint goes on a mutated wrapper of the background so it does not reach other users of
        // the same drawable; the do-it-later button keeps its layout look.
        Drawable signInButtonDrawablesColor = DrawableCompat.wrap(signInButton.getBackground());
        signInButtonDrawablesColor.mutate();
        DrawableCompat.setTint(signInButtonDrawablesColor, Theme.getInstance(context).getThemeColorTop());
        signInButtonDrawablesColor.setBounds(0, 0, signInButtonDrawablesColor.getIntrinsicWidth(), signInButtonDrawablesColor.getIntrinsicHeight());

        if (ColorUtilsKt.isColorDark(Theme.getInstance(context).getThemeColorTop())) {
            signInButton.setTextColor(Color.WHITE);
        }

        doItLaterButton.setOnClickListener(v -> {
            dismiss();
        });

        signInButton.setOnClickListener(v -> {
            // The dialog is closed before the new Activity starts; the calling Activity is not
            // finished here.
            dismiss();
            Intent intent = new Intent(mActivity, v6MyPlannerActivity.class);
            mActivity.startActivity(intent);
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

    /**
     * Uses the dialog set by build().
     */
    public void dismiss() {
        dialog.dismiss();
    }
}

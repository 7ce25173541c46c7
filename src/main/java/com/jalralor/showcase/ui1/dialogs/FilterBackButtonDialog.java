/*
 * Asks whether to keep filter changes when the user leaves a filter screen. Yes saves the edited
 * configurator and no saves configPreset, both under filterType. Either choice then sets RESULT_OK
 * with an empty Intent, dismisses the dialog and finishes the activity.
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
import com.jalralor.showcase.filter.FilteringDataBroker;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.button.MaterialButton;

public class FilterBackButtonDialog {
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    /**
     * configurator holds the user's edits and configPreset the setup to fall back on; appContext
     * is used only to read the theme colour.
     */
    public FilterBackButtonDialog(Activity activity, Context appContext, int filterType, FilteringDataBroker.Configurator configurator, FilteringDataBroker.Configurator configPreset) {
        builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_filter_back_button, null);

        getBuilder().setView(view);

        MaterialButton noButton = view.findViewById(R.id.back_no_button);
        MaterialButton yesButton = view.findViewById(R.id.back_yes_button);


        // Mutating the wrapped background keeps the theme tint on this button only.
        Drawable drawable = DrawableCompat.wrap(yesButton.getBackground());
        drawable.mutate();
        DrawableCompat.setTint(drawable, Theme.getInstance(appContext).getThemeColorTop());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        if(ColorUtilsKt.isColorDark(Theme.getInstance(appContext).getThemeColorTop())) {
            yesButton.setTextColor(Color.WHITE);
        }

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the fallback configuration, so declining still leaves a saved state and
                // returns RESULT_OK rather than a cancelled result.
                FilteringDataBroker.Configurator.Helper.save(activity, filterType, configPreset);
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                dismiss();
                activity.finish();
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FilteringDataBroker.Configurator.Helper.save(activity, filterType, configurator);
                Intent intent = new Intent();
                activity.setResult(Activity.RESULT_OK, intent);
                // Closes the dialog before finishing the activity; dismiss() needs build() to have
                // run first, which it has if this button is visible.
                dismiss();
                activity.finish();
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

/*
 * Header row of the leaderboard list: a button that opens the game description as HTML in the
 * in-app browser, using the button's own label as the title. The adapter inflates it through
 * easyInflater and calls bind each time the row is bound.
 */
package com.jalralor.showcase.ui1.gaming;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;

public class GamingHeaderViewHolder extends RecyclerView.ViewHolder {

    private Button button;
    private ProgressBar progressBar;

    public GamingHeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.btn_game_detail);
        progressBar = itemView.findViewById(R.id.pb_gaming);
    }

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the view itself.
        return inflater.inflate(R.layout.view_holder_v6_leaderboard_header, parent, false);
    }

    public void bind(final Activity activity, final String gameDescription) {
        // The listener is replaced on each bind, so the button opens the latest description passed
        // in by the adapter.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InAppWebBrowserActivity.openWithHtml(activity, button.getText().toString(), gameDescription);
            }
        });
    }
}

/*
 * Shows one webinar row and keeps its status badge current while the row is on screen. bind loads
 * the image, sets the texts and the click handler, then starts a Timer that compares the clock
 * with the webinar's start and end times once a second. Each tick posts the work to the UI thread,
 * which sets the badge to "coming soon", "Over" or "Live". The holder keeps only its latest timer
 * in a field, so rebinding a recycled row cancels the timer of the webinar it showed before. A
 * timer also cancels itself once the activity is finishing or destroyed, or the fragment is no
 * longer added.
 */
package com.jalralor.showcase.demo.webinar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class WebinarItemViewHolder extends RecyclerView.ViewHolder {

    private TextView tvVideoName;
    private ImageView imageView;
    private TextView tvVideoOwnBy;
    private TextView tvLive;
    /**
     * Timer for the webinar currently bound; it is null until the first bind.
     */
    private Timer timer;

    public WebinarItemViewHolder(View itemView) {
        super(itemView);

        tvVideoName = itemView.findViewById(R.id.tv_video_name);
        imageView = itemView.findViewById(R.id.iv_video);
        tvVideoOwnBy = itemView.findViewById(R.id.tv_video_own_by);
        tvLive = itemView.findViewById(R.id.tv_live);

    }

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holder_demo_webinars, parent, false);
    }

    public void bind(Activity activity, Fragment fragment, DemoData.WebinarCollection.Webinar webinar) {

        // The image is scaled to fit inside 1620 by 912 pixels with its aspect ratio kept.
        Picasso.get()
                .load(webinar.getImageUrl())
                .resize(1620,912)
                .centerInside()
                .into(imageView);

        tvVideoName.setText(webinar.getVideoName());
        tvVideoOwnBy.setText(webinar.getCompanyName() + " • " + webinar.getViewCounts() + " views");

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DemoFragment.playVideo(activity, webinar.getVideoUrl());

            }
        });



        // Stop the status updates of the webinar this holder showed before being recycled
        if (timer != null) {
            timer.cancel();
        }
        // The task captures this local copy, so it cancels its own timer even after the field has
        // moved on to a newer one.
        final Timer statusTimer = new Timer();
        timer = statusTimer;
        // With a delay of 0 and a period of 1000 ms, the first check runs at once and then once a
        // second on the timer's background thread.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This check runs before anything is posted, so no UI work is queued for a screen
                // that is going away; cancel stops all further ticks.
                if (activity.isFinishing() || activity.isDestroyed()
                        || (fragment != null && !fragment.isAdded())) {
                    statusTimer.cancel();
                    return;
                }
                // Views may only be changed on the main thread, so each tick hands its work to it.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        long currentTime = System.currentTimeMillis();

                        // Both comparisons are strict: with start 1000 and end 2000, a time of 500
                        // gives "coming soon", 1500 gives "Live" and 2500 gives "Over". At exactly
                        // 1000 or 2000 no branch runs, and the badge keeps its previous state.
                        if (currentTime < webinar.getStartTime()) {
                            tvLive.setText("coming soon");
                            tvLive.setBackgroundColor(activity.getResources().getColor(R.color.grey));
                            tvLive.setTextColor(activity.getResources().getColor(R.color.black));
                            tvLive.setVisibility(View.VISIBLE);
                        } else if (currentTime > webinar.getEndTime()) {
                            tvLive.setText("Over");
                            tvLive.setBackgroundColor(activity.getResources().getColor(R.color.grey));
                            tvLive.setTextColor(activity.getResources().getColor(R.color.black));
                            tvLive.setVisibility(View.VISIBLE);
                        } else if (currentTime > webinar.getStartTime() && currentTime < webinar.getEndTime()) {

                            // This call repeats on every tick while the webinar is live, not only
                            // when it first goes live. It is skipped when the fragment is null or
                            // of another type.
                            if (fragment instanceof DemoFragment)
                                ((DemoFragment) fragment).fireUpTheView();

                            tvLive.setText("Live");
                            tvLive.setBackgroundColor(activity.getResources().getColor(R.color.red));
                            tvLive.setTextColor(activity.getResources().getColor(R.color.white));
                            tvLive.setVisibility(View.VISIBLE);

                        }
                    }
                });
            }
        }, 0, 1000);

    }

}

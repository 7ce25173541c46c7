/*
 * Holds one row of a video list. The constructor looks up the thumbnail and three text views once,
 * and easyInflater builds the row layout without attaching it to the parent. bind then fills those
 * views from one video and installs a click handler. An adapter is expected to call easyInflater,
 * pass the view to the constructor, then call bind for each position.
 */
package com.jalralor.showcase.demo.webinar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.squareup.picasso.Picasso;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Looked up once in the constructor so that bind does not search the view tree on every
     * recycle.
     */
    private ImageView imageView;

    private TextView textViewName;
    private TextView textViewOwnBy;
    private TextView textViewDuration;


    public VideoItemViewHolder(View itemView) {
        super(itemView);

        imageView = itemView.findViewById(R.id.iv_video);

        textViewName = itemView.findViewById(R.id.tv_video_name);
        textViewOwnBy = itemView.findViewById(R.id.tv_video_own_by);
        textViewDuration = itemView.findViewById(R.id.tv_duration);

    }


    /**
     * Passing false keeps the row detached, because RecyclerView attaches it itself.
     */
    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_holder_demo_videos, parent, false);
    }


    public void bind(Activity activity, DemoData.VideoCollection.Video video) {


        Picasso.get()
                .load(video.getImageUrl())
                .into(imageView);

        textViewName.setText(video.getVideoName());
        // Company and view count are joined with a bullet; for example, company "X" with 1200
        // views gives "X • 1200 views".
        textViewOwnBy.setText(video.getCompanyName() + " • " + video.getViewCounts() + " views");
        textViewDuration.setText(video.getDuration());

        // The listener is replaced on every bind, so a recycled row plays the video it currently
        // shows, not the one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DemoFragment.playVideo(activity, video.getVideoUrl());
                // Playback is started first, then the company name is shown briefly as a toast.
                Toast.makeText(activity, video.getCompanyName(), Toast.LENGTH_SHORT).show();

            }
        });
    }


}

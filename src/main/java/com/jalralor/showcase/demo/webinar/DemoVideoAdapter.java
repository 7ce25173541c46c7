/*
 * Feeds a list of videos into a RecyclerView. It creates a VideoItemViewHolder for each row and
 * binds the whole Video object together with the activity. updateData swaps in a new list and
 * redraws every row.
 */
package com.jalralor.showcase.demo.webinar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DemoVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until updateData supplies a list.
     */
    private List<DemoData.VideoCollection.Video> videoList = new ArrayList<>();
    private Activity activity;

    public DemoVideoAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new VideoItemViewHolder(VideoItemViewHolder.easyInflater(inflater, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a VideoItemViewHolder for every view
        // type.
        DemoData.VideoCollection.Video video = videoList.get(position);
        ((VideoItemViewHolder) holder).bind(activity, video);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    public void updateData(List<DemoData.VideoCollection.Video> videoList) {
        // Keeps the caller's list reference without copying it; notifyDataSetChanged then rebinds
        // every visible row against the new list.
        this.videoList = videoList;
        notifyDataSetChanged();
    }
}

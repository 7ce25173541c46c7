/*
 * Feeds a list of webinars into WebinarItemViewHolder rows. It keeps the activity and fragment
 * given at construction and passes both to every bind, so each row's status timer can stop once
 * the screen is gone. The list starts empty and is replaced whole by updateData.
 */
package com.jalralor.showcase.demo.webinar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WebinarVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private Fragment fragment;
    private List<DemoData.WebinarCollection.Webinar> webinars = new ArrayList<>();


    public WebinarVideoAdapter(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        // This is the only holder type the adapter creates, which is why the cast in
        // onBindViewHolder holds.
        View view = WebinarItemViewHolder.easyInflater(layoutInflater, parent);

        return new WebinarItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each bind cancels the row's previous timer and starts a new one for this webinar.
        DemoData.WebinarCollection.Webinar webinar = webinars.get(position);
        ((WebinarItemViewHolder) holder).bind(activity, fragment, webinar);
    }



    @Override
    public int getItemCount() {
        return webinars.size();
    }

    public void updateData(List<DemoData.WebinarCollection.Webinar> webinars) {
        // The caller's list is kept by reference. A null list would make getItemCount throw.
        this.webinars = webinars;
        // Rebinds every visible row, which restarts each row's status timer.
        notifyDataSetChanged();
    }

}

/*
 * Feeds a list of chat companies into a RecyclerView. It creates a ChatItemViewHolder for each row
 * and binds only the company's name to it. updateData swaps in a new list and redraws every row.
 */
package com.jalralor.showcase.demo.webinar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class DemoChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so getItemCount returns 0 until updateData is called.
     */
    private List<DemoData.ChatCollection.Company> companies = new ArrayList<>();
    private Activity activity;

    public DemoChatAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ChatItemViewHolder(ChatItemViewHolder.easyInflater(inflater, parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns a ChatItemViewHolder for every view
        // type.
        DemoData.ChatCollection.Company company = companies.get(position);
        ((ChatItemViewHolder) holder).bind(activity, company.getName());
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    public void updateData(List<DemoData.ChatCollection.Company> companies) {
        // Keeps the caller's list reference instead of copying it, so changes the caller later
        // makes to that list show up on the next bind.
        this.companies = companies;
        notifyDataSetChanged();
    }
}

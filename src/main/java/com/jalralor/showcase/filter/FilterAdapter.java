/*
 * Binds the item list of whichever filter group the activity shows to FilterViewHolder rows,
 * handing each holder the callback given at construction so checkbox clicks reach the activity.
 * updateData replaces the list wholesale.
 */
package com.jalralor.showcase.filter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts empty, so the list shows no rows before the first updateData.
     */
    private List<FilteringDataBroker.Configurator.FilterOptions.Item> itemList = new ArrayList<>();
    private FilterViewHolder.Callback cb;

    FilterAdapter(FilterViewHolder.Callback callback) {
        this.cb = callback;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new FilterViewHolder(FilterViewHolder.easyInflater(layoutInflater, parent), cb);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates FilterViewHolder instances.
        FilteringDataBroker.Configurator.FilterOptions.Item item = itemList.get(position);
        ((FilterViewHolder) holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    /**
     * Keeps the caller's list itself, so holders change the same item objects the configurator
     * holds.
     */
    public void updateData(List<FilteringDataBroker.Configurator.FilterOptions.Item> data) {
        this.itemList = data;
        notifyDataSetChanged();
    }

}

/*
 * Shows a list of CustomButton objects as grid cells and acts as the Callback for those cells.
 * updateData only swaps the list; the grid redraws when updateUI calls notifyDataSetChanged, which
 * the note click handler in CustomGridViewHolder triggers. getButtonList returns an empty list in
 * place of null.
 */
package com.jalralor.showcase.detailbuttongroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CustomGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CustomGridViewHolder.Callback {

    private List<CustomButton> buttonList = new ArrayList<>();



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = CustomGridViewHolder.easyInflater(layoutInflater, parent);

        // The adapter passes itself as the Callback, so a click in any cell can refresh the whole
        // grid.
        return new CustomGridViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CustomButton button = buttonList.get(position);
        ((CustomGridViewHolder) holder).bind(button);
    }

    @Override
    public int getItemCount() {
        return buttonList.size();
    }

    public void updateData(List<CustomButton> buttonList) {
        // Nothing is notified here, so updateUI must follow, or the grid keeps its old items and
        // count. A null list would make getItemCount throw.
        this.buttonList = buttonList;
    }

    @Override
    public void updateUI() {
        notifyDataSetChanged();
    }

    public List<CustomButton> getButtonList() {
        // For null, a new empty list is returned, so items added to it are not kept by the
        // adapter.
        return buttonList == null ? new ArrayList<>() : buttonList;
    }
}

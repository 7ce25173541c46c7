/*
 * Holds a safety row that binds no data: it only inflates its layout, so every row shows the same
 * content that the layout defines.
 */
package com.jalralor.showcase.ui1.viewHolder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class SafetyViewHolder extends RecyclerView.ViewHolder{
    public SafetyViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent) {
        return layoutInflater.inflate(R.layout.view_holder_v6_safety, parent, false);
    }
}

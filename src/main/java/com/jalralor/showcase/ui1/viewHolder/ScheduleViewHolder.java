/*
 * Shows a schedule entry as a single line of text that the Schedule object builds from the session
 * display settings; bind does nothing beyond setting that text.
 */
package com.jalralor.showcase.ui1.viewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Schedule;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;

public class ScheduleViewHolder extends RecyclerView.ViewHolder {

    private final TextView textViewInfo;

    public ScheduleViewHolder(@NonNull View itemView) {
        super(itemView);
        textViewInfo = itemView.findViewById(R.id.textView_info_schedule);
    }

    public void bind(Context context, Schedule schedule, SessionDisplayConfig sessionDisplayConfig) {
        // The "D" code is passed unchanged to getInformationWith. setText is called directly, not
        // through displayIfNotNull, so the view always takes whatever text comes back.
        String informationText = schedule.getInformationWith(context, sessionDisplayConfig, "D");
        textViewInfo.setText(informationText);
    }

    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent){
        return layoutInflater.inflate(R.layout.view_holder_v6_schedule, parent, false);
    }
}

/*
 * Shows a list of schedule entries in a RecyclerView, each row a ScheduleViewHolder bound with the
 * context, its entry and one shared SessionDisplayConfig. The list starts empty and is replaced as
 * a whole through updateData, which refreshes every row.
 */
package com.jalralor.showcase.ui1.detail.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.Schedule;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;
import com.jalralor.showcase.ui1.viewHolder.ScheduleViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SessionScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Schedule> schedules = new ArrayList<>();
    private final Context context;
    /**
     * Given once at construction and passed unchanged to every bind, so all rows follow the same
     * display settings.
     */
    private final SessionDisplayConfig sessionDisplayConfig;


    public SessionScheduleAdapter(Context context, SessionDisplayConfig sessionDisplayConfig) {
        this.context = context;
        this.sessionDisplayConfig = sessionDisplayConfig;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ScheduleViewHolder(ScheduleViewHolder.easyInflater(inflater, parent));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Schedule schedule = schedules.get(position);
        ((ScheduleViewHolder) holder).bind(context, schedule, sessionDisplayConfig);

    }


    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void updateData(List<Schedule> scheduleList) {
        this.schedules = scheduleList;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return schedules.size();
    }
}

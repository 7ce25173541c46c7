/*
 * Adapter over an Attendee list: each row is inflated into an AttendeeAndBoothStaffViewHolder and
 * bound with the fixed removable flag and the shared click callback. updateData swaps the whole
 * list and redraws every row.
 */
package com.jalralor.showcase.messaging.privateMessages;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.ui1.individual.attendee.v6AttendeeAdapter;
import com.jalralor.showcase.ui1.viewHolder.AttendeeAndBoothStaffViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The participants of a new group chat, each with a remove button when removable.
 */
public class ChatParticipantsAdapter extends RecyclerView.Adapter<AttendeeAndBoothStaffViewHolder> {

    /**
     * Fixed for the adapter's life and applied to every row alike.
     */
    private final boolean removable;
    private final v6AttendeeAdapter.ClickCallBack clickCallBack;
    private List<Attendee> participants = new ArrayList<>();

    public ChatParticipantsAdapter(boolean removable, v6AttendeeAdapter.ClickCallBack clickCallBack) {
        this.removable = removable;
        this.clickCallBack = clickCallBack;
    }

    @NonNull
    @Override
    public AttendeeAndBoothStaffViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttendeeAndBoothStaffViewHolder(AttendeeAndBoothStaffViewHolder.easyInflater(LayoutInflater.from(parent.getContext()), parent));
    }

    @Override
    public void onBindViewHolder(@NonNull AttendeeAndBoothStaffViewHolder holder, int position) {
        holder.bind(participants.get(position), false, removable, clickCallBack);
    }

    @Override
    public int getItemCount() {
        // Tolerates null, since updateData may be handed one, by showing no rows.
        return participants == null ? 0 : participants.size();
    }

    public void updateData(List<Attendee> participants) {
        // Keeps the caller's list by reference; later changes to it show only after another
        // notify.
        this.participants = participants;
        notifyDataSetChanged();
    }
}

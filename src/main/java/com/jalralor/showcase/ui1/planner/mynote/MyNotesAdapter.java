/*
 * Feeds a list of notes to a RecyclerView, creating one MyNotesViewHolder per row and passing each
 * row its note together with the click callback registered through setOnItemClickCallBack.
 */
package com.jalralor.showcase.ui1.planner.mynote;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MyNotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<MyNote> myNoteList=new ArrayList<>();
    public interface onItemClickCallBack {
        void onItemClick(MyNote myNote);
    }
    private onItemClickCallBack onItemClickCallBack;

    public MyNotesAdapter(Activity activity) {
        this.context=activity.getApplicationContext();
    }

    public void setOnItemClickCallBack(MyNotesAdapter.onItemClickCallBack hc){
        this.onItemClickCallBack=hc;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new MyNotesViewHolder(MyNotesViewHolder.easyInflater(inflater, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder created above is a MyNotesViewHolder, so the cast below holds.
        final MyNote myNote = myNoteList.get(position);
        ((MyNotesViewHolder) holder).bind(myNote,onItemClickCallBack);
    }

    @Override
    public int getItemCount() {
        return myNoteList.size();
    }

    public void updateData(List<MyNote> myNoteList) {
        // Keeps the caller's list itself, not a copy, and redraws all rows because no finer change
        // is reported.
        this.myNoteList = myNoteList;
        notifyDataSetChanged();
    }
}

/*
 * Feeds a list of documents to a RecyclerView, with one DetailDocViewHolder per row, each bound
 * with its document and the activity. The list starts empty, so the adapter reports zero items
 * until updateData supplies one.
 */
package com.jalralor.showcase.ui1.detail.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.ui1.individual.speaker.v6SpeakerAdapter;
import com.jalralor.showcase.ui1.viewHolder.DetailDocViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = v6SpeakerAdapter.class.getSimpleName();

    private Activity activity;
    private Context context;

    private List<Doc> docs = new ArrayList<>();

    /**
     * The application context is taken from the activity once and kept alongside it.
     */
    public DocumentAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new DetailDocViewHolder(DetailDocViewHolder.easyInflater(inflater, parent));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        Doc doc = docs.get(position);
        ((DetailDocViewHolder) holder).bind(doc, activity);
    }


    /**
     * Keeps the caller's list reference rather than a copy and redraws every row through
     * notifyDataSetChanged.
     */
    public void updateData(List<Doc> docList) {

        this.docs = docList;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return docs.size();
    }


    public interface onItemClickCallBack {
        void onItemClick(Speaker speaker);
    }
}

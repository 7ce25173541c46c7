/*
 * Shows a list of DocumentDownload items as rows in a RecyclerView, using
 * v6DocumentDownloadViewHolder for each row. Every bound row gets the one registered click
 * callback, so a tap reaches whoever called setOnItemClickCallBack. updateData replaces the whole
 * list and redraws every row.
 */
package com.jalralor.showcase.ui1.documentdownload;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.obj.DocumentDownload;

import java.util.ArrayList;
import java.util.List;

public class v6DocumentDownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so getItemCount is 0 until updateData is called.
     */
    private List<DocumentDownload> documents = new ArrayList<>();
    /**
     * Stays null until setOnItemClickCallBack runs, and each bind passes it on as it is.
     */
    private onItemClickCallBack onItemClickCallBack;
    private Context context;
    private Activity activity;
    public v6DocumentDownloadAdapter(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public void setOnItemClickCallBack(v6DocumentDownloadAdapter.onItemClickCallBack callBack)

    {
        this.onItemClickCallBack =callBack;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View rootView = v6DocumentDownloadViewHolder.easyInflater(layoutInflater, parent);

        return new v6DocumentDownloadViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast below holds because onCreateViewHolder only ever builds
        // v6DocumentDownloadViewHolder.
        DocumentDownload cabinetItem = documents.get(position);
        ((v6DocumentDownloadViewHolder) holder).bind(cabinetItem, onItemClickCallBack);

    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public void updateData(List<DocumentDownload> documents)
    {
        // Keeps the caller's list by reference, so later edits to that list only appear after
        // another notify.
        this.documents = documents;
        notifyDataSetChanged();
    }

    public interface onItemClickCallBack{
        void onItemClick(DocumentDownload document);
    }

}

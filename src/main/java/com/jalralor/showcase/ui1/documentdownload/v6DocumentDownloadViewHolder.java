/*
 * One list row that shows a document title. bind fills in the title and routes a tap on the row to
 * the adapter's callback with that row's document. easyInflater supplies the row layout that the
 * adapter builds each holder from.
 */
package com.jalralor.showcase.ui1.documentdownload;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.DocumentDownload;
import com.jalralor.showcase.utils.TextViewUtilsKt;

public class v6DocumentDownloadViewHolder extends RecyclerView.ViewHolder {

    private TextView documentTextView;

    public v6DocumentDownloadViewHolder(@NonNull View itemView) {
        super(itemView);
        documentTextView = itemView.findViewById(R.id.textView_view_document);
    }

    public void bind(DocumentDownload document, v6DocumentDownloadAdapter.onItemClickCallBack onItemClickCallBack) {
        TextViewUtilsKt.displayIfNotNull(document.getDocsTitle(), documentTextView);

        // The listener is replaced on every bind, so a recycled row reports its current document.
        // The callback is called without a null check, so it must be set before a tap.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickCallBack.onItemClick(document);
            }
        });
    }

    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent)
    {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return layoutInflater.inflate(R.layout.view_document, parent, false);
    }
}

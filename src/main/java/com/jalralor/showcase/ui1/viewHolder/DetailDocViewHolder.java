/*
 * Shows one document row as either a question line or a document text line, and starts a download
 * of the document when the visible line is tapped. bind first hides both text views and then
 * reveals at most one: the question wins when it is non-empty, otherwise the display text is used,
 * and a document with neither leaves the row blank. Any exception from the download is caught and
 * printed, so a failed download does not end the list.
 */
package com.jalralor.showcase.ui1.viewHolder;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Doc;
import com.jalralor.showcase.utils.DetailDoc;

public class DetailDocViewHolder extends RecyclerView.ViewHolder {

    private final TextView docQuestionTextView;
    private final TextView docAnswerTextView;
    private final ImageView bookmarkIcon;

    public DetailDocViewHolder(@NonNull View itemView) {
        super(itemView);
        docQuestionTextView = itemView.findViewById(R.id.textView_view_doc_question);
        docAnswerTextView = itemView.findViewById(R.id.textView_view_doc);
        bookmarkIcon = itemView.findViewById(R.id.imageView_view_doc);
    }

    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent){
        return layoutInflater.inflate(R.layout.view_holder_v6_detail_doc, parent, false);
    }

    public void bind(Doc doc, Activity activity){
        // Resetting both views to GONE first clears whatever a recycled holder showed before, and
        // ensures that only one line is visible.
        docQuestionTextView.setVisibility(View.GONE);
        docAnswerTextView.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(doc.getDocQuestion())){
            docQuestionTextView.setVisibility(View.VISIBLE);
            docQuestionTextView.setText(doc.getDocQuestion());
            // Question lines get a colour set here in code; the document text line keeps the
            // colour from its layout.
            docQuestionTextView.setTextColor(Color.parseColor("#ff0099cc"));
        } else if (!TextUtils.isEmpty(doc.getDisplayDocumentText())){
            docAnswerTextView.setVisibility(View.VISIBLE);
            docAnswerTextView.setText(doc.getDisplayDocumentText());
        }

        // Both views get the same listener, but only the visible one can be tapped.
        docQuestionTextView.setOnClickListener(view -> downloadDoc(activity, doc));
        docAnswerTextView.setOnClickListener(view -> downloadDoc(activity, doc));

        //always gone.
        bookmarkIcon.setVisibility(View.GONE);
    }

    /**
     * Catches every exception from downloadMyDoc and prints its stack trace, so the caller never
     * sees a failure.
     */
    private void downloadDoc(Activity activity, Doc doc){
        try {
            DetailDoc.downloadMyDoc(doc, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

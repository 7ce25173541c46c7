/*
 * Holds the label TextView and line View of a separator row, both looked up by id once in the
 * constructor. Setters replace only these cached references, and a missing id leaves its field
 * null.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class SeparatorViewHolder extends RecyclerView.ViewHolder {

    TextView textView;
    View viewLine;

    public SeparatorViewHolder(View view)
    {
        super(view);

        textView = view.findViewById(R.id.textView_view_separator);
        viewLine = view.findViewById(R.id.view_line);

    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public View getViewLine() {
        return viewLine;
    }

    public void setViewLine(View viewLine) {
        this.viewLine = viewLine;
    }
}

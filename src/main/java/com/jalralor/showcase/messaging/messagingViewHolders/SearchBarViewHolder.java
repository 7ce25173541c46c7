/*
 * Holds the search field and the cancel text of a search row, found once by id. The holder adds no
 * text watcher or listeners, so reading the input and handling cancel are left to the code that
 * calls the getters.
 */
package com.jalralor.showcase.messaging.messagingViewHolders;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class SearchBarViewHolder extends RecyclerView.ViewHolder {

    EditText editTextSearch;
    TextView textViewCancel;

    public SearchBarViewHolder(View view) {
        super(view);

        editTextSearch = view.findViewById(R.id.editText_search);
        textViewCancel = view.findViewById(R.id.textView_cancel_button);
    }

    public EditText getEditTextSearch() {
        return editTextSearch;
    }

    public TextView getTextViewCancel() {
        return textViewCancel;
    }
}

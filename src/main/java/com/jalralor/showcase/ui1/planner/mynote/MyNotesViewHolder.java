/*
 * Shows one note row with its title, its text and an icon for its type, and reports taps to the
 * adapter's callback. bind sets the texts, attaches the click listener, maps the note type to a
 * home menu item and loads that item's icon with Picasso.
 */
package com.jalralor.showcase.ui1.planner.mynote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.HomeItem;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.squareup.picasso.Picasso;

public class MyNotesViewHolder extends RecyclerView.ViewHolder {
    private TextView myNoteTitleTV,myNoteContentTV;
    private ImageView myNoteTypeIV;
    public MyNotesViewHolder(@NonNull View itemView) {
        super(itemView);
        myNoteTypeIV=itemView.findViewById(R.id.my_note_type);
        myNoteTitleTV=itemView.findViewById(R.id.my_note_title);
        myNoteContentTV=itemView.findViewById(R.id.my_note_content);

    }

    public void bind(final MyNote myNote, final MyNotesAdapter.onItemClickCallBack onItemClickCallBack) {
        TextViewUtilsKt.displayIfNotNull(myNote.getTitle(), myNoteTitleTV);
        TextViewUtilsKt.displayIfNotNull(myNote.getNote(), myNoteContentTV);
        // A new listener on each bind means a recycled row reports the note it now shows, not the
        // one it showed before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickCallBack.onItemClick(myNote);
            }
        });
        // The type always parses because the broker wrote it from an int; types with no case leave
        // this null and no icon is loaded.
        HomeItem homeItem = null;
        // Map the note type to the net code of its home menu item
        switch (Integer.parseInt(myNote.getType())) {
            case 1:
                homeItem = HomeItem.getHomeItemByNetCodeFromDb(itemView.getContext(), 11);
                break;
            case 15:
                homeItem = HomeItem.getHomeItemByNetCodeFromDb(itemView.getContext(), 46);
                break;
            case 2:
                homeItem = HomeItem.getHomeItemByNetCodeFromDb(itemView.getContext(), 13);
                break;
            case 3:
                homeItem = HomeItem.getHomeItemByNetCodeFromDb(itemView.getContext(), 12);
                break;
            case 12:
                homeItem = HomeItem.getHomeItemByNetCodeFromDb(itemView.getContext(), 39);
                break;
            case 13:
                homeItem = HomeItem.getHomeItemByNetCodeFromDb(itemView.getContext(), 47);
                break;
        }
        // The default menu icon shows while the image loads.
        if (homeItem != null) {
            Picasso.get().load(ImageWebservices.getInstance(itemView.getContext()).getHomeMenuIconImageUrl(homeItem.getKeyId())).placeholder(R.drawable.default_menu_icon).into(myNoteTypeIV);
        }
    }

    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return inflater.inflate(R.layout.view_holder_my_notes, parent, false);
    }
}

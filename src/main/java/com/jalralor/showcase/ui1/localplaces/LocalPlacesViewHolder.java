/*
 * Shows one local place row as an image and a name, and reports taps on the row. bind loads the
 * image through Picasso, passes the name to TextViewUtilsKt.displayIfNotNull, and sets a click
 * listener that hands the bound place to the adapter's callback. easyInflater builds the row view
 * that the adapter passes to the constructor.
 */
package com.jalralor.showcase.ui1.localplaces;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.LocalPlace;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.squareup.picasso.Picasso;

public class LocalPlacesViewHolder extends RecyclerView.ViewHolder{

    private TextView localPlacesTextView;
    private ImageView localPlaceImageView;

    public LocalPlacesViewHolder(@NonNull View itemView) {
        super(itemView);
        this.localPlacesTextView = itemView.findViewById(R.id.textView_view_local_place);
        this.localPlaceImageView = itemView.findViewById(R.id.imageView_view_local_place);
    }

    public void bind(LocalPlace localPlace, LocalPlacesAdapter.onItemClickCallBack onItemClickCallBack) {
        Picasso.get().load(localPlace.getImage()).into(this.localPlaceImageView);
        TextViewUtilsKt.displayIfNotNull(localPlace.getName(), localPlacesTextView);

        // A new listener is set on every bind, so a recycled row always reports the place it was
        // most recently bound to.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickCallBack.onItemClick(localPlace);
            }
        });
    }

    /**
     * attachToRoot is false because RecyclerView adds the row view itself.
     */
    public static View easyInflater(LayoutInflater inflater, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.view_local_place, viewGroup, false);
    }

}

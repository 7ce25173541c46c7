/*
 * Fills one row of the shared person layout from either an attendee or a booth staff record, and
 * the adapter picks the bind overload that matches its data. The views are looked up once in the
 * constructor and reused on every bind, so each bind sets the visibilities it relies on, because
 * RecyclerView recycles holders between rows. Both overloads load the photo with Picasso at 150 by
 * 150 pixels, center-cropped, with a placeholder face. Both send row taps to the adapter's
 * callback with the record now shown.
 */
package com.jalralor.showcase.ui1.viewHolder;

import static com.jalralor.showcase.utils.TextViewUtilsKt.displayIfNotNull;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.BoothStaff;
import com.jalralor.showcase.ui1.exhibitor.v6BoothStaffAdapter;
import com.jalralor.showcase.ui1.individual.attendee.v6AttendeeAdapter;
import com.squareup.picasso.Picasso;

public class AttendeeAndBoothStaffViewHolder extends RecyclerView.ViewHolder  {

    private ImageView personImageView;
    private ImageView bookmarkedIndicator;
    private TextView personName;
    private TextView personJob;
    private TextView personCompany;
    /**
     * Remove control for attendee rows, shown only when the adapter turns removal on; the booth
     * staff overload never touches it.
     */
    private ImageView removeAttendeeImageView;

    public AttendeeAndBoothStaffViewHolder(@NonNull View itemView) {
        super(itemView);
        personImageView = itemView.findViewById(R.id.iv_photo_view_person);
        bookmarkedIndicator = itemView.findViewById(R.id.imageView_bookmark_view_person);
        personName = itemView.findViewById(R.id.tv_name_view_person);
        personJob = itemView.findViewById(R.id.tv_job_view_person);
        personCompany = itemView.findViewById(R.id.tv_company_view_person);
        removeAttendeeImageView = itemView.findViewById(R.id.imageView_remove_attendee);
    }

    public void bind(Attendee attendee, boolean bookmarked, boolean activeRemoveVisibility, v6AttendeeAdapter.ClickCallBack clickCallBack){
        // INVISIBLE rather than GONE keeps the bookmark slot's space, so names line up whether or
        // not a row is bookmarked.
        if(bookmarked){
            bookmarkedIndicator.setVisibility(View.VISIBLE);
        }else{
            bookmarkedIndicator.setVisibility(View.INVISIBLE);
        }

        // The GONE branch matters for recycled holders: without it, a row bound earlier with
        // removal active would keep showing the button; a GONE view receives no clicks, so its old
        // listener cannot fire.
        if(activeRemoveVisibility){
            removeAttendeeImageView.setVisibility(View.VISIBLE);
            removeAttendeeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickCallBack.onRemoveItemClick(attendee);
                }
            });
        } else{
            removeAttendeeImageView.setVisibility(View.GONE);
        }

        // Picasso needs a target size before centerCrop, hence resize(150, 150) first; the
        // placeholder shows until the image arrives or if loading fails.
        Picasso.get().load(attendee.getImageURL()).resize(150, 150).centerCrop().placeholder(R.drawable.noface01).into(personImageView);
        displayIfNotNull(attendee.getDisplayName(),personName);
        displayIfNotNull(attendee.getJobTitle(), personJob);
        displayIfNotNull(attendee.getCompanyName(), personCompany);

        // The listener is replaced on every bind so a recycled holder reports the attendee it now
        // shows, not the one bound before.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCallBack.onItemClick(attendee);
            }
        });
    }

    public void bind(BoothStaff boothStaff, boolean bookmarked, v6BoothStaffAdapter.onItemClickCallBack onItemClickCallBack){
        if(bookmarked){
            bookmarkedIndicator.setVisibility(View.VISIBLE);
        }else{
            bookmarkedIndicator.setVisibility(View.INVISIBLE);
        }

        Picasso.get().load(boothStaff.getImageURL()).resize(150, 150).centerCrop().placeholder(R.drawable.noface01).into(personImageView);
        displayIfNotNull(boothStaff.getDisplayName(),personName);
        displayIfNotNull(boothStaff.getJobTitle(), personJob);

        // Booth staff rows show no company line, so that view is collapsed instead of being left
        // with a previous row's text.
        personCompany.setVisibility(View.GONE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickCallBack.onItemClick(boothStaff);
            }
        });
    }

    /**
     * attachToRoot is false because RecyclerView attaches the item view itself; the parent is
     * still passed so the layout params resolve against it.
     */
    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent){
        return layoutInflater.inflate(R.layout.view_holder_v6_person, parent, false);
    }
}

/*
 * Fills one speaker row in the same person layout and view ids that
 * AttendeeAndBoothStaffViewHolder uses: photo, name, job title, company and a bookmark marker. Row
 * taps go to the adapter's callback. Every bind sets the bookmark visibility and replaces the row
 * listener, so a recycled holder reflects only the speaker it now shows.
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
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.ui1.individual.speaker.v6SpeakerAdapter;
import com.squareup.picasso.Picasso;

public class SpeakerViewHolder extends RecyclerView.ViewHolder  {

    private ImageView speakerImageView;
    private ImageView bookmarkedIndicator;
    private TextView speakerName;
    private TextView speakerJob;
    private TextView speakerCompany;

    public SpeakerViewHolder(@NonNull View itemView) {
        super(itemView);
        speakerImageView = itemView.findViewById(R.id.iv_photo_view_person);
        bookmarkedIndicator = itemView.findViewById(R.id.imageView_bookmark_view_person);
        speakerName = itemView.findViewById(R.id.tv_name_view_person);
        speakerJob = itemView.findViewById(R.id.tv_job_view_person);
        speakerCompany = itemView.findViewById(R.id.tv_company_view_person);
    }

    public void bind(Speaker speaker, boolean bookmarked, v6SpeakerAdapter.onItemClickCallBack onItemClickCallBack){
        if(bookmarked){
            bookmarkedIndicator.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE keeps the bookmark's space, so names line up whether or not the speaker is
            // bookmarked.
            bookmarkedIndicator.setVisibility(View.INVISIBLE);
        }

        // Picasso needs a target size before centerCrop, hence resize(150, 150); the placeholder
        // face shows while loading and when no image arrives.
        Picasso.get().load(speaker.getImageURL()).resize(150, 150).centerCrop().placeholder(R.drawable.noface01).into(speakerImageView);
        displayIfNotNull(speaker.getDisplayName(),speakerName);
        displayIfNotNull(speaker.getJobTitle(), speakerJob);
        displayIfNotNull(speaker.getCompanyName(), speakerCompany);

        // Replaced on each bind, so a recycled holder reports the speaker it now shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickCallBack.onItemClick(speaker);
            }
        });
    }

    /**
     * Inflates the same person layout as AttendeeAndBoothStaffViewHolder, which is why the view
     * ids in the constructor match.
     */
    public static View easyInflater(LayoutInflater layoutInflater, ViewGroup parent){
        return layoutInflater.inflate(R.layout.view_holder_v6_person, parent, false);
    }
}

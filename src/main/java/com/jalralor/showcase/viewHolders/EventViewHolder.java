/*
 * Holds the child views of one event row so an adapter can bind the name, location, day/time,
 * image, download control and background. The constructor looks each one up once in the inflated
 * row, so binding needs no repeated view searches. Getter and setter pairs expose the references.
 */
package com.jalralor.showcase.viewHolders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;

public class EventViewHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    /**
     * downloadButton is declared as a TextView, so callers get TextView methods only and no
     * Button-specific API.
     */
    TextView textViewName,textViewLocation,textViewDayTime, downloadButton;
    View background;

    /**
     * Any id missing from the inflated layout leaves its field null, since findViewById returns
     * null rather than throwing.
     */
    public EventViewHolder(View view)
    {
        super(view);

        imageView = view.findViewById(R.id.imageView_view_event);
        textViewName = view.findViewById(R.id.textViewEventName_view_event);
        textViewLocation = view.findViewById(R.id.textViewEventLocation_view_event);
        textViewDayTime = view.findViewById(R.id.textViewEventDayTime_view_event);
        downloadButton = view.findViewById(R.id.textView_download_button);
        background = view.findViewById(R.id.background);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Setters only swap the stored reference. They do not add the given view to the row or remove
     * the old one.
     */
    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public TextView getTextViewName() {
        return textViewName;
    }

    public void setTextViewName(TextView textViewName) {
        this.textViewName = textViewName;
    }

    public TextView getTextViewLocation() {
        return textViewLocation;
    }

    public void setTextViewLocation(TextView textViewLocation) {
        this.textViewLocation = textViewLocation;
    }

    public TextView getTextViewDayTime() {
        return textViewDayTime;
    }

    public void setTextViewDayTime(TextView textViewDayTime) {
        this.textViewDayTime = textViewDayTime;
    }

    public TextView getDownloadButton() {
        return downloadButton;
    }

    public void setDownloadButton(TextView downloadButton) {
        this.downloadButton = downloadButton;
    }

    public View getBackground() {
        return background;
    }

    public void setBackground(View background) {
        this.background = background;
    }
}

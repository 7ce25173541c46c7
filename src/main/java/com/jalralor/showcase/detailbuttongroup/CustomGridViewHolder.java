/*
 * Renders one detail button: its image, its label and a click action chosen by the button's
 * concrete subclass. bind tests the CustomButton against the known subclasses with instanceof. On
 * a match it loads the picture through Picasso, shows the label through displayIfNotNull, and
 * points the MaterialButton's listener at that subclass's click method. Bookmark and note buttons
 * first run checkData, and their click methods receive the Callback, through which the adapter can
 * refresh all cells. A button of no listed type keeps the image, label and listener left from the
 * cell's previous bind.
 */
package com.jalralor.showcase.detailbuttongroup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.detailbuttongroup.buttons.AppointmentButton;
import com.jalralor.showcase.detailbuttongroup.buttons.BookmarkButton;
import com.jalralor.showcase.detailbuttongroup.buttons.EmailButton;
import com.jalralor.showcase.detailbuttongroup.buttons.MapButton;
import com.jalralor.showcase.detailbuttongroup.buttons.MessageButton;
import com.jalralor.showcase.detailbuttongroup.buttons.NoteButton;
import com.jalralor.showcase.detailbuttongroup.buttons.RateButton;
import com.jalralor.showcase.detailbuttongroup.buttons.ShareButton;
import com.jalralor.showcase.detailbuttongroup.buttons.VirtualBoothButton;
import com.jalralor.showcase.detailbuttongroup.buttons.WebsiteButton;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.google.android.material.button.MaterialButton;
import com.squareup.picasso.Picasso;

public class CustomGridViewHolder extends RecyclerView.ViewHolder {

    private MaterialButton materialButton;
    private ImageView imageView;
    private TextView textView;
    /**
     * Set once in the constructor; CustomGridAdapter passes itself.
     */
    private Callback callback;


    public CustomGridViewHolder(View itemView, Callback callback) {
        super(itemView);

        this.callback = callback;

        materialButton = itemView.findViewById(R.id.custom_button);
        imageView = itemView.findViewById(R.id.custom_button_image);
        textView = itemView.findViewById(R.id.custom_button_text);

    }



    public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.view_detail_button, parent, false);
    }

    public void bind(CustomButton customButton) {

        // The checks are not one chain. Bookmark stands alone; note, website, map, email and rate
        // form one if-else chain; appointment, message, share and virtual booth are separate ifs.
        // If an object matched more than one block, the last matching block's image, label and
        // listener would win.
        if (customButton instanceof BookmarkButton) {
            BookmarkButton bookmarkButton = (BookmarkButton) customButton;

            // checkData runs before getPicture and getLabel are read, so whatever it sets on the
            // button is shown in this bind.
            bookmarkButton.checkData();


            // getPicture returns a drawable resource id. Picasso rejects an id of 0, so a subclass
            // must set its image.
            Picasso.get().load(bookmarkButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(bookmarkButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The bookmark click only passes the callback on; any refresh is left to
                    // onButtonClick.
                    bookmarkButton.onButtonClick(callback);
                }
            });
        }

        if (customButton instanceof NoteButton) {
            NoteButton noteButton = (NoteButton) customButton;
            // Runs on every bind, including each rebind caused by updateUI.
            noteButton.checkData();

            Picasso.get().load(noteButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(noteButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    noteButton.onButtonClick(callback);
                    // updateUI is called right after the click, so the whole grid rebinds, and
                    // checkData runs again for every visible bookmark and note button.
                    callback.updateUI();
                }
            });
        } else if (customButton instanceof WebsiteButton) {
            WebsiteButton websiteButton = (WebsiteButton) customButton;

            Picasso.get().load(websiteButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(websiteButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Website buttons use onDialogButtonClick rather than onButtonClick.
                    websiteButton.onDialogButtonClick();
                }
            });
        } else if (customButton instanceof MapButton) {
            MapButton mapButton = (MapButton) customButton;

            Picasso.get().load(mapButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(mapButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Map, email and rate clicks take no callback, so they never refresh the grid
                    // from here.
                    mapButton.onButtonClick();
                }
            });
        } else if (customButton instanceof EmailButton) {
            EmailButton emailButton = (EmailButton) customButton;

            Picasso.get().load(emailButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(emailButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    emailButton.onButtonClick();
                }
            });
        } else if (customButton instanceof RateButton) {
            RateButton rateButton = (RateButton) customButton;

            Picasso.get().load(rateButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(rateButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    rateButton.onButtonClick();
                }
            });
        }

        // This check runs even when one of the blocks above has already matched.
        if(customButton instanceof AppointmentButton){
            AppointmentButton appointmentButton = (AppointmentButton) customButton;

            Picasso.get().load(appointmentButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(appointmentButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The appointment click, like the message, share and virtual booth clicks
                    // below, takes no callback.
                    appointmentButton.onButtonClick();
                }
            });
        }

        if(customButton instanceof MessageButton){
            MessageButton messageButton = (MessageButton) customButton;

            Picasso.get().load(messageButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(messageButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    messageButton.onButtonClick();
                }
            });
        }

        if(customButton instanceof ShareButton){
            ShareButton shareButton = (ShareButton) customButton;

            Picasso.get().load(shareButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(shareButton.getLabel(), textView);

            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    shareButton.onButtonClick();
                }
            });
        }

        if(customButton instanceof VirtualBoothButton){
            VirtualBoothButton virtualBoothButton = (VirtualBoothButton) customButton;

            Picasso.get().load(virtualBoothButton.getPicture()).into(imageView);
            TextViewUtilsKt.displayIfNotNull(virtualBoothButton.getLabel(), textView);

            // The listener is set on the MaterialButton, not on itemView, so only taps on the
            // button itself trigger the action.
            materialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    virtualBoothButton.onButtonClick();
                }
            });
        }


    }

    /**
     * Implemented by CustomGridAdapter, where updateUI rebinds every cell.
     */
    public interface Callback {
        void updateUI();
    }

}

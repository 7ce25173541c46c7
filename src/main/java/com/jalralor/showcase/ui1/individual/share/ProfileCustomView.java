/*
 * Shows one person's profile card, a photo plus name, job, company and Twitter rows, for either a
 * speaker or an attendee. Each constructor inflates the same layout into this view and caches its
 * child views, so bind can be called any time after construction to fill them from a model object.
 */
package com.jalralor.showcase.ui1.individual.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.squareup.picasso.Picasso;

public class ProfileCustomView extends LinearLayout {

    private TextView nameTextView;
    private TextView jobTextView;
    private TextView companyTextView;
    private TextView twitterTextView;
    private ImageView profilePicture;

    public ProfileCustomView(Context context) {
        super(context);
        initializeViews(context);
    }

    public ProfileCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ProfileCustomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

  /**
   * Inflates with attachToRoot true, so the layout's views become children of this LinearLayout.
   * The findViewById lookups after it depend on that and would return null if they ran first.
   */
  private void initializeViews(Context context) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.custom_view_v6_speaker_profile, this, true);
    profilePicture = findViewById(R.id.iv_photo_view_person);
    nameTextView = findViewById(R.id.tv_name_view_person);
    jobTextView = findViewById(R.id.tv_job_view_person);
    companyTextView = findViewById(R.id.tv_company_view_person);
    twitterTextView = findViewById(R.id.tv_twitter_view_speaker);
  }

  /**
   * Loads the photo asynchronously, scaled to 150 by 150 and center-cropped, with the placeholder
   * face shown until it arrives. Each text value is then handed with its row to the shared display
   * helper.
   */
  public void bind(Speaker speaker) {
    String imageURL = speaker.getImageURL();
    Picasso.get()
        .load(imageURL)
        .resize(150, 150)
        .centerCrop()
        .placeholder(R.drawable.noface01)
        .into(profilePicture);
    TextViewUtilsKt.displayIfNotNull(speaker.getDisplayName(), nameTextView);
    TextViewUtilsKt.displayIfNotNull(speaker.getJobTitle(), jobTextView);
    TextViewUtilsKt.displayIfNotNull(speaker.getCompanyName(), companyTextView);
    TextViewUtilsKt.displayIfNotNull(speaker.getTwitterUserName(), twitterTextView);
  }

  public void bind(Attendee attendee) {
    String imageURL = attendee.getImageURL();
    Picasso.get()
        .load(imageURL)
        .resize(150, 150)
        .centerCrop()
        .placeholder(R.drawable.noface01)
        .into(profilePicture);
    TextViewUtilsKt.displayIfNotNull(attendee.getDisplayName(), nameTextView);
    TextViewUtilsKt.displayIfNotNull(attendee.getJobTitle(), jobTextView);
    TextViewUtilsKt.displayIfNotNull(attendee.getCompanyName(), companyTextView);
    // This overload reads no Twitter field, so the row is hidden with GONE, which also frees the
    // space it would take in the layout.
    twitterTextView.setVisibility(GONE);
  }
}

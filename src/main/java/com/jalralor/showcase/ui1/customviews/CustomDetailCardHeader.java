package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalralor.showcase.R;

/**
 * The header row of a detail card: an icon, the card's title and an action button.
 */
public class CustomDetailCardHeader extends LinearLayout {

    private TextView headerTextView;
    private ImageView headerImageView;
    private ImageButton headerImageButton;

    public CustomDetailCardHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.custom_view_detail_card_header, this, true);
        headerTextView      = findViewById(R.id.cv_header_title);
        headerImageView     = findViewById(R.id.cv_header_image);
        headerImageButton   = findViewById(R.id.cv_header_button);
    }

    public TextView getHeaderTextView() { return headerTextView; }

    public ImageView getHeaderImageView() { return headerImageView; }

    public ImageButton getHeaderImageButton() { return headerImageButton; }
}

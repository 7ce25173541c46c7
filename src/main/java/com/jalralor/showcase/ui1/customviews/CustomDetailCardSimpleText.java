/*
 * A card that shows a header and a description given as HTML, rendered as plain text with
 * clickable web links. setContent cleans the HTML, converts it, marks the web URLs again and can
 * hide the card when the description is empty.
 */
package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalralor.showcase.R;

public class CustomDetailCardSimpleText extends LinearLayout {

    private TextView descriptionTextView;
    private Context context;
    private CustomDetailCardHeader customDetailCardHeader;

    public CustomDetailCardSimpleText(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomDetailCardSimpleText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomDetailCardSimpleText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_v6_basic_detail, this, true);

        customDetailCardHeader  = findViewById(R.id.cv_c_header);
        descriptionTextView     = findViewById(R.id.cv_tv_show_detail_description);
    }

    /**
     * This two-argument form never hides the card.
     */
    public void setContent(String title, String desc) { setContent(title, desc, false); }

    public void setContent(String title, String desc, boolean hideIfEmpty) {

        customDetailCardHeader.getHeaderTextView().setText(title);

        if(desc != null) {

            // Removes HTML comments with a non-greedy match; the dot does not match line breaks,
            // so a comment that spans several lines stays in place.
            desc = desc.replaceAll("<!--(.*?)-->", "");
            // Each closing paragraph gets an extra break, and raw newlines become <br /> tags
            // because HTML parsing would otherwise collapse them into spaces.
            desc = desc.replace("</p>", "</p><br/>").trim().replace("\n", "<br />");

            Spanned result;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(desc, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(desc);
            }

            // Only the plain text is kept, which drops the HTML styling; Linkify then marks web
            // URLs again, and LinkMovementMethod makes those links respond to taps.
            SpannableString spannableString = new SpannableString(result.toString());

            Linkify.addLinks(spannableString, Linkify.WEB_URLS);
            descriptionTextView.setText(spannableString);
            descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Checks the cleaned and trimmed text, so a null or whitespace-only description hides the
        // card when asked; a null description also leaves the previous text in place.
        if(hideIfEmpty && TextUtils.isEmpty(desc)) setVisibility(View.GONE);
    }
}

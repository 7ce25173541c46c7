/*
 * Shows one exhibitor's logo, name, booth, address, contact and marketplace badge in a single
 * inflated layout. bind stores the activity and starts the logo download on a worker thread. It
 * then fills the text views, reads show-wide hide flags from the local database to decide which
 * address parts and contacts appear, and shows the marketplace badge when the exhibitor is in the
 * feature's set. The logo and badge arrive asynchronously, so they can appear after bind has
 * returned; the worker thread hands its result back through runOnUiThread on the stored activity.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.exhibitor.feature.MarketPlaceFeature;
import com.jalralor.showcase.utils.TextViewUtilsKt;
import com.jalralor.showcase.webservices.WebServices;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ExhibitorInfoCustomView extends LinearLayout {

    /**
     * Set by bind and read later by the logo thread and the database lookup, so neither can run
     * before bind.
     */
    private Activity activity;

    private TextView addressTextView;

    private ImageView marketPlaceIndicator;
    private TextView exhibitorNameTextView;
    private ProgressBar exhibitorImageLoading;
    private ImageView exhibitorLogo;
    private TextView boothTextView;
    private TextView contactTextView;

    public ExhibitorInfoCustomView(Context context) {
        super(context);
        initializeViews(context);
    }

    public ExhibitorInfoCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ExhibitorInfoCustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    /**
     * Inflates the layout with this view as its attached root, so the findViewById calls below
     * search the children just added; all three constructors call it.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_view_v6_exhibitor_info, this, true);

        exhibitorLogo = findViewById(R.id.iv_exhibitor_logo);
        marketPlaceIndicator = findViewById(R.id.iv_market_place);
        exhibitorNameTextView = findViewById(R.id.tv_exhibitor_name);
        boothTextView = findViewById(R.id.tv_booth);
        addressTextView = findViewById(R.id.tv_address);
        contactTextView = findViewById(R.id.tv_contact);
        exhibitorImageLoading = findViewById(R.id.exhibitor_image_loading);
    }

    public void bind(Activity activity, Exhibitor exhibitor, MarketPlaceFeature marketPlaceFeature, boolean hideBoothNo) {

        // Must come first, because setExhibitorImage and displayExhibitorAddressAndContact both
        // dereference this field.
        this.activity = activity;

        setExhibitorImage(exhibitor);

        TextViewUtilsKt.displayIfNotNull(exhibitor.getName(), exhibitorNameTextView);

        // The booth line is shown only when the raw booth value is non-empty; the text shown comes
        // from getBoothNoDisplay, which receives the hideBoothNo flag.
        if (!TextUtils.isEmpty(exhibitor.getBooth())) {
            boothTextView.setText(exhibitor.getBoothNoDisplay(hideBoothNo));
            boothTextView.setVisibility(VISIBLE);
        } else {
            boothTextView.setVisibility(GONE);
        }

        displayExhibitorAddressAndContact(exhibitor);

        // The badge is shown only for exhibitors whose key id is in the feature's set, and it is
        // hidden in every other case.
        if (marketPlaceFeature.getMarketPlaceExhibitorHashSet().contains(exhibitor.getKeyId())) {
            String logoUrl = marketPlaceFeature.getMarketPlaceLogoUrl();

            try {
                // Picasso loads asynchronously, so the catch covers only errors thrown while the
                // request is set up; the indicator becomes visible before the image arrives.
                Picasso.get().load(logoUrl).centerCrop().into(marketPlaceIndicator);
                marketPlaceIndicator.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                marketPlaceIndicator.setVisibility(View.GONE);
            }

        } else {
            marketPlaceIndicator.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the logo and shows the spinner at once, then fetches the logo on a background thread
     * because OkHttp's execute blocks and Android forbids network calls on the main thread. Every
     * outcome hides the spinner, and the logo becomes visible only if the bytes decode to a
     * bitmap.
     */
    private void setExhibitorImage(Exhibitor selectedExhibitor) {
        exhibitorLogo.setVisibility(View.GONE);
        exhibitorImageLoading.setVisibility(View.VISIBLE);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {


                KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

                // The URL is built from the server base, the stored client key and the exhibitor's
                // key id.
                final String logoUrl = WebServices.getInstance(activity.getApplicationContext()).getServer()
                        + "/webservices/eshow/mobile_services_ios7.cfc?method=getExhibitorLogo" +
                        "&client_key=" + keyKeeper.getClientKey() + "&exhibitor_key=" + selectedExhibitor.getKeyId();

                try {
                    // 10 × 1024 × 1024 = 10,485,760 bytes, used both as the disk cache limit and,
                    // further down, as the byte-count threshold for downscaling.
                    int cacheSize = 10 * 1024 * 1024;
                    // A new cache and a new client are built on every call, both pointing at the
                    // activity's cache directory.
                    Cache cache = new Cache(activity.getCacheDir(), cacheSize);
                    OkHttpClient client = new OkHttpClient().newBuilder().cache(cache).build();
                    Request request = new Request.Builder()
                            .url(logoUrl)
                            .method("GET", null)
                            .build();
                    Response response = client.newCall(request).execute();

                    // Reads the whole body into memory; BitmapFactory returns null instead of
                    // throwing when the bytes are not a decodable image, and the UI step handles
                    // that null.
                    byte[] imageArray = response.body().bytes();
                    final Bitmap bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);

                    // Views can only be changed on the UI thread, so the decoded result is posted
                    // back through the activity.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (bitmap != null) {

                                exhibitorLogo.setVisibility(View.VISIBLE);

                                int maxHeight = 1024;

                                int height = bitmap.getHeight();
                                // Integer division: any height below 1024 gives 0, and the check
                                // below then skips scaling, which also avoids dividing the width
                                // by zero.
                                int ratio = height / maxHeight;


                                // Very large bitmaps are scaled down to maxHeight before display
                                if (bitmap.getByteCount() > cacheSize && ratio != 0) {
                                    // Example: a 2000×3000 bitmap at 4 bytes per pixel is
                                    // 24,000,000 bytes, which is over the limit; ratio = 3000 /
                                    // 1024 = 2, so it is drawn at 1000×1024.
                                    exhibitorLogo.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / ratio, maxHeight, false));
                                } else {
                                    exhibitorLogo.setImageBitmap(bitmap);
                                }

                            } else {
                                // Data that does not decode leaves the logo hidden.
                                exhibitorLogo.setVisibility(View.GONE);
                            }

                            exhibitorImageLoading.setVisibility(View.GONE);

                        }
                    });

                } catch (IOException e) {
                    // On a network or read failure the logo stays hidden, as set at the start of
                    // this method, and only the spinner is removed.
                    e.printStackTrace();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            exhibitorImageLoading.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        thread.start();
    }


    /**
     * Reads one row of show settings and treats substrings in its section_text1 column as switches
     * that hide the street address, the city/state/zip, the country or the contacts. Each flag
     * starts true, so when the query returns no rows or throws, everything available is shown.
     */
    private void displayExhibitorAddressAndContact(Exhibitor exhibitor) {

        String query = QueryLibrary.ShowDb.with(activity.getApplicationContext()).exhibitorBoothGroupAndEmailQuery();
        boolean streetAddress = true, cityState = true, country = true, contacts = true;
        Cursor cursor = null;

        try {
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(query, null);

            if (0 < cursor.getCount()) {
                if (cursor.moveToFirst()) {

                    String booth_map_info = cursor.getString(cursor.getColumnIndex("section_text1"));

                    streetAddress = !booth_map_info.contains("hide_street_address");
                    cityState = !booth_map_info.contains("hide_city_state_zip");
                    country = !booth_map_info.contains("hide_country");
                    contacts = !booth_map_info.contains("hide_contacts");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) cursor.close();
        }


        String address = "";

        // A null exhibitor or a null address leaves the string empty, and the address view is then
        // hidden.
        if (exhibitor != null && exhibitor.getAddress() != null) {
            address = exhibitor.getAddress().getAddressDisplay(true, streetAddress, cityState, country);
        }

        if (!TextUtils.isEmpty(address)) {
            TextViewUtilsKt.displayIfNotNull(address, addressTextView);
        } else {
            addressTextView.setVisibility(GONE);
        }

        // When contacts are allowed but the exhibitor has no contact, the contact view's
        // visibility is left unchanged.
        if (contacts) {

            if (exhibitor.getContact() != null) {
                TextViewUtilsKt.displayIfNotNull(exhibitor.getContact().getDisplayContact(), contactTextView);
            }

        } else {
            contactTextView.setVisibility(View.GONE);
        }
    }
}

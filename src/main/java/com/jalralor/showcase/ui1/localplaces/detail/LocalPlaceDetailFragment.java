/*
 * Shows the detail screen for one local place inside its host activity. onCreateView inflates the
 * view, installs and themes the toolbar, reads the place from the host and finds the header and
 * card views. onViewCreated then fills the header image and an about card. The place and both
 * views are kept in fields between those two callbacks, so onViewCreated depends on onCreateView
 * having run first. The host must be a LocalPlaceDetailActivity and usable as a DetailActivity,
 * since both casts are made without checks.
 */
package com.jalralor.showcase.ui1.localplaces.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.LocalPlace;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardSimpleText;
import com.jalralor.showcase.ui1.localplaces.LocalPlacesListFragment;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.jalralor.showcase.utils.WebViewHelper;

import java.util.Objects;

public class LocalPlaceDetailFragment extends Fragment {

    public static final String ARG_IS_TABLET = "ARG_IS_TABLET";
    public static final String ARG_LOCAL_PLACES_LIST = "ARG_LOCAL_PLACES_LIST";

    /**
     * Host activity, captured in onAttach when the context is an Activity, with getActivity() as a
     * fallback in onCreate. onCreateView casts it to reach the action bar and the place.
     */
    private Activity activity;
    private LocalPlace localPlaces;

    private LocalPlacesHeaderCustomView localPlacesHeaderCustomView;
    private CustomDetailCardSimpleText customDetailCardSimpleText;


    private boolean isTablet = false;


    public static String getTAG() {
        return LocalPlacesListFragment.class.getSimpleName();
    }

    public LocalPlaceDetailFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null){
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_local_places, container, false);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((DetailActivity)activity).setSupportActionBar(toolbar);

        ToolBarUtilsKt.setToolBarForDetail(((DetailActivity) activity).getSupportActionBar(), activity, Theme.getInstance(activity).getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, Theme.getInstance(activity));

        // The place comes from the host, not from fragment arguments. It must be non-null, because
        // its name is read just below and its fields are read again in onViewCreated.
        localPlaces = ((LocalPlaceDetailActivity) activity).getLocalPlace();

        // requireNonNull turns a missing action bar into an immediate exception. After
        // setSupportActionBar above, one is expected to be present.
        Objects.requireNonNull(((DetailActivity)activity).getSupportActionBar()).setTitle(localPlaces.getName());

        customDetailCardSimpleText = view.findViewById(R.id.cv_basic);

        localPlacesHeaderCustomView = view.findViewById(R.id.cv_header);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        localPlacesHeaderCustomView.bind(localPlaces.getImage());

        String urlSection = "";

        // A null or empty URL leaves urlSection empty and sets no click listener, so the card then
        // shows only the description and does nothing when tapped.
        if (!TextUtils.isEmpty(localPlaces.getUrl())){
            urlSection = "Website: " + localPlaces.getUrl() + "<br><br>";
            customDetailCardSimpleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewHelper.openWithBrowser(activity, localPlaces.getName(), localPlaces.getUrl());
                }
            });
        }

        // With a URL, the body is "Website: " plus the URL, two <br> breaks, then the description.
        // Without one, it is the description alone; the title is always "About " plus the place
        // name.
        customDetailCardSimpleText.setContent("About " + localPlaces.getName(), urlSection + localPlaces.getDescription() , true);
    }
}

/*
 * Shows one Event, passed in the arguments under SELECT_EVENT as a Parceler-wrapped object, as a
 * vertical list of rows. onCreateView unwraps the event and appends an image row, a separator with
 * the show name, an About row with the display date and an Address. When there is a description,
 * it also adds a second separator and a LargeText row. It then inflates the layout and shows or
 * hides an empty message. onViewCreated runs after onCreateView; it hands the same rootObjects
 * list to AmazingAdapter2 and attaches the adapter to the RecyclerView that onCreateView found.
 * The three nested classes are the row models for the image, the date and the description.
 */
package com.jalralor.showcase.events;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.obj.Address;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.parent.DetailDialogFragment;
import com.jalralor.showcase.zz.AmazingAdapter2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.parceler.Parcels;

public class EventDetailFragment extends DetailDialogFragment implements AmazingAdapter2.AdapterCallback {


    public static final String SELECT_EVENT = "SELECT_EVENT";
    private RecyclerView listView;
    /**
     * Filled in onCreateView and shared with the adapter by reference in onViewCreated.
     */
    private List<RootObject> rootObjects = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        if (getArguments() != null) {

            // Parcels.unwrap turns the parcelled wrapper back into the Event; missing arguments or
            // a null event leave the list empty.
            final Event tempEvent = Parcels.unwrap(getArguments().getParcelable(SELECT_EVENT));


            if (tempEvent != null) {

                // The address row reuses the event's venue, city and state.
                final Address address = new Address();
                address.setAddress1(tempEvent.getVenue());
                address.setCity(tempEvent.getCity());
                address.setState(tempEvent.getState());


                // getImageUrl needs the activity to reach the WebServices server when the event
                // has no image URL; the content description is the show name followed by " Image
                // ".
                rootObjects.add(new FullImage(tempEvent.getImageUrl(getActivity()), tempEvent.getShowName() + " Image ", false));
                rootObjects.add(new Separator(tempEvent.getShowName()));
                rootObjects.add(new About(tempEvent.getDisplayDate()));

                rootObjects.add(address);

                // getDescription returns "" for null, so a missing description skips both the
                // About separator and the text row.
                if (!TextUtils.isEmpty(tempEvent.getDescription())) {
                    rootObjects.add(new Separator("About"));
                    rootObjects.add(new LargeText(tempEvent.getDescription()));
                }
            }
        }


        final View v = inflater.inflate(R.layout.fragment_detail, container, false);

        listView = (RecyclerView) v.findViewById(R.id.listView_detail_fragment);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));


        final TextView emptyView = (TextView) v.findViewById(R.id.textView_empty_detail_fragment);

        // The empty message appears only when no event could be read, because a readable event
        // always adds at least four rows.
        if (rootObjects.size() == 0) {
            emptyView.setText("Shows Not Found");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }


        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = getActivity();
        // Throws a NullPointerException if the fragment has no activity, before the adapter is
        // built.
        Objects.requireNonNull(activity);
        final AmazingAdapter2 adapter = new AmazingAdapter2(activity, rootObjects, this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onMethodCallback(RootObject object) {

    }

    /**
     * Row model for a full-width image with an accessibility description; shadow is fixed at
     * construction, and maxLengthWidth starts false until set.
     */
    public static class FullImage extends RootObject {

        private String imageUrl;
        private String contentDescription;


        private boolean shadow;
        private boolean maxLengthWidth = false;

        public FullImage(final String imageUrl, final String _contentDesc, final boolean _shadow) {
            this.imageUrl = imageUrl;
            objectId = 26;
            this.contentDescription = _contentDesc;
            this.shadow = _shadow;
        }

        public String getContentDescription() {
            return contentDescription;
        }

        public void setContentDescription(final String contentDescription) {
            this.contentDescription = contentDescription;
        }

        public boolean isShadow() {
            return shadow;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public boolean isMaxLengthWidth() {
            return maxLengthWidth;
        }

        public void setMaxLengthWidth(final boolean maxLengthWidth) {
            this.maxLengthWidth = maxLengthWidth;
        }
    }

    /**
     * Row model for the date text; a null input is stored as "", so getText and
     * removeTagPWithTagBr never see null.
     */
    public static class About extends RootObject {

        private String text;


        public About(final String _text) {
            if (_text == null) {
                text = "";
            } else {
                text = _text;
            }
            objectId = 998;
        }

        public String getText() {
            return text;
        }

        public String removeTagPWithTagBr()
        {
            // Example: "<p>a</p><p>b</p>" becomes "<p>a</p><br/><p>b</p><br/>" before trimming.
            return text.replace("</p>","</p><br/>").trim();
        }

    }

    /**
     * Row model for the description text, stored exactly as given.
     */
    public static class LargeText extends RootObject {

        private String text;

        public LargeText(final String _text) {
            text = _text;
            objectId = 995;
        }

        public String getText() {
            return text;
        }

    }
}

/*
 * Lists container-app shows grouped under headers, with a prefix search box and a toggle between
 * the full list and a "my events" list. The list passed to the constructor becomes both the
 * default and the current list. The search index is rebuilt from the current list on creation and
 * after each toggle click, and refreshLayout runs whichever list it gets through the header helper
 * before handing it to the adapter. A tap on a show's background opens its detail screen. Any
 * other tap saves the show's client key, runs setup info behind a loading dialog, then fetches
 * client shows on a worker thread to copy access rights and auth code before downloading on the UI
 * thread.
 */
package com.jalralor.showcase.ui1.splash.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.dbdownload.SetupInfoAsyncTask;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.events.EventDetailFragment;
import com.jalralor.showcase.events.EventListUtil;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.dialogs.CloseAppAlertDialog;
import com.jalralor.showcase.ui1.dialogs.DownloadingAlertDialog;
import com.jalralor.showcase.ui1.search.ContainerSearchIndex;
import com.jalralor.showcase.ui1.splash.ShowListingDataBroker;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;
import com.jalralor.showcase.zz.AmazingAdapter2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcels;

public class ContainerShowListingFragment extends Fragment implements AmazingAdapter2.AdapterCallback, TextWatcher, View.OnClickListener {

    /**
     * Starts empty; the "my events" toggle makes this the current list.
     */
    private final List<Event> myEventList = new ArrayList<>();
    /**
     * The same list object the activity passed in; the full-list toggle restores it as current.
     */
    private final List<Event> defaultEventList;
    /**
     * Given to the adapter when it is created; later content reaches the adapter through
     * updateList.
     */
    private final List<RootObject> rootObjects = new ArrayList<>();
    /**
     * The list that an empty query falls back to and that the search index is built from; it
     * starts as the default list.
     */
    private List<Event> currentEventList;
    private AmazingAdapter2 amazingAdapter;
    private ContainerSearchIndex containerSearchIndex;
    boolean isTablet;

    RecyclerView rcView;
    Activity thisActivity;

    TextView headerTextBox;
    View searchBox, customToggleBox, customToggleCurrentButton, customToggleMyEventButton;
    EditText searchEditText;

    /**
     * Delegates with an empty list, so a fragment created through this constructor shows no
     * events.
     */
    public ContainerShowListingFragment() {
        this( new ArrayList<>() );
    }

    public ContainerShowListingFragment( final List<Event> events ) {
        // Before the fragment is attached getActivity returns null, so this normally leaves
        // thisActivity unset and onCreate fills it in.
        if( getActivity() != null ) {
            thisActivity = getActivity();
        }

        defaultEventList = events;
        currentEventList = events;
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach( context );

    }

    public List<Event> getDefaultEventList() {
        return defaultEventList;
    }

    public List<Event> getMyEventList() {
        return myEventList;
    }

    public List<Event> getCurrentEventList() {
        return currentEventList;
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        if( getActivity() != null ) {
            thisActivity = getActivity();
        }

        // Orientation is locked from a resource flag: landscape when the tablet bool is true,
        // portrait otherwise.
        isTablet = getResources().getBoolean( R.bool.isTablet );

        if( isTablet ) {
            getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
        } else {
            getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        }

        // Built from the current list, which right after construction is the activity's list.
        containerSearchIndex = new ContainerSearchIndex( currentEventList );
    }

    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {
        final View view = inflater.inflate( R.layout.fragment_list_event, container, false );

        rcView = view.findViewById( R.id.rcView_list_fragment );
        // Relies on thisActivity having been set in onCreate.
        rcView.setLayoutManager( new LinearLayoutManager( thisActivity.getApplicationContext() ) );

        // add the divider
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration( thisActivity.getApplicationContext(), DividerItemDecoration.VERTICAL );
        rcView.addItemDecoration( dividerItemDecoration );

        headerTextBox = view.findViewById( R.id.textView_header_text_container );
        headerTextBox.setText( "eShow Event" );

        searchBox = view.findViewById( R.id.search_box );
        customToggleBox = view.findViewById( R.id.linearLayout_custom_toggleButton );

        // Search and toggle containers are null-checked and hidden here; addLayoutForContainerApp
        // may show them again.
        if( searchBox != null ) {
            searchBox.setVisibility( View.GONE );
        }
        if( customToggleBox != null ) {
            customToggleBox.setVisibility( View.GONE );
        }

        searchEditText = view.findViewById( R.id.editText_search );
        searchEditText.addTextChangedListener( this );

        customToggleCurrentButton = view.findViewById( R.id.custom_toggle_button_current );
        customToggleMyEventButton = view.findViewById( R.id.custom_toggle_button_my_event );

        customToggleCurrentButton.setOnClickListener( this );
        customToggleMyEventButton.setOnClickListener( this );

        // Runs after the default hiding above, so for a non-client build the search and toggle
        // reappear and the header is retitled.
        addLayoutForContainerApp();

        addColorToLayout();

        return view;
    }

    private void addLayoutForContainerApp() {

        // Only when the build is not a client app are the search box and toggle shown.
        if( !Defines.isClientApps() ) {
            headerTextBox.setText( "Event Portal" );
            if( searchBox != null ) {
                searchBox.setVisibility( View.VISIBLE );
            }
            if( customToggleBox != null ) {
                customToggleBox.setVisibility( View.VISIBLE );
            }
        }

    }

    private void addColorToLayout() {
        setHeaderTextColor();

        setSearchBoxColor();
    }

    private void setSearchBoxColor() {
        if( searchBox != null ) {
            searchBox.setBackgroundColor( getColorFromContainerActivity() );
        }
    }

    private void setHeaderTextColor() {

        if( headerTextBox != null ) {
            headerTextBox.setBackgroundColor( getColorFromContainerActivity() );
        }
    }

    /**
     * Swaps backgrounds so the selected side is filled white and the other side gets the round
     * outline.
     */
    private void switchToCurrent( boolean isCurrentSelected ) {

        final Drawable buttonRoundOutline = getResources().getDrawable( R.drawable.button_round_outline );
        final Drawable colorWhite = getResources().getDrawable( R.color.customWhite );

        if( isCurrentSelected ) {

            customToggleCurrentButton.setBackground( colorWhite );
            customToggleMyEventButton.setBackground( buttonRoundOutline );

        } else {
            customToggleCurrentButton.setBackground( buttonRoundOutline );
            customToggleMyEventButton.setBackground( colorWhite );
        }

    }

    @Override
    public void onViewCreated( @NonNull View view, @Nullable Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );

        // The adapter gets this fragment as its callback, so row taps arrive in onMethodCallback.
        amazingAdapter = new AmazingAdapter2( thisActivity, rootObjects, this );
        rcView.setAdapter( amazingAdapter );

        // Null makes refreshLayout use the current list, so the first render shows the
        // constructor's list.
        refreshLayout( null );
    }

    @Override
    public void onActivityCreated( @Nullable Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );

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
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onMethodCallback( RootObject object ) {

        // Connectivity is checked first; without it only an error dialog appears, and even
        // background taps do not open details.
        if( !InternetHelper.isInternetAccessible( thisActivity ) ) {
            new AlertDialog.Builder( thisActivity )
                    .setTitle( "Error" )
                    .setMessage( "No internet connectivity detected. Please make sure you have internet access and try again" )
                    .setPositiveButton( android.R.string.ok, null )
                    .setIcon( android.R.drawable.ic_dialog_alert )
                    .show();

            return;
        }

        // Only objects whose class is exactly Event are handled; subclasses and other root objects
        // are ignored.
        if( object.getClass().equals( Event.class ) ) {
            final Event event = (Event) object;

            // A background tap swaps the detail screen in for the list and adds it to the back
            // stack, so back returns to the listing.
            if( event.isBackgroundPressed() ) {
                final EventDetailFragment sessionDetailFragment = new EventDetailFragment();
                final Bundle bundle = new Bundle();
                bundle.putParcelable( "SELECT_EVENT", Parcels.wrap( event ) );
                sessionDetailFragment.setArguments( bundle );

                getParentFragmentManager().beginTransaction()
                        .addToBackStack( "EventDetailFragment" )
                        .replace( R.id.content_show_splash, sessionDetailFragment )
                        .show( sessionDetailFragment ).commit();

                return;
            }

            // The selected show's client key is saved before setup info is requested.
            KeyKeeper.getInstance( thisActivity ).setClientKey( event.getClientKey() );

            final AlertDialog alertDialog = new DownloadingAlertDialog( thisActivity, "loading" ).build();
            // The task shows the loading dialog through its first callback and reports through the
            // second, which dismisses the dialog.
            final SetupInfoAsyncTask setupInfoAsyncTask = new SetupInfoAsyncTask( thisActivity.getApplicationContext(),
                    alertDialog::show
                    , response -> {
                alertDialog.dismiss();
                // Success needs both no error and a non-null event list; otherwise the response's
                // error message is shown.
                if( !response.hasError() && response.getEventList() != null ) {

                    // The network call runs on a new thread, and the download is handed back to
                    // the UI thread through runOnUiThread.
                    new Thread( () -> {
                        final String theURL = TextWebservices.getInstance( thisActivity ).getClientShows();
                        final Server server = new Server();
                        try {
                            // run server
                            final String rawJson = server.run( theURL );

                            final JSONObject jsonObject = new JSONObject( rawJson );
                            // Expects a top-level object with a DATA array; a missing key throws
                            // JSONException, which the catch below handles.
                            final JSONArray data = jsonObject.getJSONArray( "DATA" );

                            final Type listOfEventObject = new TypeToken<ArrayList<Event>>() {
                            }.getType();
                            final List<Event> eventList = new Gson().fromJson( data.toString(), listOfEventObject );

                            // Matches by show key ignoring case. Each match overwrites access
                            // rights and auth code, so a later duplicate wins, and with no match
                            // the tapped event keeps its old values.
                            for( Event clientEvent : eventList ) {
                                if( clientEvent.getShowKey().equalsIgnoreCase( event.getShowKey() ) ) {

                                    event.setAccessRights( clientEvent.getAccessRights() );
                                    event.setAuthCode( clientEvent.getAuthCode() );
                                }
                            }

                            // The download starts only after the loop, so it uses the updated
                            // rights and auth code.
                            thisActivity.runOnUiThread( () -> {
                                final ShowListingDataBroker showListingDataBroker = new ShowListingDataBroker( thisActivity.getApplicationContext() );
                                showListingDataBroker.download( event, thisActivity );
                            } );
                        } catch( IOException | JSONException e ) {
                            e.printStackTrace();
                        }
                    } ).start();

                } else {
                    new AlertDialog.Builder( thisActivity )
                            .setTitle( "Error" )
                            .setMessage( response.getErrorMessage() )
                            .setPositiveButton( android.R.string.ok, null )
                            .setIcon( android.R.drawable.ic_dialog_alert )
                            .show();
                }
            } );

            // A task built just above has not started yet, so this check passes and the task
            // executes once.
            if( !setupInfoAsyncTask.getStatus().equals( AsyncTask.Status.RUNNING ) ) {
                setupInfoAsyncTask.execute();
            }
        }
    }

    /**
     * Null selects the current list. The list goes through EventListUtil.addHeader, and the result
     * is copied into a new ArrayList for the adapter.
     */
    private void refreshLayout( List<Event> eventList ) {

        if( eventList == null ) {
            eventList = getCurrentEventList();
        }

        final java.util.Collection<? extends RootObject> headerEventList = EventListUtil.addHeader( eventList );

        ArrayList<RootObject> sessionList = new ArrayList<>( headerEventList );
        amazingAdapter.updateList( sessionList );

    }

    @Override
    public void afterTextChanged( Editable editable ) {

    }

    @Override
    public void beforeTextChanged( CharSequence charSequence, int i, int i1, int i2 ) {

    }

    @Override
    public void onTextChanged( CharSequence charSequence, int i, int i1, int i2 ) {

        // The query is lowercased and trimmed, so typing "  Expo " searches the index for the
        // prefix "expo".
        String query = charSequence.toString().toLowerCase().trim();

        List<Event> filteredEventList;

        // A query that is blank after trimming restores the current unfiltered list.
        if( !TextUtils.isEmpty( query ) ) {
            filteredEventList = containerSearchIndex.searchPrefix( query );
        } else {
            filteredEventList = getCurrentEventList();
        }

        refreshLayout( filteredEventList );

    }

    @Override
    public void onClick( View view ) {

        if( view.equals( customToggleCurrentButton ) ) {
            switchToCurrent( true );

            // This refresh uses whichever list was current before the switch; the refresh at the
            // end of onClick then shows the default list.
            refreshLayout( null );
            currentEventList = getDefaultEventList();
        }
        if( view.equals( customToggleMyEventButton ) ) {
            switchToCurrent( false );
            currentEventList = getMyEventList();
        }

        // Rebuilt after every click, so searches cover only the list that is now current.
        containerSearchIndex = new ContainerSearchIndex( currentEventList );

        refreshLayout( currentEventList );

    }

    /**
     * Returns a fixed theme constant that colors both the header and the search box backgrounds.
     */
    public int getColorFromContainerActivity() {

        return Theme.DEFAULT_CONTAINER_APPS_COLOR;

    }

    /**
     * Posts to the UI thread, so it can be called from a worker thread; a null or empty message
     * falls back to a default text.
     */
    private void loadFinishUiNegative( String message ) {
        thisActivity.runOnUiThread( () -> {

            if( TextUtils.isEmpty( message ) ) {
                new CloseAppAlertDialog( thisActivity, "No available shows\nplease try again later", "Close App" )
                        .build().show();
            } else {
                new CloseAppAlertDialog( thisActivity, message, "Close App" ).build().show();
            }

        } );
    }

}

/*
 * Shows the user's notes in one card list per item type and lets a note be edited through a text
 * dialog. Once the view exists, loadNotes builds a fresh MyNoteDataBroker, fetches the notes for
 * each stored type, decodes them and fills the card view for that type. Tapping a note stores it
 * and opens the dialog. The dialog's button callback encodes the text, writes it back through
 * Bookmark.upsertNoteInDb and reloads every section. The six card views are set in onCreateView
 * and must exist before loadNotes runs.
 */
package com.jalralor.showcase.ui1.planner.mynote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.obj.Exhibitor;
import com.jalralor.showcase.obj.Meeting;
import com.jalralor.showcase.obj.PosterSession;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.obj.Speaker;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardRecyclerView;
import com.jalralor.showcase.ui1.dialogs.CustomTextInputDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Acts as both the card row click listener and the dialog button listener, so the two callbacks
 * share the selected note.
 */
public class MyNoteListFragment extends BottomNavLinkedFragment implements MyNotesAdapter.onItemClickCallBack, CustomTextInputDialog.onButtonClickCallBack {
    private Activity activity;
    private CustomDetailCardRecyclerView sessionNotesView, meetingNotesView, posterSessionNotesView, exhibitorNotesView, attendeeNotesView, speakerNotesView;
    private AlertDialog alertDialog;
    /**
     * Set by onItemClick and read by onDialogButtonClick, so a dialog button press needs a note
     * tapped first.
     */
    private MyNote myNote;

    /**
     * This method gets called every time the fragment is being associated with the Activity
     * @param context Activity into which the fragment is being added
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saves the host activity early; onCreate falls back to getActivity if the context was not
        // an Activity.
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    /**
     * This method gets called every time the fragment is being created
     * @param savedInstanceState received parceled values from previous state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(activity == null){
            activity = getActivity();

        }
    }

    /**
     * This method gets called to create the fragment's view
     * @param inflater Used to inflate views in to the fragment
     * @param container The parent view this fragment is being attached to
     * @param savedInstanceState received parceled values from previous state
     * @return The View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v =  inflater.inflate(R.layout.fragment_v6_my_notes, container, false);
        sessionNotesView=v.findViewById(R.id.cv_my_notes_session);
        meetingNotesView=v.findViewById(R.id.cv_my_notes_meeting);
        posterSessionNotesView=v.findViewById(R.id.cv_my_notes_poster_session);
        exhibitorNotesView=v.findViewById(R.id.cv_my_notes_exhibitor);
        attendeeNotesView=v.findViewById(R.id.cv_my_notes_attendee);
        speakerNotesView=v.findViewById(R.id.cv_my_notes_speaker);

        return v;

    }

    /**
     * This method gets called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored into the view.
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState received parceled values from previous state
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notes load here rather than in onCreateView, after the view fields have been filled.
        loadNotes();
    }

    @Override
    public void onItemClick(MyNote myNote) {
        // Kept so onDialogButtonClick knows which note to save.
        this.myNote=myNote;
        CustomTextInputDialog customTextInputDialog=new CustomTextInputDialog(activity,myNote.getDatabaseKeyId(),100,"");
        customTextInputDialog.setOnButtonClickCallBack(this);
        alertDialog=customTextInputDialog.build();
        alertDialog.show();
    }

    @Override
    public void onDialogButtonClick(String input, boolean isDelete) {
        String keyId="",linkKey="";
        int bookmarkedType=-1;
        // Takes the bookmark type and item key from the note's item by its runtime class; if no
        // class matches, the type stays -1 and the link key stays empty.
        if(myNote.getObject() instanceof Exhibitor){
            bookmarkedType=((Exhibitor)myNote.getObject()).getBookmarkedType();
            keyId=((Exhibitor)myNote.getObject()).getKeyId();
            linkKey=keyId;
        }else if(myNote.getObject() instanceof SessionObject){
            bookmarkedType=((SessionObject)myNote.getObject()).getBookmarkedType();
            keyId=((SessionObject)myNote.getObject()).getSessionKeyId();
            linkKey=keyId;
        }else if(myNote.getObject() instanceof Attendee){
            bookmarkedType=((Attendee)myNote.getObject()).getBookmarkedType();
            keyId=((Attendee)myNote.getObject()).getKeyId();
            linkKey=keyId;
        }else if(myNote.getObject() instanceof Speaker){
            // Speakers get the fixed type 3, the same id the broker uses for speaker notes.
            bookmarkedType=3;
            keyId=((Speaker)myNote.getObject()).getKeyId();
            linkKey=keyId;
        }else if(myNote.getObject() instanceof PosterSession){
            bookmarkedType=((PosterSession)myNote.getObject()).getBookmarkedType();
            keyId=((PosterSession)myNote.getObject()).getSessionKeyId();
            linkKey=keyId;
        }  else if(myNote.getObject() instanceof Meeting){
            bookmarkedType=((Meeting)myNote.getObject()).getBookmarkedType();
            keyId=((Meeting)myNote.getObject()).getSessionKeyId();
            linkKey=keyId;
        }
        try {
            // URLEncoder turns spaces into "+", and those are changed to "%20"; for example "a
            // b+c" becomes "a%20b%2Bc", which decodeNote turns back into "a b+c".
            input= URLEncoder.encode(input, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Always sends the "update" action with the note's existing key_id, so the stored row is
        // updated in place.
        Bookmark.upsertNoteInDb(activity.getApplicationContext(),bookmarkedType,myNote.databaseKeyId,linkKey,input,"update");
        // Reload before dismissing, so the lists show the saved text; a new broker rereads the
        // database.
        loadNotes();
        alertDialog.dismiss();
    }

    private void loadNotes(){
        // A new broker per call, since a broker's maps hold the database state at the time it was
        // built.
        final MyNoteDataBroker myNoteDataBroker=new MyNoteDataBroker(activity);
        for(String typeString: myNoteDataBroker.getAllNoteTypes()){
            // A stored sub_type that is not an integer makes parseInt throw here.
            int type=Integer.parseInt(typeString);
            List<MyNote> myNoteList=myNoteDataBroker.getMyNotesByType(type);
            for(MyNote myNote: myNoteList){
                // Each load creates new MyNote objects, so every note is decoded exactly once
                // before display.
                myNote.decodeNote();
            }
            String sectionTitle=myNoteDataBroker.getSectionTitleByType(type);
            // A section is made visible whenever its type has note rows, even if every note was
            // blank and the list is empty; sections are never hidden again here, and unknown types
            // are skipped.
            if(type==1){
                sessionNotesView.setVisibility(View.VISIBLE);
                sessionNotesView.loadAsNotes(activity,sectionTitle,myNoteList,this);
            }else if(type==15){
                meetingNotesView.setVisibility(View.VISIBLE);
                meetingNotesView.loadAsNotes(activity,sectionTitle,myNoteList,this);
            }else if(type==13){
                posterSessionNotesView.setVisibility(View.VISIBLE);
                posterSessionNotesView.loadAsNotes(activity,sectionTitle,myNoteList,this);
            }else if(type==2){
                exhibitorNotesView.setVisibility(View.VISIBLE);
                exhibitorNotesView.loadAsNotes(activity,sectionTitle,myNoteList,this);
            }else if(type==12){
                attendeeNotesView.setVisibility(View.VISIBLE);
                attendeeNotesView.loadAsNotes(activity,sectionTitle,myNoteList,this);
            }else if(type==3){
                speakerNotesView.setVisibility(View.VISIBLE);
                speakerNotesView.loadAsNotes(activity,sectionTitle,myNoteList,this);
            }
        }
    }
}

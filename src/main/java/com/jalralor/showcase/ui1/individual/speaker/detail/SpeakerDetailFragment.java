/*
 * Lays out the speaker detail screen and fills it from its host, which must be a
 * SpeakerDetailActivity because onViewCreated casts to it. onCreateView installs the layout's
 * toolbar as the action bar and looks up the card views. onViewCreated then binds the profile,
 * bio, surveys, documents and sessions, and builds the action buttons. Tapping a session opens
 * that session's detail screen, and onResume refreshes the bookmark state shown in the session
 * list.
 */
package com.jalralor.showcase.ui1.individual.speaker.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.jalralor.showcase.R;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.detailbuttongroup.buttons.BookmarkButton;
import com.jalralor.showcase.detailbuttongroup.buttons.EmailButton;
import com.jalralor.showcase.detailbuttongroup.buttons.NoteButton;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.parent.DetailActivity;
import com.jalralor.showcase.setup.EmailFeatureSetup;
import com.jalralor.showcase.ui1.customviews.CustomDetailButtonView;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardRecyclerView;
import com.jalralor.showcase.ui1.customviews.CustomDetailCardSimpleText;
import com.jalralor.showcase.ui1.individual.share.ProfileCustomView;
import com.jalralor.showcase.ui1.session.SessionAdapter;
import com.jalralor.showcase.utils.ToolBarUtilsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SpeakerDetailFragment extends BottomNavLinkedFragment implements SessionAdapter.onItemClickCallBack {
    public static final String ARG_IS_TABLET = "ARG_IS_TABLET";
    private boolean isTablet = false;
    private final List<CustomButton> buttonList = new ArrayList<>();

    /**
     * Captured in onAttach, with getActivity in onCreate as a fallback. The view methods cast it
     * to DetailActivity and to SpeakerDetailActivity.
     */
    private Activity activity;
    private ProfileCustomView profileCustomView;
    private CustomDetailCardSimpleText customDetailCardSimpleText;
    private CustomDetailCardRecyclerView customDetailSpeakerRecyclerView;
    private CustomDetailCardRecyclerView surveyCustomView;
    private CustomDetailCardRecyclerView detailDocCustomView;
    private CustomDetailButtonView customDetailButtonView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity == null){
            activity = getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_v6_speaker_detail, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((DetailActivity) activity).setSupportActionBar(toolbar);
        Objects.requireNonNull(((DetailActivity) activity).getSupportActionBar()).setTitle("");
        ToolBarUtilsKt.setToolBarForDetail(((DetailActivity) activity).getSupportActionBar(), activity, -1);
        profileCustomView = view.findViewById(R.id.cv_profile);
        customDetailCardSimpleText = view.findViewById(R.id.cv_basic);
        customDetailSpeakerRecyclerView = view.findViewById(R.id.cv_speaker_sessions);
        surveyCustomView = view.findViewById(R.id.cv_survey);
        detailDocCustomView = view.findViewById(R.id.cv_docs);
        customDetailButtonView = view.findViewById(R.id.cv_buttons);
        // Raises the app bar above its sibling views in the parent, so it is drawn on top of them.
        view.findViewById(R.id.speaker_detail_app_bar).bringToFront();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SpeakerDetailActivity speakerDetailActivity = (SpeakerDetailActivity) activity;
        profileCustomView.bind(speakerDetailActivity.getSelectedSpeaker());
        //bio
        String bio = speakerDetailActivity.getSpeakerBio();
        customDetailCardSimpleText.setContent("Bio",bio,true);
        //survey
        surveyCustomView.loadAsSurvey("Detail", speakerDetailActivity.getSurveys());
        //docs
        detailDocCustomView.loadAsDocs(activity,"Documents",speakerDetailActivity.getDocs());
        //sessions
        customDetailSpeakerRecyclerView.loadAsSessions(activity,speakerDetailActivity.getSpeakerLabelDisplaySetup().getSessionsLabel(),speakerDetailActivity.getSpeakerSessions(),this);
        //buttons
        BookmarkButton bookmarkButton = new BookmarkButton(activity, 3,speakerDetailActivity.getSelectedSpeaker().getKeyId());
        NoteButton noteButton = new NoteButton(activity,3,speakerDetailActivity.getSelectedSpeaker().getKeyId());
        EmailButton emailButton = new EmailButton(activity,speakerDetailActivity.getSelectedSpeaker(),speakerDetailActivity.getSelectedSpeaker().getFirstName(),speakerDetailActivity.getSelectedSpeaker().getLastName());
        buttonList.add(bookmarkButton);
        buttonList.add(noteButton);
        EmailFeatureSetup emailFeatureSetup = new EmailFeatureSetup(activity.getApplicationContext(),2);
        if (emailFeatureSetup.hasEmailFunction()){
            buttonList.add(emailButton);
        }
        customDetailButtonView.setButtons(buttonList);
    }
    @Override
    public void onItemClick(SessionObject session) {
        session.openDetailActivity(activity);
    }

    @Override
    public void onResume() {
        // Reloads the bookmark marks in the session list on every resume, so a bookmark changed on
        // a session screen opened from here shows on return.
        super.onResume();
        customDetailSpeakerRecyclerView.reloadBookmarks();
    }
}

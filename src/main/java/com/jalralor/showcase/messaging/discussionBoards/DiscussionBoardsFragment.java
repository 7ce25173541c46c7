/*
 * Shows a two-column grid of Firestore discussion boards and switches between the boards the user
 * belongs to and public boards, with a local name search. On resume, reload checks login and
 * attendee status and calls getGroups. getGroups runs two room queries together, filters their
 * results through preprocessDiscussionBoard and rebuilds messagingObjectList, the list the adapter
 * renders. Taps come back through onMethodCallback, which dispatches on the item's class and
 * callback code. Depending on that code it switches lists, filters, opens a detail fragment, joins
 * a board or launches DiscussionBoardActivity. That activity is started with request code 132, and
 * its result can reopen a detail fragment before the list reloads.
 */
package com.jalralor.showcase.messaging.discussionBoards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.DiscussionBoardAdapter;
import com.jalralor.showcase.messaging.MessagingObject;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.DiscussionBoardMenu;
import com.jalralor.showcase.messaging.obj.ListDivider;
import com.jalralor.showcase.messaging.obj.SearchBar;
import com.jalralor.showcase.overscroll.OverScrollDecoratorHelper;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.ChildFragmentLayoutId;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.Toasts;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the adapter's callback target. Every item tap arrives in onMethodCallback, and the
 * fragment answers by editing messagingObjectList in place.
 */
public class DiscussionBoardsFragment extends BottomNavLinkedFragment implements DiscussionBoardAdapter.AdapterCallback {

    private static final String TAG = "DiscussionBoardsFragment";
    /**
     * Set in onCreate, so it is available before any query or write made from onCreateView onward.
     */
    FirebaseFirestore db;
    RecyclerView recyclerView;
    /**
     * Boards from the latest membership query, with status 2 only. preprocessDiscussionBoard also
     * uses it to drop these boards from the public list.
     */
    List<DiscussionBoard> myGroups = new ArrayList<>();
    /**
     * Public boards from the latest query, minus any already in myGroups. loadUserSearchResults
     * searches across both lists.
     */
    List<DiscussionBoard> availableGroups = new ArrayList<>();
    TextView textViewLoggedInMessage;
    DiscussionBoardAdapter discussionBoardAdapter;
    /**
     * Rows the grid shows: menu headers, dividers, a search bar and board items. It is handed to
     * the adapter at creation and is only changed in place here, each time followed by
     * notifyDataSetChanged.
     */
    ArrayList<MessagingObject> messagingObjectList = new ArrayList<>();
    GridLayoutManager gridLayoutManager;
    KeyKeeper keyKeeper;
    /**
     * Id of the container that holds this fragment, read in onViewCreated. Detail fragments are
     * added into that same container.
     */
    int childLayoutId;

    /**
     * MY_GROUPS and AVAILABLE_GROUPS are selectors passed to getGroups and compared with ==. Their
     * values only need to differ.
     */
    int MY_GROUPS = 2000;
    int AVAILABLE_GROUPS = 1000;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Firestore and the KeyKeeper are fetched before the view exists, because onCreateView may
        // already use keyKeeper to open a room.
        db = FirebaseFirestore.getInstance();
        keyKeeper = KeyKeeper.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussion_groups, container, false);
        textViewLoggedInMessage = view.findViewById(R.id.textView_logged_in_message);
        recyclerView = view.findViewById(R.id.recyclerView_discussion_groups);
        // Two spans per row. The lookup below lets some view types fill a whole row.
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView,0);
        discussionBoardAdapter = new DiscussionBoardAdapter(getActivity(),messagingObjectList,this);
        recyclerView.setAdapter(discussionBoardAdapter);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // view type 114 takes one column; 115-117 and 121 take the whole row
                switch (discussionBoardAdapter.getItemViewType(i)){
                    case 121:
                        return 2;
                    case 115:
                    case 116:
                    case 117:
                        return 2;
                    case 114:
                        return 1;
                    default:
                        return -1;
                }
            }
        });

        // When the fragment is opened with a roomID argument, it goes straight into that room. The
        // path is built under the current show key, for example showKey/Chat-Rooms/rooms/abc.
        Bundle roomArgs = this.getArguments();
        if (roomArgs != null && roomArgs.containsKey("roomID")) {
            enterDBByPath(keyKeeper.getShowKey() + "/Chat-Rooms/rooms/" + roomArgs.get("roomID"));
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the view to be attached to its parent, so it runs here rather than in
        // onCreateView. Transactions in onMethodCallback and onActivityResult rely on this id.
        childLayoutId = ChildFragmentLayoutId.Get(getActivity(), (((ViewGroup)getView().getParent())).getId());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onMethodCallback(MessagingObject obj) {
        if (obj.getClass().equals(DiscussionBoard.class)) {
            DiscussionBoard discussionBoard = (DiscussionBoard) obj;
            // Dismisses any open keyboard before a board tap opens or navigates anywhere.
            hideKeyboardwithoutPopulate(getActivity());
            switch (discussionBoard.getCallbackType()) {
                case 133: {
                    Fragment f = new DiscussionBoardDetailFragment();
                    Bundle b = new Bundle();
                    // The board is passed to the detail fragment as Gson JSON under a key that
                    // tells it to open without joining.
                    b.putString("open_discussion_board_detail", new Gson().toJson(discussionBoard));
                    f.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .addToBackStack(f.getClass().getSimpleName())
                            .add(childLayoutId, f, DiscussionBoardDetailFragment.class.getSimpleName())
                            .commit();
                    break;
                }
                case 132: {
                    enterDBByObject(discussionBoard);
                    break;
                }
                case 128: {
                    // A non-empty result from isRegisteredAttendee is treated as access granted,
                    // the same test reload uses. An empty result shows the no-access toast.
                    String notLoggedInReason = new FeaturePermission(getActivity().getApplicationContext()).isRegisteredAttendee(keyKeeper.getUserKey());

                    if (TextUtils.isEmpty(notLoggedInReason)) {
                        Toasts.noFeatureAccess(getActivity());
                    } else {
                        Fragment f = new DiscussionBoardDetailFragment();
                        Bundle b = new Bundle();
                        b.putString("open_and_join_discussion_board_detail", new Gson().toJson(discussionBoard));
                        f.setArguments(b);
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .addToBackStack(f.getClass().getSimpleName())
                                .add(childLayoutId, f, DiscussionBoardDetailFragment.class.getSimpleName())
                                .commit();
                        // The member record is written after the detail fragment is committed, and
                        // neither step waits for the other.
                        addUser(discussionBoard.getPath());
                    }
                    break;
                }
            }
        } else if (obj.getClass().equals(DiscussionBoardMenu.class)) {
            DiscussionBoardMenu viewTypeTitle = (DiscussionBoardMenu) obj;
            switch (viewTypeTitle.getCallbackType()) {
                case 118: {
                    getGroups(AVAILABLE_GROUPS);
                    break;
                }
                case 119: {
                    getGroups(MY_GROUPS);
                    break;
                }
                // Switches to search mode. The list becomes just this menu, a divider and an empty
                // search bar, and the empty-list message is hidden.
                case 120: {
                    textViewLoggedInMessage.setVisibility(View.GONE);
                    SearchBar searchBar = new SearchBar();
                    searchBar.setSearchString("");
                    messagingObjectList.clear();
                    messagingObjectList.add(viewTypeTitle);
                    messagingObjectList.add(new ListDivider());
                    messagingObjectList.add(searchBar);
                    discussionBoardAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (obj.getClass().equals(SearchBar.class)) {
            SearchBar searchBar = (SearchBar) obj;
            switch (searchBar.getCallbackType()) {
                case 122:{
                    // Typing filters the cached boards. Clearing the text removes the results but
                    // keeps the header rows.
                    if(!searchBar.getSearchString().isEmpty()) {
                        loadUserSearchResults(searchBar.getSearchString());
                    } else {
                        clearGroups();
                    }
                    break;
                }
                case 123: {
                    getGroups(MY_GROUPS);
                    break;
                }
            }
        }
    }

    /**
     * Removes only rows whose object id is 114, the board items, and leaves menus, dividers and
     * the search bar in place. An Iterator is used so that removing rows during the walk does not
     * throw.
     */
    public void clearGroups() {
        Iterator<MessagingObject> i = messagingObjectList.iterator();
        while (i.hasNext()) {
            MessagingObject o = i.next(); // must be called before you can call i.remove()
            if (o.getObjectId() == 114) {
                i.remove();
            }
        }
        discussionBoardAdapter.notifyDataSetChanged();
    }

    /**
     * Filters the cached myGroups and availableGroups by name without a new query. The local
     * availableGroups shadows the field and holds only the matches.
     */
    public void loadUserSearchResults(String searchString) {
        List<DiscussionBoard> availableGroups = new ArrayList<>();

        // Paths already added, so a board found in both cached lists is shown once.
        List<String> addedGroupDBChecklist = new ArrayList<>();
        List<DiscussionBoard> allGroups = new ArrayList<>();
        if (this.availableGroups != null && this.myGroups != null) {
            allGroups.addAll(this.availableGroups);
            allGroups.addAll(this.myGroups);
            for (DiscussionBoard ug : allGroups) {
                if (ug.getName() != null && !ug.getName().isEmpty()) {
                    // Matching ignores case and finds a substring anywhere in the name. For
                    // example, "Chess Club" matches "ch", and so does "Lunch". Boards with a null
                    // or empty name are skipped.
                    String groupName = ug.getName().toLowerCase();
                    searchString = searchString.toLowerCase();
                    // if the searchString occurs in the groupName, then go ahead and display it
                    if (!addedGroupDBChecklist.contains(ug.getPath()) && groupName.contains(searchString)) {
                        Log.v("fatal added", "group");
                        availableGroups.add(ug);
                        addedGroupDBChecklist.add(ug.getPath());
                    }
                }
            }
            // Old board rows are removed before the matches are added after the header rows, so
            // repeated searches do not pile up results.
            clearGroups();
            messagingObjectList.addAll(availableGroups);
            discussionBoardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reports whether any board row (object id 114) is on screen. getGroups uses it to show or
     * hide the "No groups available" text.
     */
    public boolean messagingObjectListHasGroups() {
        if (messagingObjectList == null)
            return false;
        for (int i = 0; i < messagingObjectList.size(); i++) {
            if (messagingObjectList.get(i).getObjectId() == 114) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no user key, getGroups only sets the no-access message and runs no query.
     */
    public void getGroups(final int groupType) {
        if (!TextUtils.isEmpty(keyKeeper.getUserKey())) {
            final String userKey = keyKeeper.getUserKey();

            final Task<QuerySnapshot> myGroups, availableGroups;

            // Two reads of the same rooms collection: rooms whose members array contains the user,
            // and rooms whose type is "public". They start at once and run in parallel.
            myGroups = db.collection(keyKeeper.getShowKey()).document("Chat-Rooms")
                    .collection("rooms")
                    .whereArrayContains("members", userKey).get();

            availableGroups = db.collection(keyKeeper.getShowKey()).document("Chat-Rooms")
                    .collection("rooms")
                    .whereEqualTo("type", "public").get();

            // whenAll succeeds only if both queries succeed, so getResult below is safe. If either
            // query fails, the failure listener runs and the list is left as it was.
            Tasks.whenAll(myGroups, availableGroups).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // The reply can arrive after the fragment has left its activity. In that case
                    // the result is dropped.
                    if (getActivity() == null) return;
                    QuerySnapshot myGroupsResult = myGroups.getResult(), availableGroupsResult = availableGroups.getResult();
                    DiscussionBoardsFragment.this.myGroups.clear();
                    DiscussionBoardsFragment.this.availableGroups.clear();

                    // The order matters. myGroups was just cleared, so myGroup matches nothing and
                    // all member boards with status 2 are kept. The public list is then built
                    // against the new myGroups, which drops boards the user already belongs to.
                    DiscussionBoardsFragment.this.myGroups = preprocessDiscussionBoard(myGroupsResult);
                    DiscussionBoardsFragment.this.availableGroups = preprocessDiscussionBoard(availableGroupsResult);

                    // The two lists never share a board, so this is the total number of distinct
                    // boards. For example, 1 member board plus 0 public boards gives 1, and no
                    // menu header is added.
                    int availableCount = DiscussionBoardsFragment.this.myGroups.size() + DiscussionBoardsFragment.this.availableGroups.size();

                    if (groupType == MY_GROUPS) {
                        messagingObjectList.clear();

                        if (availableCount > 1) {
                            DiscussionBoardMenu menu = new DiscussionBoardMenu();
                            // The header's callback code records which list is showing: 119 here
                            // for member boards, 118 below for public boards.
                            menu.setCallbackType(119);
                            messagingObjectList.add(menu);
                            messagingObjectList.add(new ListDivider());
                        }
                        messagingObjectList.addAll(DiscussionBoardsFragment.this.myGroups);
                        discussionBoardAdapter.notifyDataSetChanged();
                    } else if (groupType == AVAILABLE_GROUPS) {
                        messagingObjectList.clear();
                        if (availableCount > 1) {
                            DiscussionBoardMenu menu = new DiscussionBoardMenu();
                            menu.setCallbackType(118);
                            messagingObjectList.add(menu);
                            messagingObjectList.add(new ListDivider());
                        }
                        messagingObjectList.addAll(DiscussionBoardsFragment.this.availableGroups);
                        discussionBoardAdapter.notifyDataSetChanged();
                    }

                    if (messagingObjectListHasGroups()) {
                        textViewLoggedInMessage.setVisibility(View.GONE);
                    } else {
                        textViewLoggedInMessage.setVisibility(View.VISIBLE);
                        textViewLoggedInMessage.setText("No groups available");
                    }
                    // The keyboard is hidden after both success and failure, since a search may
                    // have left it open.
                    hideKeyboardwithoutPopulate(getActivity());
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    if (getActivity() == null) return;
                    Toast.makeText(getActivity(), "Failed to load", Toast.LENGTH_SHORT).show();
                    hideKeyboardwithoutPopulate(getActivity());
                }
            });
        } else {
            textViewLoggedInMessage.setText(R.string.no_feature_access);
        }
    }

    /**
     * Turns query documents into boards. It keeps only status 2, stores each document's full path,
     * replaces a null members list with an empty one, and sets inGroup when the members list
     * contains the current user's key.
     */
    public List<DiscussionBoard> preprocessDiscussionBoard(QuerySnapshot q) {
        List<DiscussionBoard> groups = new ArrayList<>();
        for (QueryDocumentSnapshot d : q) {
            DiscussionBoard discussionBoard = new DiscussionBoard();
            try {
                discussionBoard = d.toObject(DiscussionBoard.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (discussionBoard.getStatus() != 2) {
                continue;
            }
            // The path is what dedupes boards, identifies them in myGroup and locates them in
            // addUser, so it is set before any of those steps.
            discussionBoard.setPath(d.getReference().getPath());

            if (discussionBoard.getMembers() == null) {
                discussionBoard.setMembers(new ArrayList<String>());
            }

            discussionBoard.setInGroup(discussionBoard.getMembers().contains(keyKeeper.getUserKey()));

            if (!myGroup(discussionBoard)) {
                groups.add(discussionBoard);
            }

        }
        return groups;
    }

    /**
     * Compares by document path against the current myGroups field, not by object identity.
     */
    public boolean myGroup(final DiscussionBoard discussionBoard) {
        boolean inGroup = false;
        for (DiscussionBoard e : myGroups) {
            if (discussionBoard.getPath().equals(e.getPath())) {
                inGroup = true;
                break;
            }
        }
        return inGroup;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from DiscussionBoardActivity (request code 132) that end with RESULT_OK are
        // handled. Any such result reloads the list, whether or not a board came back.
        if (requestCode == 132 && resultCode == Activity.RESULT_OK) {
            // Throws if the result carries no extras. When the key is present, the returned JSON
            // board is opened in the detail fragment, just as a board tap with code 133 opens it.
            if (Objects.requireNonNull(data.getExtras()).containsKey("openDiscussionBoardDetails")) {
                String discussionBoardDetailsJS = data.getStringExtra("openDiscussionBoardDetails");
                DiscussionBoard discussionBoard = new Gson().fromJson(discussionBoardDetailsJS, DiscussionBoard.class);
                if (discussionBoard != null) {
                    Fragment f = new DiscussionBoardDetailFragment();
                    Bundle b = new Bundle();
                    b.putString("open_discussion_board_detail", new Gson().toJson(discussionBoard));
                    f.setArguments(b);
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .addToBackStack(f.getClass().getSimpleName())
                            .add(childLayoutId, f, DiscussionBoardDetailFragment.class.getSimpleName())
                            .commit();
                }
            }
            reload();
        }
    }

    /**
     * Creates or updates the user's record in the board's Members subcollection, keyed by user
     * key.
     */
    private void addUser(final String dbPath) {
        final DocumentReference ref = db.document(dbPath).collection("Members").document(keyKeeper.getUserKey());

        ref.get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot snapshot) {
                // An existing member type is kept. Otherwise the record gets "Attendee".
                String type = "Attendee";
                if (snapshot.contains("type")) {
                    type = (String) snapshot.get("type");
                }

                Map<String, Object> newMember = new ArrayMap<>();
                newMember.put("badgeID", keyKeeper.getUserBadgeID());
                newMember.put("name", keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName());
                newMember.put("type", type);
                newMember.put("user_key_id", keyKeeper.getUserKey());

                // Notify is written only for a new member, so a member's existing Notify setting
                // is not reset on rejoin.
                if (!snapshot.exists())
                    newMember.put("Notify", true);

                // The merge write changes only the fields in this map and keeps any others already
                // on the document. The outcome of the write is not observed.
                db.document(dbPath).collection("Members").document(keyKeeper.getUserKey()).set(newMember, SetOptions.merge());
            }
        });
    }

    /**
     * Opens the board in DiscussionBoardActivity as Gson JSON. Request code 132 routes the result
     * back to onActivityResult.
     */
    public void enterDBByObject(DiscussionBoard discussionBoard) {
        Intent intent = new Intent(getActivity(), DiscussionBoardActivity.class);
        intent.putExtra("discussion_board", new Gson().toJson(discussionBoard));
        startActivityForResult(intent, 132);
    }

    /**
     * Loads one board document by full path and then opens it the same way enterDBByObject does.
     * The path is set from the document reference because it is not a stored field. A missing
     * document does nothing.
     */
    public void enterDBByPath(String path) {
        db.document(path).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {
                if (getActivity() == null) return;
                if (documentSnapshot.exists()) {
                    DiscussionBoard communityFeedItem = documentSnapshot.toObject(DiscussionBoard.class);
                    communityFeedItem.setPath(documentSnapshot.getReference().getPath());
                    Intent intent = new Intent(getActivity(), DiscussionBoardActivity.class);
                    intent.putExtra("discussion_board", new Gson().toJson(communityFeedItem));
                    startActivityForResult(intent, 132);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Failed to find discussion", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called from onResume and after an activity result. A logged-in registered attendee gets the
     * member board list; otherwise the message explains whether login or feature access is
     * missing.
     */
    public void reload() {
        FeaturePermission featurePermission = new FeaturePermission(getActivity());
        if (featurePermission.isLoggedIn() && !TextUtils.isEmpty(featurePermission.isRegisteredAttendee(keyKeeper.getUserKey()))) {
            getGroups(MY_GROUPS);
        } else {
            if (!featurePermission.isLoggedIn()) {
                textViewLoggedInMessage.setText(R.string.please_login);
            } else if (TextUtils.isEmpty(featurePermission.isRegisteredAttendee(keyKeeper.getUserKey()))) {
                textViewLoggedInMessage.setText(R.string.no_feature_access);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from a board or a detail
        // screen.
        reload();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the keyboard when the fragment leaves the screen so it does not stay over the
        // next screen.
        hideKeyboardwithoutPopulate(getActivity());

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

    /**
     * Static, and act must not be null. The keyboard is hidden only when a view has focus and is
     * attached to a window; otherwise nothing happens.
     */
    public static void hideKeyboardwithoutPopulate(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && act.getCurrentFocus() != null && act.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Pops the top entry of the activity's back stack, which is whatever was added last, and not
     * necessarily this fragment.
     */
    public void killFragment(){
        getActivity().getSupportFragmentManager().popBackStack();
    }
}

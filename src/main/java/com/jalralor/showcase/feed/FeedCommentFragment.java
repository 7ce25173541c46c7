/*
 * Shows one feed post with its likes and comments, and lets the signed-in user add, edit and
 * delete comments, like or flag the post, or delete it. The post arrives as JSON in the fragment
 * arguments. onResume calls loadSelectedPost, which wires the reply button and requests the post.
 * The response comes back through AwsCallCompleted, which rebuilds rootObjectList as the post, an
 * optional likes block and an optional comments block. Row taps from AmazingAdapter2 arrive in
 * onMethodCallback and are routed by view type, editing state lives in commentIdToEdit and
 * commentToEditIndex, and onStop hands the locally updated post back to FeedFragment.
 */
package com.jalralor.showcase.feed;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.feed.Utils.Utils;
import com.jalralor.showcase.feed.obj.Comment;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.feed.obj.PostLikes;
import com.jalralor.showcase.feed.webservices.FeedCalls;
import com.jalralor.showcase.feed.webservices.FeedWebservice;
import com.jalralor.showcase.obj.AwsCallObj;
import com.jalralor.showcase.obj.Separator;
import com.jalralor.showcase.obj.root.RootObject;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.jalralor.showcase.zz.AmazingAdapter2;
import com.jalralor.showcase.zz.AwsAuthentication;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterCallback so rows report taps here, and AwsCallCompleted so the post request
 * made in loadSelectedPost delivers its response to this instance; the comment add, edit and
 * delete requests use their own anonymous callbacks instead.
 */
public class FeedCommentFragment extends BottomNavLinkedFragment implements AmazingAdapter2.AdapterCallback, AwsAuthentication.AwsCallCompleted {
    LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    EditText editTextAddComment;
    TextView textViewCharLimitIndicator;
    View rootView;
    Post post;
    Button buttonCommentReply;
    /**
     * Rebuilt from scratch by each AwsCallCompleted and passed to the adapter with updateList; it
     * is null until the first response arrives, and editComment, stopEditingComment and
     * scrollToCell index into it.
     */
    List<RootObject> rootObjectList;
    AmazingAdapter2 amazingAdapter;
    /**
     * Initial empty list handed to the adapter constructor; all later content reaches the adapter
     * through updateList.
     */
    private List<RootObject> rootObjects = new ArrayList<>();
    FeedCalls feedCalls = new FeedCalls();
    /**
     * True while the input holds more than 250 characters; the reply button refuses to send while
     * it is set.
     */
    boolean charCountThreshold;
    /**
     * Set by a successful add, then consumed by the next AwsCallCompleted, which scrolls to the
     * last row and resets it.
     */
    boolean scrollAfterRefresh = false;
    /**
     * Id of the comment being edited, or -1 when the reply button should add a new comment
     * instead.
     */
    int commentIdToEdit = -1;
    /**
     * Position in rootObjectList of the row showing "Editing ...", read by stopEditingComment to
     * restore it; it only matters while commentIdToEdit is not -1.
     */
    int commentToEditIndex = 0;

    private FeaturePermission featurePermission;

    @Override
    public void onMethodCallback(@NonNull RootObject Object) {
        if (Object instanceof Post) {
            Post myPost = (Post) Object;

            switch (myPost.getViewType()) {
                // Opens the delete dialog for the post.
                case 1:
                    if (!featurePermission.check(true)) return;
                    openPostOptions(myPost);
                    break;
                // Sends a like call with false plus a Firebase like notification, then reloads the
                // post so the likes block is rebuilt.
                case 3:
                    if (!featurePermission.check(true)) return;
                    feedCalls.makeLikeCall(myPost.getId(), false, getActivity());
                    feedCalls.sendLikeToFirebase(getActivity().getApplicationContext(), myPost);
                    loadSelectedPost();
                    break;
                // Same like call but with true and without a Firebase notification, followed by a
                // reload.
                case 4:
                    if (!featurePermission.check(true)) return;
                    feedCalls.makeLikeCall(myPost.getId(), true, getActivity());
                    loadSelectedPost();
                    break;
                // Cases 5 and 6 each send a flag call and show the flag dialog, with the two
                // boolean arguments swapped between them.
                case 5:
                    if (!featurePermission.check(true)) return;
                    feedCalls.makeFlagCall(myPost.getId(), false, getActivity());
                    new Utils().flagDialog(true, getActivity());
                    break;
                case 6:
                    if (!featurePermission.check(true)) return;
                    feedCalls.makeFlagCall(myPost.getId(), true, getActivity());
                    new Utils().flagDialog(false, getActivity());
                    break;
                // Opens the poster's attendee entry from their badge id.
                case 7:
                    if (!featurePermission.hasAttendeeListAccess()) return;
                    AttendeeFromBadge.get(myPost.getUserPosting().getUser().getBadgeId(), getActivity(), true);
                    break;
            }

        } else if (Object instanceof Comment) {

            Comment comment = (Comment) Object;

            switch (comment.getViewType()) {
                // Opens the edit and delete menu, or the report menu, for the comment.
                case 1:
                    if (!featurePermission.check(true)) return;
                    processCommentClick(comment);
                    break;
                case 2:
                    if (!featurePermission.hasAttendeeListAccess()) return;
                    AttendeeFromBadge.get(comment.getUser().getBadgeId(), getActivity(), true);
                    break;
            }

        } else if (Object instanceof PostLikes) {

            if (!featurePermission.hasAttendeeListAccess()) return;
            PostLikes likes = (PostLikes) Object;
            AttendeeFromBadge.get(likes.getViewType(), getActivity(), true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_feed_add_comment, container, false);
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);

        final Activity activity = getActivity();
        // Toolbar setup runs only inside FeedDetailActivity, because setSupportActionBar is called
        // on that activity type; elsewhere the toolbar stays as inflated.
        if (activity instanceof FeedDetailActivity) {
            FeedDetailActivity a = (FeedDetailActivity) activity;
            a.setSupportActionBar(toolbar);
            ActionBar actionBar = a.getSupportActionBar();
            Objects.requireNonNull(actionBar);
            actionBar.setTitle("");
            StatusBarUtilsKt.setTransparentStatusBar(activity, Theme.getInstance(activity).getThemeColorTop());
            ToolBarUtilsKt.setToolBarTheme(toolbar, Theme.getInstance(activity).getThemeColorTop());
            ToolBarUtilsKt.displayUpButton(actionBar, true, activity.getApplicationContext(), Theme.getInstance(activity));
        }

        //GET SELECTED POST
        final Bundle arguments = getArguments();
        // The post is parsed with Gson from the JSON string stored under "post"; loadSelectedPost
        // and the response handler dereference post directly, so it must be set here.
        if (arguments != null) {
            String postString = arguments.getString("post", "");
            post = new Gson().fromJson(postString, Post.class);
        }

        recyclerView = rootView.findViewById(R.id.listView_list_fragment);
        recyclerView.setBackgroundColor(Color.WHITE);
        editTextAddComment = rootView.findViewById(R.id.editText_add_comment);
        textViewCharLimitIndicator = rootView.findViewById(R.id.textView_char_limit_indicator);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_feed);
        buttonCommentReply = rootView.findViewById(R.id.button_comment_reply);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);

        featurePermission = new FeaturePermission(getActivity());

        editTextAddComment.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            // Recomputes the counter on every change; for example, 260 characters shows
            // "Characters left:  -10" in red and sets charCountThreshold, while trimming back to
            // 250 shows 0 in gray and clears it.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                String counterText = "Characters left:  " + (250 - editTextAddComment.getText().length());
                textViewCharLimitIndicator.setText(counterText);
                if (editTextAddComment.length() > 250) {
                    textViewCharLimitIndicator.setTextColor(Color.RED);
                    charCountThreshold = true;
                } else {
                    textViewCharLimitIndicator.setTextColor(Color.GRAY);
                    charCountThreshold = false;
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter starts on the empty rootObjects list and reports taps to this fragment
        // through onMethodCallback.
        amazingAdapter = new AmazingAdapter2(getActivity(), rootObjects, this);
        recyclerView.setAdapter(amazingAdapter);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh empties the current list so old rows vanish before
                // loadSelectedPost fetches the post again.
                rootObjectList.clear();
                amazingAdapter.notifyDataSetChanged();
                //UPDATE POST
                loadSelectedPost();
            }
        });
        // set swipe refresh as refreshing by default
        if (!mSwipeRefreshLayout.isRefreshing()) {
            // The spinner shows from the start and stays on until AwsCallCompleted handles the
            // first response triggered from onResume.
            mSwipeRefreshLayout.setRefreshing(true);
        }

    }

    /**
     * Requests the post from the server and reinstalls the reply button listener on each call;
     * without internet access it returns at once, so the button has no listener until a load has
     * run online.
     */
    public void loadSelectedPost() {
        if (!InternetHelper.isInternetAccessible(Objects.requireNonNull(getActivity())))
            return;

        //--------------------------//reply/add interfaces------------------------//
        //call comment via button
        buttonCommentReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!featurePermission.check(true)) return;

                // An over-limit draft is rejected with a toast and left in the input.
                if (charCountThreshold) {
                    Toast.makeText(getActivity(), "Please shorten comment", Toast.LENGTH_SHORT).show();
                } else {
                    if (!InternetHelper.isInternetAccessible(Objects.requireNonNull(getActivity())))
                        return;

                    //CHECK IF USER REGISTERED
                    String userBadge = KeyKeeper.getInstance(getActivity()).getUserBadgeID();
                    User user = new User(getActivity().getApplicationContext());
                    // A badge id that is null, empty or "0" counts as not registered, even when
                    // the user is logged in.
                    if (!user.isLoggedIn() || userBadge == null || userBadge.isEmpty() || userBadge.equals("0")) {
                        //PROMPT TO LOGIN OR REGISTER

                        Toast toast = Toast.makeText(getActivity(), "Please login and register to comment", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    } else {
                        if (editTextAddComment.getText() != null && editTextAddComment.getText().length() > 0) {
                            String commentBody = editTextAddComment.getText().toString();
                            // commentIdToEdit decides between adding a new comment and replacing
                            // the one chosen through editComment.
                            if (commentIdToEdit < 0) {
                                //IF NOT EDITING AN EXISTING COMMENT
                                addPostComment(commentBody, post);
                                editTextAddComment.setText("");
                                // Records the current user in the post's local commentsBy list, so
                                // the copy handed to FeedFragment in onStop includes the new
                                // comment.
                                addToCommentsBy();

                            } else {
                                //IF EDITING AN EXISTING COMMENT
                                editPostComment(commentBody, post, commentIdToEdit, getActivity());
                                editTextAddComment.setText("");
                            }

                            //RELOAD POST WITH SMALL DELAY
                            final Handler handler = new Handler();
                            // Reloads after 500 ms so the list picks up the new or changed
                            // comment; this runs in addition to any reload started by the request
                            // callbacks.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadSelectedPost();
                                }
                            }, 500);

                            //HIDE KEYBOARD
                            hideKeyboard(getActivity());
                        } else {
                            Toast.makeText(getActivity(), "Add a comment please", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Runs after every branch past the internet check, including the
                    // not-registered one, so any pending edit is dropped and the next send adds a
                    // new comment.
                    editTextAddComment.clearFocus();
                    commentIdToEdit = -1;
                }
            }
        });

        //LOAD POST
        AwsCallObj callObj = new AwsCallObj();
        JSONObject object = new JSONObject();
        // Request for the current post; its response goes to this fragment's AwsCallCompleted,
        // which rebuilds the list.
        callObj.setPath(700);
        callObj.setType(1);
        try {
            // A JSONException is only logged, so the request is still sent with whatever
            // parameters were set.
            object.put("post_id", post.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callObj.setParameters(object);
        AwsCallObj parms = new FeedWebservice(getActivity()).setAwsCallProperties(callObj);
        new AwsAuthentication.CallAwsApiCallback(parms, this, getActivity()).execute();

    }

    /**
     * Sends a new comment for the post and separately writes a comment notification document to
     * Firestore; neither of the two waits for the other.
     */
    private void addPostComment(String post_comment, final Post post) {
        AwsCallObj callObj = new AwsCallObj();
        JSONObject object = new JSONObject();
        // The text is Java-escaped first and then URL-encoded, so a line break becomes a backslash
        // and n, and then "%5Cn", while a space becomes "+"; this encoded string is also what goes
        // into the Firestore message.
        post_comment = StringEscapeUtils.escapeJava(post_comment);
        try {
            post_comment = URLEncoder.encode(post_comment, "UTF-8");
            object.put("post_id", post.getId());
            object.put("comment", post_comment);
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        callObj.setPath(300);
        callObj.setType(2);
        callObj.setParameters(object);
        final AwsCallObj parms = new FeedWebservice(getActivity()).setAwsCallProperties(callObj);
        new AwsAuthentication.CallAwsApiCallback(parms, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String data) {
                // The response "-1" counts as failure; any other response arms scrollAfterRefresh,
                // so the reload started by the reply button scrolls to the bottom.
                if (!data.equals("-1")) {
                    scrollAfterRefresh = true;
                } else {
                    Toast.makeText(getActivity(), "error, try again later", Toast.LENGTH_SHORT).show();
                }
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, getActivity()).execute();
        // Turned on after the request is queued; the callback turns it off whether the request
        // succeeded or not.
        mSwipeRefreshLayout.setRefreshing(true);

        //COMMENT NOTIFICATION TO FIREBASE--------------------------------------
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        KeyKeeper keyKeeper = KeyKeeper.getInstance(getContext());
        Map<String, Object> map = new HashMap<>();
        // The notification carries the post's commentsBy and likeBy lists as they stand at this
        // moment, the poster's badge, the commenter's name and badge from KeyKeeper, and the type
        // "Comment".
        map.put("commentedBy", post.getUserPosting().getCommentsBy());
        map.put("likeBy", post.getUserPosting().getLikesBy());
        map.put("message", post_comment);
        map.put("postID", post.getId());
        map.put("postedBY", post.getUserPosting().getUser().getBadgeId());
        map.put("posterName", keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName());
        map.put("type", "Comment");
        map.put("userCommenting", keyKeeper.getUserBadgeID());
        // Documents go into the "Notifications" subcollection of the "Show-Feed" document, inside
        // the collection named by the show key; the outcome is only logged.
        db.collection(keyKeeper.getShowKey()).document("Show-Feed").collection("Notifications").add(map)
                .addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {
                        Log.d("commentNotifications1", "DocumentSnapshot written with ID: " + documentReference.getId());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.w("commentNotifications1", "Error adding document", e);
                    }
                });

    }

    /**
     * Sends the replacement text for comment_id; unlike addPostComment, the text is URL-encoded
     * without Java escaping, and no Firestore notification is written.
     */
    public void editPostComment(String post_comment, Post post, int comment_id, Activity context) {
        AwsCallObj callObj = new AwsCallObj();
        JSONObject object = new JSONObject();
        try {
            object.put("post_id", post.getId());
            object.put("comment_id", comment_id);
            object.put("comment", URLEncoder.encode(post_comment, "UTF-8"));
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        callObj.setPath(300);
        callObj.setType(3);
        callObj.setParameters(object);
        AwsCallObj parms = new FeedWebservice(context.getApplicationContext()).setAwsCallProperties(callObj);
        new AwsAuthentication.CallAwsApiCallback(parms, new AwsAuthentication.AwsCallCompleted() {
            @Override
            public void AwsCallCompleted(String data) {
                // Any response, including a failure, ends the spinner and triggers a reload.
                mSwipeRefreshLayout.setRefreshing(false);
                loadSelectedPost();
            }
        }, getActivity()).execute();

        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void scrollToCell() {
        // Posted to the view's queue so the scroll runs after the rebuilt list is handed to the
        // adapter; it targets the last row of rootObjectList.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(rootObjectList.size() - 1);
            }
        });
    }

    /**
     * Shows an action menu only for logged-in users, and only for comments with a known author
     * badge; the comment's author gets Edit, Delete and Cancel, and anyone else gets Report and
     * Cancel.
     */
    private void processCommentClick(final Comment comment) {
        //check if logged in
        User user = new User(getActivity().getApplicationContext());
        if (!user.isLoggedIn()) {
            return;
        }
        // ---------------------Check if comment belongs to logged in user---------------//
        if (comment == null || comment.getUser() == null ||comment.getUser().getBadgeId() == null)
            return;
        String commentBadgeId = comment.getUser().getBadgeId();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Ownership is decided by comparing the comment's badge id with the stored badge id of the
        // current user.
        if (commentBadgeId.equals(KeyKeeper.getInstance(getActivity()).getUserBadgeID())) {
            builder.setItems(new String[]{"Edit", "Delete", "Cancel"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    switch (which) {
                        case 0:
                            editComment(comment);
                            break;
                        case 1:
                            deleteComment(comment);
                            break;
                    }
                }
            });
        } else {
            builder.setItems(new String[]{"Report", "Cancel"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    switch (which) {
                        case 0:
                            break;
                        case 1:
                            break;
                    }
                }
            });
        }
        builder.show();
    }

    /**
     * Puts a comment into edit mode: any earlier edit is reverted first, then the comment's text
     * moves into the input and its row shows "Editing ..." until the reply button sends the
     * change.
     */
    private void editComment(Comment comment) {
        if (commentIdToEdit != -1) {
            stopEditingComment();
        }
        showKeyboard();
        for (int i = 0; i < rootObjectList.size(); i++) {
            // Only rows whose object id is 985 are cast to Comment, so the post, separator and
            // likes rows are skipped; the match itself is by comment id.
            if (rootObjectList.get(i).getObjectId() == 985) {
                if (((Comment) rootObjectList.get(i)).getCommentId() == comment.getCommentId()) {
                    commentToEditIndex = i;
                    editTextAddComment.setText(comment.getComment());
                    // This changes the Comment object itself, so the original text now lives only
                    // in the input box.
                    comment.setComment("Editing ...");
                    rootObjectList.set(i,comment);
                    amazingAdapter.updateList(rootObjectList);
                    amazingAdapter.notifyDataSetChanged();
                    commentIdToEdit = comment.getCommentId();
                }
            }
        }
    }

    /**
     * Restores the row at commentToEditIndex from whatever is now in the input, which is the
     * original text unless the user changed it, then clears the input and leaves edit mode.
     */
    private void stopEditingComment() {
        Comment revertComment = (Comment) rootObjectList.get(commentToEditIndex);
        revertComment.setComment((editTextAddComment.getText().toString()));
        editTextAddComment.setText("");
        rootObjectList.set(commentToEditIndex, revertComment);
        amazingAdapter.updateList(rootObjectList);
        commentIdToEdit = -1;
    }

    /**
     * Deletes a comment on the server; an edit in progress is reverted first so the row at
     * commentToEditIndex does not keep showing "Editing ...".
     */
    private void deleteComment(final Comment comment) {
        if (commentIdToEdit != -1) {
            stopEditingComment();
        }

        if (InternetHelper.isInternetAccessible(getActivity())) {
            AwsCallObj callObj = new AwsCallObj();
            JSONObject object = new JSONObject();
            try {
                object.put("post_id", post.getId());
                object.put("delete_comment_id", comment.getCommentId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callObj.setPath(300);
            callObj.setType(4);
            callObj.setParameters(object);
            AwsCallObj parms = new FeedWebservice(getActivity()).setAwsCallProperties(callObj);
            mSwipeRefreshLayout.setRefreshing(true);
            // The callback runs removeFromCommentsBy and a reload regardless of the response
            // content.
            new AwsAuthentication.CallAwsApiCallback(parms, new AwsAuthentication.AwsCallCompleted() {
                @Override
                public void AwsCallCompleted(String data) {
                    removeFromCommentsBy();
                    loadSelectedPost();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }, getActivity()).execute();
        } else {
            Toast.makeText(getActivity(), "No internet connection", Toast.LENGTH_SHORT).show();
        }
        editTextAddComment.clearFocus();
    }

    /**
     * Appends the current user's badge id to the post's commentsBy list; it does nothing when the
     * post has no user posting or no list.
     */
    private void addToCommentsBy() {
        if (post.getUserPosting() != null && post.getUserPosting().getCommentsBy() != null) {
            List<String> commentsBy = post.getUserPosting().getCommentsBy();
            commentsBy.add(KeyKeeper.getInstance(getActivity()).getUserBadgeID());
            post.getUserPosting().setCommentsBy(commentsBy);
        }
    }

    /**
     * Drops the final entry of the post's local commentsBy list after a delete, mirroring
     * addToCommentsBy; it acts only when the post has a user posting and a list.
     */
    private void removeFromCommentsBy() {
        if (post.getUserPosting() != null && post.getUserPosting().getCommentsBy() != null) {
            List<String> commentsBy = post.getUserPosting().getCommentsBy();
            commentsBy.remove(commentsBy.size() - 1);
            post.getUserPosting().setCommentsBy(commentsBy);
        }
    }

    /**
     * Offers Delete and Cancel for the post; choosing Cancel does nothing.
     */
    public void openPostOptions(final Post post) {
        if (post != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setItems(new String[]{"Delete", "Cancel"}, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The 'which' argument contains the index position
                    switch (which) {
                        case 0:
                            deletePost(post);
                            break;
                        case 1:
                            break;
                    }
                }
            });
            builder.show();
        }
    }

    public void deletePost(final Post post) {
        // Deletion is delegated to a new FeedFragment instance, then the host activity finishes
        // with RESULT_OK.
        new FeedFragment().deletePost(post, getActivity());
        Objects.requireNonNull(getActivity()).setResult(Activity.RESULT_OK);
        Objects.requireNonNull(getActivity()).finish();
    }

    //HIDE KEYBOARD
    public void hideKeyboard(Activity activity) {
        // Hides the soft keyboard using the window token of the focused view, or of a fresh View
        // when nothing has focus; nothing happens if the input service is unavailable.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard() {
        // Focuses the comment input and selects its text, so the first keystroke replaces it.
        editTextAddComment.requestFocus();
        editTextAddComment.selectAll();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on every resume, which also reinstalls the reply listener after returning from
        // another screen.
        loadSelectedPost();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hands the post, with its local commentsBy and likes changes, to the FeedFragment
        // registered under its class name, if one is found, through updatePostInRootObjectList.
        FeedFragment feedFragment = (FeedFragment) getFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
        if (feedFragment != null)
            feedFragment.updatePostInRootObjectList(post);
    }

    @Override
    public void AwsCallCompleted(String data) {
        Post postResponse = new Post();
        try {
            // If parsing throws, postResponse stays the empty Post created above; the null checks
            // below also cover a null result.
            postResponse = new Gson().fromJson(data, Post.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        //----look up the poster's image key in the local db----//
        try {
            // The poster's keyId from the local show database becomes the post's image url; a
            // failed lookup is only logged, and the image stays as it was.
            Cursor cursor = DatabaseHelper.getInstance(getActivity()).db.rawQuery(QueryLibrary.ShowDb.with(getActivity()).getKeyIdByBadgeQuery(post.getUserPosting().getUser().getBadgeId()), null);
            try {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            String keyId = cursor.getString(cursor.getColumnIndex("keyId"));
                            post.setUserImageUrl(keyId);
                        }
                    }
                    cursor.close();
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable e2) {
                        e.addSuppressed(e2);
                    }
                }
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //----rebuild the list starting with the post, with the likes the server has now----//
        if (postResponse != null && postResponse.getUserPosting() != null && postResponse.getUserPosting().getLikesBy() != null
                && post.getUserPosting() != null) {
            // Only the likes list is taken from the response; the post row itself stays the
            // locally held post.
            post.getUserPosting().setLikesBy(postResponse.getUserPosting().getLikesBy());
        }
        // A new list object is made each time, so the adapter sees it only after updateList below.
        this.rootObjectList = new ArrayList<>();
        rootObjectList.add(post);
        amazingAdapter.notifyDataSetChanged();
        //add likes by if present
        if (post.getUserPosting() != null && post.getUserPosting().getLikesBy() != null &&
                post.getUserPosting().getLikesBy().size() > 0) {
            List<String> likesBy = post.getUserPosting().getLikesBy();
            // The likes block is a "Likes" separator plus one PostLikes row, which holds the
            // likers mapped through getPostLikesUsersKeyId.
            LinkedHashMap<String, String> postLikes = new Utils().getPostLikesUsersKeyId(likesBy, getActivity());
            PostLikes postlikes = new PostLikes();
            postlikes.setLikes(postLikes);
            Separator separator1 = new Separator("Likes");
            separator1.setAddDividerLine(false);
            rootObjectList.add(separator1);
            rootObjectList.add(postlikes);
            amazingAdapter.notifyDataSetChanged();
        }
        //add comments if present
        if (postResponse != null && postResponse.getUserPosting() != null && postResponse.getUserPosting().getComments() != null && postResponse.getUserPosting().getComments().size() > 0) {
            List<Comment> comments = postResponse.getUserPosting().getComments();
            List<Comment> comments1 = new Utils().setCommentUserImageUrls(comments, getActivity());
            Separator separator = new Separator("Comments");
            separator.setAddDividerLine(false);
            rootObjectList.add(separator);
            rootObjectList.addAll(comments1);
        }
        //hide refreshbar
        if (mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        amazingAdapter.updateList(rootObjectList);
        amazingAdapter.notifyDataSetChanged();

        // Consumed here, so only the next rebuild after a successful add scrolls to the bottom.
        if (scrollAfterRefresh) {
            scrollToCell();
            scrollAfterRefresh = false;
        }

    }

    public void killFragment() {
        // Removes the top entry of the activity's fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}

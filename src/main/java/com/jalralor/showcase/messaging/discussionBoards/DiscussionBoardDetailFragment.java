/*
 * Shows the detail screen for one discussion board as a single list: the board itself at index 0,
 * a participant-count row at index 1, then one row per member, all held in messagingObjectList and
 * drawn by a DiscussionBoardAdapter. The board arrives as JSON in the fragment arguments.
 * onCreateView reads the current user's membership from the board's Firestore "Members"
 * subcollection, fills in the board entry and then loads the participants. Taps in the adapter
 * come back through onMethodCallback, which joins, leaves, mutes, opens or edits the board; each
 * successful edit reloads the whole list. Changing the board image runs a dialog, a camera or
 * gallery result in onActivityResult, EXIF rotation of the shared bitmap field, a JPEG upload to
 * Firebase Storage, and an update of the board's groupImage field.
 */
package com.jalralor.showcase.messaging.discussionBoards;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.DiscussionBoardAdapter;
import com.jalralor.showcase.messaging.MessagingObject;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.DiscussionBoardParticipant;
import com.jalralor.showcase.messaging.obj.DiscussionBoardParticipantCount;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.overscroll.OverScrollDecoratorHelper;
import com.jalralor.showcase.parent.BottomNavLinkedFragment;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.AttendeeFromBadge;
import com.jalralor.showcase.utils.FeaturePermission;
import com.jalralor.showcase.utils.FileUtils;
import com.jalralor.showcase.utils.Toasts;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Registers itself as the adapter's callback so that row taps are routed back here. All Firestore
 * paths are built from refDiscussionBoard.getPath(), so a board must have been parsed from the
 * arguments before the view is created.
 */
public class DiscussionBoardDetailFragment extends BottomNavLinkedFragment implements DiscussionBoardAdapter.AdapterCallback {

    private static final String TAG = "DiscussionBoardDetailFragment";


    /**
     * Set in onCreate. Every read and write below goes through it, so none of them may run before
     * onCreate.
     */
    FirebaseFirestore db;
    /**
     * Supplies the current user's key, badge ID and name. The key is the member document id under
     * "Members", and the badge ID is stored in that document's badgeID field.
     */
    KeyKeeper keyKeeper = KeyKeeper.getInstance(getActivity());
    RecyclerView recyclerView;

    /**
     * This list instance is shared with the adapter. Index 0 holds the board, index 1 the count
     * row, and every later entry with objectId 125 is a participant. Each change to the list must
     * be followed by notifyDataSetChanged.
     */
    ArrayList<MessagingObject> messagingObjectList = new ArrayList<>();
    /**
     * The board shown on this screen. Its path is the Firestore document path, and its name,
     * description and image are updated locally after a successful edit so that reload shows the
     * new values.
     */
    DiscussionBoard refDiscussionBoard;
    DiscussionBoardAdapter discussionBoardAdapter;

    /**
     * Holds the last "Notify" value read from the current user's own member document during
     * getParticipants.
     */
    boolean notify;

    /**
     * Shared between onActivityResult, which decodes and rotates the image, and uploadImage, which
     * compresses it. It is reset at the start of every activity result, so a failed pick leaves
     * nothing to upload.
     */
    Bitmap bitmap;
    /**
     * Download URL of the last upload. The success handler of updateBoardImageUrl reads this field
     * again to update the local board.
     */
    String addedImageUrl;
    /**
     * Holds an absolute file path, not a URI string. startCameraActivity sets it before the camera
     * is launched, and the TAKE_IMAGE branch of onActivityResult reads the file back from it.
     */
    String capturedImageUri;
    String imageAbsolutePath;
    /**
     * Request code for the gallery chooser, told apart from TAKE_IMAGE in onActivityResult.
     */
    public static final int PICK_IMAGE = 110;
    /**
     * Used both as the camera request code and as the camera permission request code.
     */
    public static final int TAKE_IMAGE = 100;
    /**
     * The image dialog's views are kept in fields because onActivityResult runs after
     * editBoardImage has returned, and it needs them to show the preview and reveal the save
     * button.
     */
    RelativeLayout relativeLayoutCaptureImage;
    RelativeLayout relativeLayoutSelectImage;
    RelativeLayout relativeLayoutSaveImage;
    RelativeLayout relativeLayoutCancelButton;
    ImageView imageViewAddedImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = FirebaseFirestore.getInstance();

        // Both keys are checked independently. If both are present, the second parse replaces the
        // first, and the user is also joined to the board.
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("open_discussion_board_detail")) {
                String discussionBoardJson = (String) b.get("open_discussion_board_detail");
                refDiscussionBoard = new Gson().fromJson(discussionBoardJson, DiscussionBoard.class);
            }
            if (b.containsKey("open_and_join_discussion_board_detail")) {
                String discussionBoardJson = (String) b.get("open_and_join_discussion_board_detail");
                refDiscussionBoard = new Gson().fromJson(discussionBoardJson, DiscussionBoard.class);
                // The join runs asynchronously, and its success calls getDiscussionBoardDetail.
                // The board can therefore be fetched twice, once from here and once from
                // onCreateView.
                addUser(refDiscussionBoard.getPath());
            }
        }
    }

    @Override
    public void onMethodCallback(MessagingObject messagingObject) {
        FeaturePermission featurePermission = new FeaturePermission(getActivity());
        // Dispatches on the exact runtime class, because equals rejects subclasses. A participant
        // row opens that attendee's profile, looked up from the badge ID.
        if (messagingObject.getClass().equals(DiscussionBoardParticipant.class)) {
            Attendee attendee = (Attendee) AttendeeFromBadge.get(((DiscussionBoardParticipant) messagingObject).getBadgeId(), getActivity(), true);
            Attendee.open(attendee, getActivity());
        } else if (messagingObject.getClass().equals(DiscussionBoard.class)) {
            DiscussionBoard discussionBoard = (DiscussionBoard) messagingObject;
            // Each callback type maps to one action, and unlisted types do nothing. For 126 and
            // 127 the local muted flag is the inverse of the stored Notify value: 126 sets muted
            // to true and writes Notify false, and 127 does the reverse.
            switch (discussionBoard.getCallbackType()) {
                case 126:
                    refDiscussionBoard.setGroupMuted(true);
                    // Only the user's member document is written, and there is no reload. The
                    // header's flag was already changed on the line above, so the row reflects it
                    // once the adapter redraws.
                    updateUserMuteValue(discussionBoard.getPath(), false);
                    break;
                case 127:
                    refDiscussionBoard.setGroupMuted(false);
                    updateUserMuteValue(discussionBoard.getPath(), true);
                    break;
                case 128:
                    // Joining needs a non-empty feature id for the user's key. TextUtils.isEmpty
                    // treats null and "" alike, and either one stops the join with a toast before
                    // anything is written.
                    String featureId = featurePermission.isRegisteredAttendee(keyKeeper.getUserKey());
                    if (TextUtils.isEmpty(featureId)) {
                        Toasts.noFeatureAccess(getActivity());
                        return;
                    }
                    addUser(discussionBoard.getPath());
                    break;
                case 129:
                    // Leaving deletes the user's member documents and then reloads the detail.
                    removeUser(discussionBoard.getPath());
                    break;
                case 132:
                    // Opens refDiscussionBoard, not the object the callback passed in, so the
                    // flags loaded by this screen travel along with it.
                    enterDiscussionBoard(refDiscussionBoard);
                    break;
                case 134:
                    editBoardImage();
                    break;
                case 135:
                    editBoardTitle();
                    break;
                case 136:
                    editBoardDescription();
                    break;
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussion_board_detail, container, false);
        recyclerView = view.findViewById(R.id.recyclerView_db_detail);
        // The adapter is created with the same list instance, so the async loaders below only need
        // to mutate the list and notify.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        int orientation = 0;
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, orientation);

        discussionBoardAdapter = new DiscussionBoardAdapter(getActivity(), messagingObjectList, this);
        recyclerView.setAdapter(discussionBoardAdapter);

        // Loading starts only after the adapter is attached, because every callback in the load
        // chain calls notifyDataSetChanged on it.
        getDiscussionBoardDetail();

        return view;
    }

    private void getDiscussionBoardDetail() {
        // This is the same object as refDiscussionBoard, not a copy, so every flag set below also
        // changes the field. Setting objectId to 124 keeps it apart from the entries with objectId
        // 125 that are counted and removed as participants.
        DiscussionBoard discussionBoard = refDiscussionBoard;
        discussionBoard.objectId = 124;

        // Two reads run in sequence. A query on badgeID gives membership and in-room state, and
        // then a direct read of the document keyed by the user key gives the Notify and type
        // values.
        db.document(refDiscussionBoard.getPath())
                .collection("Members")
                .whereEqualTo("badgeID", keyKeeper.getUserBadgeID())
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // An empty result means the user is not a member. If several documents share the
                // badge ID, only the first one is used.
                if (queryDocumentSnapshots.getDocuments().size() > 0) {
                    DocumentSnapshot documentSnapshot = queryDocumentSnapshots.getDocuments().get(0);
                    discussionBoard.setInGroup(true);

                    if (documentSnapshot.contains("Notify")) {
                        discussionBoard.setGroupMuted((Boolean) documentSnapshot.get("Notify"));
                    }

                    if (documentSnapshot.contains("currentlyInRoom")) {
                        discussionBoard.setUserActive((Boolean) documentSnapshot.get("currentlyInRoom"));
                    }
                } else {
                    discussionBoard.setInGroup(false);
                }
                // get the moderator status of the user
                db.document(refDiscussionBoard.getPath())
                        .collection("Members")
                        .document(keyKeeper.getUserKey())
                        .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot userDocumentSnapshot) {
                        // This later read overrides the muted value set from the badge query. It
                        // stores muted as the inverse of Notify, which matches the way callback
                        // types 126 and 127 write it.
                        if (userDocumentSnapshot.exists()) {
                            if (userDocumentSnapshot.contains("Notify")) {
                                discussionBoard.setGroupMuted(!(Boolean) userDocumentSnapshot.get("Notify"));
                            }
                            if (userDocumentSnapshot.contains("type")) {
                                // Only the exact, case-sensitive string "Moderator" grants
                                // moderator status. Any other type value clears it.
                                discussionBoard.setGroupModerator(userDocumentSnapshot.get("type").equals("Moderator"));
                            }
                        }
                        // Keeps the board at index 0. After reload has emptied the list, the size
                        // is 0 and the board is inserted; on a repeat load without clearing, the
                        // old board entry is replaced in place.
                        if (messagingObjectList.size() > 0) {
                            messagingObjectList.set(0, discussionBoard);
                        } else {
                            messagingObjectList.add(0, discussionBoard);
                        }
                        discussionBoardAdapter.notifyDataSetChanged();
                        // Participant rows are stripped before they are fetched again, so repeated
                        // loads do not duplicate them. The count row at index 1 survives, and
                        // getParticipants replaces it.
                        clearParticipants();
                        getParticipants();
                    }
                });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only the first query has a failure handler. If the second read fails, the list
                // is simply left as it was.
                displayToast("Failed to create discussion board user");
            }
        });
    }

    public void getParticipants() {
        // Members are ordered by the name field. A Firestore orderBy also leaves out any document
        // that lacks that field.
        db.document(refDiscussionBoard.getPath())
                .collection("Members")
                .orderBy("name")
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                List<DiscussionBoardParticipant> discussionBoardParticipants = new ArrayList<>();
                // A null snapshot returns before the count row is written, so the list keeps
                // whatever it held.
                if (queryDocumentSnapshots == null) {
                    return;
                }
                for (DocumentChange dc : queryDocumentSnapshots.getDocumentChanges()) {
                    Attendee attendee;
                    String badgeId;
                    // A document is skipped if it lacks currentlyInRoom or badgeID, if the badge
                    // ID is empty, or if the badge does not resolve to an Attendee. Skipped
                    // documents add nothing to the count.
                    if (dc.getDocument().contains("currentlyInRoom") &&
                            dc.getDocument().contains("badgeID")) {
                        badgeId = (String) dc.getDocument().get("badgeID");
                        if (TextUtils.isEmpty(badgeId)) {
                            continue;
                        } else {
                            attendee = (Attendee) AttendeeFromBadge.get(badgeId, getActivity(), true);
                            if (attendee == null) {
                                continue;
                            }
                        }
                    } else {
                        continue;
                    }
                    DiscussionBoardParticipant participant = new DiscussionBoardParticipant();

                    switch (dc.getType()) {
                        case ADDED:
                            // Any existing row for the same badge is dropped first, so a badge
                            // never has two rows. The fresh row is collected in a local list and
                            // appended later.
                            removeParticipant(badgeId);
                            // The cast and unboxing depend on currentlyInRoom holding a Boolean.
                            // Its presence was checked above.
                            if ((Boolean) dc.getDocument().get("currentlyInRoom")) {
                                participant.setParticipantActive(true);
                            } else {
                                participant.setParticipantActive(false);
                            }
                            participant.setImageUrl(attendee.getImageURL());
                            participant.setParticipantName(attendee.getFirstName() + " " + attendee.getLastName());
                            participant.setParticipantJobTitle(attendee.getJobTitle());
                            participant.setParticipantCompany(attendee.getCompanyName());
                            participant.setBadgeId(badgeId);

                            discussionBoardParticipants.add(participant);

                            // Only the current user's own member document updates the notify
                            // field.
                            if (badgeId.equals(keyKeeper.getUserBadgeID())) {
                                if (dc.getDocument().contains("Notify")) {
                                    Map<String, Object> map = dc.getDocument().getData();
                                    notify = (Boolean) map.get("Notify");
                                }
                            }
                            break;
                        // A modified member is rebuilt exactly as an added one, replacing its old
                        // row.
                        case MODIFIED:
                            removeParticipant(badgeId);
                            if ((Boolean) dc.getDocument().get("currentlyInRoom")) {
                                participant.setParticipantActive(true);
                            } else {
                                participant.setParticipantActive(false);
                            }
                            participant.setImageUrl(attendee.getImageURL());
                            participant.setParticipantName(attendee.getFirstName() + " " + attendee.getLastName());
                            participant.setParticipantJobTitle(attendee.getJobTitle());
                            participant.setParticipantCompany(attendee.getCompanyName());
                            participant.setBadgeId(badgeId);

                            discussionBoardParticipants.add(participant);

                            if (badgeId.equals(keyKeeper.getUserBadgeID())) {
                                if (dc.getDocument().contains("Notify")) {
                                    Map<String, Object> map = dc.getDocument().getData();
                                    notify = (Boolean) map.get("Notify");
                                }
                            }
                            break;
                        // A removed member loses its row, and nothing is added back.
                        case REMOVED:
                            removeParticipant(badgeId);
                            break;
                    }
                }

                DiscussionBoardParticipantCount discussionBoardParticipantCount = new DiscussionBoardParticipantCount();
                // The count is the participants already in the list plus the new ones. Example:
                // right after clearParticipants the list holds 0 participants, so three valid
                // members give 3, and a member skipped for an empty badge is not counted.
                discussionBoardParticipantCount.setCount(getParticipantCount() + discussionBoardParticipants.size());

                // The board is added before this method is called, so a size above 1 means a count
                // row already sits at index 1 and is replaced. Otherwise the count row is
                // appended, landing at index 1.
                if (messagingObjectList.size() > 1) {
                    messagingObjectList.set(1, discussionBoardParticipantCount);
                } else {
                    messagingObjectList.add(discussionBoardParticipantCount);
                }
                // Participants follow the count row in the order the name query returned them.
                messagingObjectList.addAll(discussionBoardParticipants);
                discussionBoardAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Walks the whole list and counts the entries carrying the participant objectId 125.
     */
    private int getParticipantCount() {
        int count = 0;
        for (MessagingObject messagingObject : messagingObjectList) {
            if (messagingObject.getObjectId() == 125) {
                count++;
            }
        }
        return count;
    }

    /**
     * The user's existing member document is read first so that a stored type such as "Moderator"
     * is kept rather than reset to "Attendee".
     */
    private void addUser(String dbPath) {
        db.document(dbPath).collection("Members")
                .document(keyKeeper.getUserKey())
                .get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
            @Override
            public void onSuccess(DocumentSnapshot documentSnapshot) {

                String dbMemberUserType;
                if (documentSnapshot.contains("type")) {
                    dbMemberUserType = (String) documentSnapshot.get("type");
                } else {
                    dbMemberUserType = "Attendee";
                }

                Map<String, Object> mapAttendee = new ArrayMap<>();
                mapAttendee.put("badgeID", keyKeeper.getUserBadgeID());
                mapAttendee.put("name", keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName());
                mapAttendee.put("type", dbMemberUserType);
                mapAttendee.put("user_key_id", keyKeeper.getUserKey());
                // Notify is added only for a new member. Because the write merges, an existing
                // member who rejoins with Notify false keeps false.
                if (!documentSnapshot.exists()) {
                    // user is not a member of the board, set notify default to true
                    mapAttendee.put("Notify", true);
                }

                // create or update the user's entry in the members collection
                db.document(dbPath).collection("Members")
                        .document(keyKeeper.getUserKey())
                        .set(mapAttendee, SetOptions.merge())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                // Reloads the board entry and participants so the join shows up.
                                getDiscussionBoardDetail();
                            }
                        });
            }
        });
    }

    private void enterDiscussionBoard(DiscussionBoard discussionBoard) {
        Intent intent = new Intent(getActivity(), DiscussionBoardActivity.class);
        // The board is serialized with its current flags, so the next activity sees the membership
        // and mute state loaded here.
        intent.putExtra("discussion_board", new Gson().toJson(discussionBoard));
        startActivityForResult(intent, 132);
    }

    /**
     * Writes only the Notify field, with merge, so the member's other fields stay as they are. No
     * listener is attached, and the caller has already flipped the local flag.
     */
    private void updateUserMuteValue(String dbPath, boolean b) {
        Map<String, Object> mapUserMute = new ArrayMap<>();
        mapUserMute.put("Notify", b);
        db.document(dbPath).collection("Members")
                .document(keyKeeper.getUserKey())
                .set(mapUserMute, SetOptions.merge());
    }

    /**
     * Looks up the member documents by badge ID rather than by user key.
     */
    private void removeUser(String dbPath) {
        db.document(dbPath)
                .collection("Members")
                .whereEqualTo("badgeID", keyKeeper.getUserBadgeID())
                .get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                // Each matching document is deleted, and a reload is started once per match. An
                // empty result does neither.
                for (DocumentSnapshot documentSnapshot : queryDocumentSnapshots) {
                    documentSnapshot.getReference().delete();
                    getDiscussionBoardDetail();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                displayToast("Failed to remove user from discussion board");
            }
        });
    }

    /**
     * Only entries carrying objectId 125 are cast to DiscussionBoardParticipant and compared by
     * badge ID. The adapter is notified after each removal.
     */
    private void removeParticipant(String badgeId) {
        for (int i = 0; i < messagingObjectList.size(); i++) {
            MessagingObject currentObj = messagingObjectList.get(i);
            if (currentObj.getObjectId() == 125) {
                if (((DiscussionBoardParticipant) currentObj).getBadgeId().equals(badgeId)) {
                    messagingObjectList.remove(i);
                    discussionBoardAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    protected void editBoardTitle() {
        // The dialog is built around an empty FrameLayout, and the layout is inflated into it
        // after create, so the views are found through the dialog's inflater.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        FrameLayout frameLayout = new FrameLayout(getActivity());
        dialogBuilder.setView(frameLayout);
        final AlertDialog alertDialog = dialogBuilder.create();
        View mView = alertDialog.getLayoutInflater().inflate(R.layout.alert_dialog_discussion_group_title, frameLayout);
        final EditText editText = (EditText) mView.findViewById(R.id.editText_title);
        final RelativeLayout relativeLayoutSaveTitle = (RelativeLayout) mView.findViewById(R.id.relativeLayout_save_button);
        final RelativeLayout relativeLayoutCancelButton = (RelativeLayout) mView.findViewById(R.id.relativeLayout_cancel_button);
        // Pre-fills the field with the current name so an edit starts from it.
        editText.setText(refDiscussionBoard.getName());
        relativeLayoutSaveTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty title is rejected with a toast, and the dialog stays open. The
                // Firestore update changes only the name field.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    db.document(refDiscussionBoard.getPath())
                            .update("name", editText.getText().toString())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // The local copy is updated before reload, which clears the
                                    // list and fetches again from refDiscussionBoard.
                                    refDiscussionBoard.setName(editText.getText().toString());
                                    reload();
                                    alertDialog.cancel();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    displayToast("There was a problem editing title");
                                }
                            });
                } else {
                    displayToast("Title cannot be empty");
                }
            }
        });
        relativeLayoutCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
        // The window exists only after show, so the transparent background is applied afterwards
        // and only if a window is present.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    protected void editBoardImage() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        FrameLayout frameLayout = new FrameLayout(getActivity());
        dialogBuilder.setView(frameLayout);
        final AlertDialog alertDialog = dialogBuilder.create();
        // The views are stored in fields, not locals, because onActivityResult fills the preview
        // after this method has returned.
        View mView = alertDialog.getLayoutInflater().inflate(R.layout.alert_dialog_edit_image, frameLayout);

        relativeLayoutCaptureImage = (RelativeLayout) mView.findViewById(R.id.relativeLayout_add_image_from_camera);
        relativeLayoutSelectImage = (RelativeLayout) mView.findViewById(R.id.relativeLayout_add_image_from_drawer);
        relativeLayoutSaveImage = (RelativeLayout) mView.findViewById(R.id.relativeLayout_save_image_button);
        relativeLayoutCancelButton = (RelativeLayout) mView.findViewById(R.id.relativeLayout_close);
        imageViewAddedImage = (ImageView) mView.findViewById(R.id.imageView_db_image);

        // With no group image set, a placeholder is shown. Both branches center-crop the image and
        // then round its corners by 25 pixels.
        if (TextUtils.isEmpty(refDiscussionBoard.getGroupImage())) {
            Glide.with(getActivity()).load(R.drawable.group_image_placeholder)
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(25)))
                    .into(imageViewAddedImage);
        } else {
            Glide.with(getActivity()).load(refDiscussionBoard.getGroupImage())
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(25)))
                    .into(imageViewAddedImage);
        }
        relativeLayoutCaptureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCameraActivity();
            }
        });
        relativeLayoutSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image MIME type, wrapped in a chooser, returns the
                // picked image under PICK_IMAGE.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });
        relativeLayoutSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload uses whatever bitmap the last activity result left. The dialog closes
                // at once while the upload continues, and a null bitmap produces the error toast.
                uploadImage();
                alertDialog.cancel();
            }
        });
        relativeLayoutCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    protected void editBoardDescription() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        FrameLayout frameLayout = new FrameLayout(getActivity());
        dialogBuilder.setView(frameLayout);
        final AlertDialog alertDialog = dialogBuilder.create();
        View mView = alertDialog.getLayoutInflater().inflate(R.layout.alert_dialog_discussion_group_description, frameLayout);
        final EditText editText = (EditText) mView.findViewById(R.id.editText_description);
        final RelativeLayout relativeLayoutSaveTitle = (RelativeLayout) mView.findViewById(R.id.relativeLayout_save_button);
        final RelativeLayout relativeLayoutCancelButton = (RelativeLayout) mView.findViewById(R.id.relativeLayout_cancel_button);
        // Works like editBoardTitle but edits the description field and rejects an empty
        // description.
        editText.setText(refDiscussionBoard.getDescription());
        relativeLayoutSaveTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    db.document(refDiscussionBoard.getPath())
                            .update("description", editText.getText().toString())
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // The local description is updated first so the reload shows
                                    // it.
                                    refDiscussionBoard.setDescription(editText.getText().toString());
                                    reload();
                                    alertDialog.cancel();
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    displayToast("There was a problem editing description");
                                }
                            });
                } else {
                    displayToast("Description can not be empty");
                }
            }
        });
        relativeLayoutCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, including cancelled ones, so a cancelled pick cannot upload an
        // older image.
        bitmap = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_IMAGE) {
                if (data.getData() == null) {
                    return;
                }
                // URIs whose string contains "external" are decoded through a file descriptor, and
                // all others through an input stream. A failure in either leaves bitmap null, and
                // the method returns below.
                if (data.getData().toString().contains("external")) {
                    try {
                        bitmap = getBitmapFromUri(data.getData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(data.getData()));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
                if (bitmap == null) {
                    return;
                }

                try {
                    // The URI must resolve to a file path. An empty path returns with the bitmap
                    // already decoded but with no preview shown and the save button still hidden.
                    String path = FileUtils.getPath(getActivity(), data.getData());
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    File imgFile = new File(path);
                    // Rotation is applied only when the file exists on disk. The preview loads the
                    // original URI, not the rotated bitmap.
                    if (imgFile.exists()) {
                        setBitmapOrientation(imgFile.getAbsolutePath());

                    }
                    Glide.with(getActivity()).load(data.getData())
                            .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(25)))
                            .into(imageViewAddedImage);
                    relativeLayoutSaveImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == TAKE_IMAGE) {
                try {
                    // Reads back the path that was chosen before the camera was launched. If the
                    // camera wrote no file, nothing is shown and bitmap stays null.
                    File imgFile = new File(capturedImageUri);
                    if (imgFile.exists()) {
                        bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.fromFile(imgFile));
                        imageAbsolutePath = imgFile.getAbsolutePath();

                        // The bitmap is rotated before the preview, so here the preview does show
                        // the rotated image.
                        setBitmapOrientation(imageAbsolutePath);

                        Glide.with(getActivity()).load(bitmap)
                                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(25)))
                                .into(imageViewAddedImage);
                        relativeLayoutSaveImage.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void uploadImage() {
        // The last path segment names the storage folder. For example, a path "Boards/abc" gives
        // "private-messages_photos/abc/<millis>.jpg".
        String sendMessageId = refDiscussionBoard.getPath().substring(refDiscussionBoard.getPath().lastIndexOf('/') + 1);
        sendMessageId = sendMessageId.trim();
        final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("private-messages_photos/" + sendMessageId + "/" + System.currentTimeMillis() + ".jpg");
        if (bitmap == null) {
            displayToast("There was an error sending your image, please try again later");
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 25 keeps the upload small at the cost of image quality.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
        byte[] compressedImageBytes = baos.toByteArray();

        storageRef.putBytes(compressedImageBytes).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                displayToast("There was an error sending your image, please try again later");
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The download URL is requested only after the upload succeeds, and only a
                // successful, non-null URL leads to the Firestore update. A failed URL fetch shows
                // nothing.
                if (taskSnapshot != null) {
                    storageRef.getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(@NonNull Task<Uri> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                addedImageUrl = task.getResult().toString();
                                updateBoardImageUrl(addedImageUrl);
                            }
                        }
                    });
                }
            }
        });
    }

    private void updateBoardImageUrl(String url) {
        // Writes only the groupImage field. On success, the local board takes the addedImageUrl
        // field's value, which here matches url, and the list is reloaded.
        db.document(refDiscussionBoard.getPath())
                .update("groupImage", url)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        refDiscussionBoard.setGroupImage(addedImageUrl);
                        reload();
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                displayToast("There was an error sending your image, please try again later");
            }
        });
    }

    private void startCameraActivity() {
        int permissionCamera = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (permissionCamera == PackageManager.PERMISSION_GRANTED) {
            // The file is named by the current milliseconds and placed in the public Pictures
            // directory.
            String file = System.currentTimeMillis() + ".jpg";
            File newfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + file);

            // The path is stored before launch. With EXTRA_OUTPUT the camera writes to the given
            // URI, and onActivityResult reads the image from this path.
            capturedImageUri = newfile.getAbsolutePath();

            Uri outputFileUri = Uri.fromFile(newfile);

            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intentCamera, TAKE_IMAGE);
        } else {
            // Without the permission, only the request is made and the camera is not launched. A
            // later tap, once permission is granted, starts it.
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, TAKE_IMAGE);
        }
    }

    /**
     * Rotates the bitmap field in place, so the image must already be decoded. The angle comes
     * from the EXIF data of the file at imagePath.
     */
    private void setBitmapOrientation(String imagePath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the EXIF data cannot be read, the orientation stays 0. That matches no rotation case,
        // so the image is left as it is, as are mirrored orientations.
        int orientation = 0;
        if (ei != null) {
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        }
        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                // Example: a 640x480 photo tagged ROTATE_90 becomes a 480x640 upright bitmap.
                bitmap = rotateImage(bitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bitmap, 270);
                break;

            case ExifInterface.ORIENTATION_NORMAL:
            default:
                break;
        }
    }

    public void reload() {
        // Clears the board, the count and every participant, and notifies the adapter, so stale
        // rows disappear before getDiscussionBoardDetail rebuilds the list from index 0.
        messagingObjectList.clear();
        discussionBoardAdapter.notifyDataSetChanged();
        getDiscussionBoardDetail();
    }

    public static Bitmap rotateImage(Bitmap source, float angle) {
        // The rotation matrix is applied over the full source rectangle with filtering on. The
        // result is the returned bitmap, and the source is not reassigned.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        // Opens the URI read-only and decodes from its descriptor. A decode failure returns null,
        // which onActivityResult treats as no image.
        ParcelFileDescriptor parcelFileDescriptor = getActivity().getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    private void displayToast(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // Shows the toast at the top center of the screen instead of the default position.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
    }

    public void clearParticipants() {
        // Removing through the iterator avoids a ConcurrentModificationException. Only participant
        // entries go, so the board and count rows stay.
        Iterator<MessagingObject> i = messagingObjectList.iterator();
        while (i.hasNext()) {
            MessagingObject mo = i.next(); // must be called before you can call i.remove()
            if (mo.getObjectId() == 125) {
                i.remove();
            }
        }
        discussionBoardAdapter.notifyDataSetChanged();
    }

    /**
     * These lifecycle overrides only delegate to the superclass. Every Firestore read in this
     * class is a one-shot get, so there are no listeners to attach or detach here.
     */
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
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

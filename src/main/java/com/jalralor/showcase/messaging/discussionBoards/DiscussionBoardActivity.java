/*
 * Shows one discussion board as a chat screen: the board arrives as JSON in the launching intent,
 * the newest 20 messages stream in live from its Firestore "messages" subcollection, and older
 * pages of 20 load as the user scrolls toward the top. Outgoing text is written straight to
 * Firestore. A picked or captured image is first uploaded to Firebase Storage, and only then is a
 * message carrying its download URL written. All incoming messages go through preprocessMessage
 * and then addMessage, addMessageWithoutTimestamp or replaceMessage, which keep
 * messagingObjectList sorted newest-first for a reversed RecyclerView; document paths serve as
 * message identity for de-duplication. onCreate must run before onStart, since onStart clears the
 * list and calls getMessages, which needs db and the static discussionBoard.
 */
package com.jalralor.showcase.messaging.discussionBoards;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.DiscussionBoardAdapter;
import com.jalralor.showcase.messaging.MessagingImageDetailActivity;
import com.jalralor.showcase.messaging.MessagingObject;
import com.jalralor.showcase.messaging.MessagingValues;
import com.jalralor.showcase.messaging.obj.DiscussionBoard;
import com.jalralor.showcase.messaging.obj.Message;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.overscroll.OverScrollDecoratorHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.AttendeeFromUserKey;
import com.jalralor.showcase.utils.DisplayTime;
import com.jalralor.showcase.utils.FileUtils;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * Implements the adapter callback so taps on a message image or a sender picture inside a list row
 * come back to onMethodCallback.
 */
@SuppressWarnings("deprecation")
public class DiscussionBoardActivity extends AppCompatActivity implements DiscussionBoardAdapter.AdapterCallback {

    /**
     * Static, so it is shared by every instance: set true in onStart, false in onStop, and read by
     * other code through isActivityActive.
     */
    static boolean active;

    RelativeLayout relativeLayoutEditText, relativeLayoutAddedImage, relativeLayoutTimeMessage;
    CardView cardViewNewMessageAlert;
    LinearLayout linearLayoutBackButton;
    ImageView imageViewAddImageButton, imageViewCaptureImageButton, imageViewRemoveAddedImage, imageViewAddedImage;
    EditText editTextMessage;
    TextView textViewSendButton, textViewDiscussionBoardName, textViewTimeMessage;
    View viewTopNav;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    KeyKeeper keyKeeper;
    MessagingValues messagingValues;
    String discussionBoardName;
    /**
     * Static so that getConversationPath can read it without an instance; each onCreate that has
     * the intent extra overwrites it.
     */
    static DiscussionBoard discussionBoard;

    FirebaseFirestore db;
    /**
     * lastVisible is the paging cursor (the oldest document fetched so far) and is null until
     * addOnScrollListener copies initialLastVisible into it; initialLastVisible is the oldest
     * document of the latest live snapshot.
     */
    DocumentSnapshot lastVisible, initialLastVisible;

    /**
     * The image waiting to be sent; while it is non-null, sendMessage takes the upload path and
     * the text watcher colours the send button as active.
     */
    Bitmap bitmap;
    /**
     * Download URL of the uploaded image, set only after the upload succeeds, read by
     * uploadMessage(true) and then cleared.
     */
    String addedImageUrl;

    DiscussionBoardAdapter discussionBoardAdapter;
    /**
     * Kept sorted newest-first, so index 0 is the newest message; with the reversed layout, index
     * 0 is drawn at the bottom.
     */
    ArrayList<MessagingObject> messagingObjectList = new ArrayList<>();
    /**
     * Built in a field initializer with the activity as its context; reverse layout is switched on
     * in onCreate.
     */
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    /**
     * isScrolling is armed by a touch drag and disarmed as soon as an older page is requested;
     * isLastItemReached stops paging once a page comes back with fewer than 20 documents.
     */
    boolean isScrolling, isLastItemReached;

    ListenerRegistration registration1, registration2;
    /**
     * Document paths of messages already put through addMessage, checked so the same document is
     * never added twice; cleared in onStart.
     */
    ArrayList<String> messageCount = new ArrayList<>();

    /**
     * Paths of messages first seen with a null timestamp, held until a MODIFIED event delivers
     * their server time.
     */
    List<String> timelessMessages;

    //photo
    public static final int TAKE_IMAGE = 100;
    /**
     * Request codes for onActivityResult; TAKE_IMAGE also serves as the request code for the
     * camera permission request.
     */
    public static final int PICK_IMAGE = 110;
    /**
     * Holds a plain file-system path, not a URI string; set by startCameraActivity and read when
     * the TAKE_IMAGE result comes back.
     */
    String capturedImageUri;
    String imageAbsolutePath;

    /**
     * Binds the views, applies the theme colour, parses the board from the intent, wires every
     * listener and sets a default activity result; loading messages is left to onStart.
     */
    @SuppressLint("ObsoleteSdkInt")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discussion_group_activity);
        viewTopNav = findViewById(R.id.view_top_nav);
        relativeLayoutEditText = findViewById(R.id.relativeLayout_edit_text_bottom_bar);
        relativeLayoutTimeMessage = findViewById(R.id.relativeLayout_time_message);
        textViewDiscussionBoardName = findViewById(R.id.textView_board_name);
        editTextMessage = findViewById(R.id.editText_message);
        textViewSendButton = findViewById(R.id.textView_send);
        textViewTimeMessage = findViewById(R.id.textView_time_message);
        linearLayoutBackButton = findViewById(R.id.linearLayout_back);
        imageViewAddImageButton = findViewById(R.id.imageView_add_image_button);
        imageViewCaptureImageButton = findViewById(R.id.imageView_camera_button);
        imageViewAddedImage = findViewById(R.id.imageView_added_image);
        imageViewRemoveAddedImage = findViewById(R.id.imageView_remove_added_image);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        relativeLayoutAddedImage = findViewById(R.id.relativeLayout_added_image);
        cardViewNewMessageAlert = findViewById(R.id.cardView_new_message_alert);
        keyKeeper = KeyKeeper.getInstance(getApplicationContext());
        messagingValues = new MessagingValues(getApplicationContext());
        recyclerView = findViewById(R.id.recyclerview_message_list_fragment);
        timelessMessages = new ArrayList<>();
        // One result intent, reused: it carries discussionBoardPath by default, and tapping the
        // board name swaps that extra for openDiscussionBoardDetails.
        final Intent data = new Intent();


        Theme theme = Theme.getInstance(getApplicationContext());
        // The status bar colour can only be set on API 21 and above, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(theme.getThemeColorTop());
        }
        viewTopNav.setBackgroundColor(theme.getThemeColorTop());
        viewTopNav.bringToFront();
        // Pull-to-refresh stays off; older messages are loaded by the scroll listener instead.
        swipeRefreshLayout.setEnabled(false);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Without the "discussion_board" extra there is no board to show, so the activity finishes
        // and returns before any later line touches discussionBoard.
        if (getIntent().getStringExtra("discussion_board") != null) {
           String json = getIntent().getStringExtra("discussion_board");
           discussionBoard = new Gson().fromJson(json, DiscussionBoard.class);
           discussionBoardName = discussionBoard.getName();
        }
        else {
            finish();
            return;
        }

        textViewDiscussionBoardName.setText(discussionBoardName);
        // Needs discussionBoard to be set, which is why it runs after the JSON is parsed.
        handleStartEndTime();

        editTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Grey means nothing to send (empty text and no image) and blue means there is
                // text or a pending image; for example, typing "a" with no image turns the button
                // blue.
                if (editTextMessage.getText().toString().length() == 0 && bitmap == null) {
                    textViewSendButton.setTextColor(getResources().getColor(R.color.font_grey));
                } else if (editTextMessage.getText().toString().length() > 0 || bitmap != null) {
                    textViewSendButton.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        });

        linearLayoutBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        textViewSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview container is hidden at once, while bitmap itself is cleared only in
                // uploadMessage after an image upload finishes.
                sendMessage();
                relativeLayoutAddedImage.setVisibility(View.GONE);
                textViewSendButton.setTextColor(Color.BLACK);
            }
        });

        // Glide fills the preview asynchronously after onActivityResult, so the send colour is
        // resynced whenever the preview's layout changes, rather than only when the image is
        // chosen.
        imageViewAddedImage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
               if (imageViewAddedImage.getDrawable() != null)  {
                   textViewSendButton.setTextColor(Color.BLUE);
               }
               else {
                   if (editTextMessage.getText().toString().isEmpty()) textViewSendButton.setTextColor(Color.BLACK);
               }
            }
        });


        // Opens the dialog that lets the user choose between the camera and the gallery.
        imageViewCaptureImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               displayAddImageDialog();
            }
        });

        // Clears both the preview and bitmap, so a following send goes down the text-only path.
        imageViewRemoveAddedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                relativeLayoutAddedImage.setVisibility(View.GONE);
                imageViewAddedImage.setImageDrawable(null);
                bitmap = null;
                if (editTextMessage.getText().toString().isEmpty()) textViewSendButton.setTextColor(Color.BLACK);

            }
        });

        textViewDiscussionBoardName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dropping the path extra means the caller receives only the board-details JSON
                // when the name is tapped.
                data.removeExtra("discussionBoardPath");
                data.putExtra("openDiscussionBoardDetails",new Gson().toJson(discussionBoard));
                setResult(RESULT_OK,data);
                finish();
            }
        });

        // With reverse layout, adapter position 0 sits at the bottom, so the newest message
        // appears at the bottom and scrolling up reaches older ones.
        mLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(mLayoutManager);
        discussionBoardAdapter = new DiscussionBoardAdapter(this, messagingObjectList);
        recyclerView.setAdapter(discussionBoardAdapter);
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);

        // Assigned here, before onStart calls getMessages, which queries through it.
        db = FirebaseFirestore.getInstance();
        // Default result, so leaving by back press returns the board path with RESULT_OK.
        data.putExtra("discussionBoardPath",discussionBoard.getPath());
        setResult(RESULT_OK,data);
    }


    /**
     * Removes any earlier snapshot listener first, so repeated onStart calls do not stack
     * listeners. It then listens to the 20 newest messages by timestamp; the first event delivers
     * all of them as ADDED changes, and later events deliver only what changed.
     */
    private void getMessages() {
        if (registration1 != null) registration1.remove();
        if (registration2 != null) registration2.remove();

        registration1 = db.document(discussionBoard.getPath()).collection("messages")
                .orderBy("timestamp", Query.Direction.DESCENDING)
                .limit(20)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(@Nullable QuerySnapshot querySnapshot, @Nullable FirebaseFirestoreException e) {
                        // Errors and empty snapshots are ignored; an empty snapshot also leaves
                        // initialLastVisible unset and adds no scroll listener.
                        if (e != null) {

                            return;
                        }
                        if (querySnapshot == null || querySnapshot.size() == 0) {

                            return;
                        }

                        for (DocumentChange change : querySnapshot.getDocumentChanges()) {
                            // The full document path is stored on the message and used as its
                            // identity key by messageCount, timelessMessages and replaceMessage.
                            Message msg = preprocessMessage(change.getDocument(), change.getDocument().getReference().getPath());
                            switch (change.getType()) {

                                case ADDED:
                                    // A message written with FieldValue.serverTimestamp() first
                                    // appears in the local pending snapshot with a null timestamp.
                                    // It is shown right away using the device time, and its path
                                    // is remembered so the later MODIFIED event carrying the
                                    // server time can replace it.
                                    if (msg.getTimestamp() == null) {
                                        //added with no timestamp
                                        timelessMessages.add(msg.getMessagePath());
                                        addMessageWithoutTimestamp(msg);
                                    }
                                    else {
                                        //add new
                                        addMessage(msg, true);
                                    }
                                    break;
                                case MODIFIED:
                                    // Only MODIFIED events for messages still waiting on a server
                                    // time are acted on; other edits, and REMOVED changes (handled
                                    // by default), leave the list unchanged.
                                    if (timelessMessages.contains(msg.getMessagePath())) {
                                        //update
                                        timelessMessages.remove(msg.getMessagePath());
                                        replaceMessage(msg);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        // The results are in descending order, so the last document is the oldest
                        // in the live window and the point where the next page must start; the
                        // scroll listener is installed on the first non-empty snapshot after
                        // onStart resets lastVisible to null.
                        initialLastVisible = querySnapshot.getDocuments().get(querySnapshot.size() - 1);
                        if (lastVisible == null) {
                            addOnScrollListener();
                        }
                    }
                });
    }

    /**
     * Copies the live window's oldest document into the paging cursor, then attaches a listener
     * that fetches the next 20 older messages with startAfter whenever a user drag reaches the
     * oldest loaded item.
     */
    public void addOnScrollListener() {
        lastVisible = initialLastVisible;

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a touch drag arms paging, so programmatic smooth scrolls from
                // scrollToMessage do not trigger a fetch on their own.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = mLayoutManager.getChildCount();
                int totalItemCount = mLayoutManager.getItemCount();

                // Position 0 is the newest message, so once it is in view the new-message alert is
                // no longer needed.
                if (mLayoutManager.findFirstVisibleItemPosition() == 0) {
                    cardViewNewMessageAlert.setVisibility(View.GONE);
                }

                if (isScrolling) {
                    // True when the last adapter position, the oldest message at the top, is in
                    // view; for example, 20 items, first visible 14 and 6 children gives 20 == 20.
                    // isScrolling is reset before the async query, so further scroll events send
                    // no duplicate request until the next drag.
                    if ((firstVisibleItem + visibleItemCount == totalItemCount) &&  !isLastItemReached) {

                        isScrolling = false;

                        db.document(discussionBoard.getPath())
                                .collection("messages")
                                .orderBy("timestamp", Query.Direction.DESCENDING)
                                .startAfter(lastVisible)
                                .limit(20).get().addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                            @Override
                            public void onSuccess(QuerySnapshot querySnapshot) {
                                // Advances the cursor to the oldest document of this page, so the
                                // next request continues from there.
                                if (querySnapshot != null && querySnapshot.getDocuments().size() != 0) {
                                    lastVisible = querySnapshot.getDocuments().get(querySnapshot.getDocuments().size() - 1);

                                    for (DocumentSnapshot documentSnapshot : Objects.requireNonNull(querySnapshot.getDocuments())) {
                                        Message msg = preprocessMessage(documentSnapshot, documentSnapshot.getReference().getPath());
                                        // Passing false means older messages never raise the
                                        // new-message alert; paths already present are skipped
                                        // inside addMessage.
                                        addMessage(msg, false);
                                    }
                                    // A short page means no older messages remain, so paging stops
                                    // for the rest of this onStart cycle.
                                    if (querySnapshot.getDocuments().size() < 20) isLastItemReached = true;
                                    // The new, older messages sort to the end of the list; for
                                    // example, with 20 messages loaded and 20 more added, size 40
                                    // - 20 + 1 gives position 21, just inside the new page.
                                    int position = messagingObjectList.size() - querySnapshot.getDocuments().size() + 1;
                                    scrollToMessage(position);
                                }
                            }
                        });
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(onScrollListener);
    }

    /**
     * Stamps the message with the device clock and marks it as lacking server time, so it still
     * has a value to sort and display by. It is inserted at index 0 without sorting and is not
     * recorded in messageCount.
     */
    private void addMessageWithoutTimestamp(Message msg) {
        msg.setHasServerTime(false);

        msg.setTimestamp(new Date(System.currentTimeMillis()));
        messagingObjectList.add(0, msg);
        discussionBoardAdapter.notifyDataSetChanged();
        // Scrolls to the newest position so the user's own just-sent message is in view.
        scrollToMessage(0);
    }

    /**
     * Marks the message as carrying server time, finds the list entry with the same document path,
     * swaps it for the new copy and re-sorts the list by the server timestamp.
     */
    private void replaceMessage(Message msg) {
        msg.setHasServerTime(true);
        for (int x = 0; x < messagingObjectList.size(); x ++) {
            // The cast assumes every entry in the list is a Message.
            if (((Message)messagingObjectList.get(x)).getMessagePath().equals(msg.getMessagePath())) {
                messagingObjectList.remove(messagingObjectList.get(x));
                messagingObjectList.add(msg);

                Collections.sort(messagingObjectList, new SortMessages());
                discussionBoardAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Skips paths already added and remembers the previous newest timestamp before inserting; it
     * then sorts and refreshes the list. It shows the alert only for live messages newer than that
     * timestamp while the bottom is out of view; for example, newest 1000 ms, incoming 1500 ms and
     * first visible position 5 raises the alert.
     */
    public void addMessage(final Message msg, boolean showNewMessageAlert) {
        msg.setHasServerTime(true);

        // Both the live listener and paging can deliver the same document, and this early return
        // keeps it from being shown twice.
        if (messageCount.contains(msg.getMessagePath())) return;
        long latestTimestamp = 0;

        // Index 0 holds the newest message because the list stays sorted descending.
        if (messagingObjectList != null && messagingObjectList.size() != 0) {
            Message latestMessage = ((Message) messagingObjectList.get(0));
            latestTimestamp = latestMessage.getTimestamp().getTime();
        }

        messageCount.add(msg.getMessagePath());
        messagingObjectList.add(msg);

        Collections.sort(messagingObjectList, new SortMessages());
        discussionBoardAdapter.notifyDataSetChanged();

        if (showNewMessageAlert) {
            // A latestTimestamp of 0 means the list was empty, as on the first load, so the
            // initial batch never raises the alert.
            if (latestTimestamp != 0 && msg.getTimestamp().getTime() > latestTimestamp){
                if (mLayoutManager.findFirstVisibleItemPosition() != 0) {
                    displayNewMessageAlert(true);
                }
            }
        }
    }

    /**
     * true shows the alert card and wires its tap handler; false only hides it.
     */
    public void displayNewMessageAlert(boolean toDisplay) {
        if (toDisplay) {
            cardViewNewMessageAlert.setVisibility(View.VISIBLE);
            // Tapping the alert jumps to the newest message and hides the card.
            cardViewNewMessageAlert.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scrollToMessage(0);
                    cardViewNewMessageAlert.setVisibility(View.GONE);
                }
            });
        }
        else {
            cardViewNewMessageAlert.setVisibility(View.GONE);
        }
    }

    /**
     * With a pending image, compresses it, uploads it under the board id and a millisecond name,
     * fetches the download URL and only then calls uploadMessage(true). Without an image, it calls
     * uploadMessage(false) directly. In the image case the text field is read only after both
     * async steps finish.
     */
    public void sendMessage() {
        if (bitmap != null) {
            // The board id is the last segment of the board's document path; for example,
            // "a/b/xyz" yields "xyz".
            String discussionBoardId = discussionBoard.getPath().substring(discussionBoard.getPath().lastIndexOf('/')+1).trim();
            final StorageReference addedImageRef = FirebaseStorage.getInstance().getReference().child("private-messages_photos/" + discussionBoardId + "/" + System.currentTimeMillis() + ".jpg");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // JPEG at quality 25 out of 100, which keeps uploads small at the cost of detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 25, baos);
            byte[] data = baos.toByteArray();

            addedImageRef.putBytes(data).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(DiscussionBoardActivity.this, "There was an error sending your image, please try again later", Toast.LENGTH_SHORT).show();
                }
            }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // A null snapshot sends nothing and leaves bitmap in place.
                    if (taskSnapshot == null) {
                        return;
                    }
                    addedImageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                        @Override
                        public void onSuccess(Uri uri) {
                            addedImageUrl = uri.toString();
                            uploadMessage(true);
                        }
                    });
                }
            });
        }
        else uploadMessage(false);
    }

    /**
     * Builds one field map and can write two documents: first a text message if the field has
     * text, then the same map with the text removed and photoUrl added when an image was uploaded.
     * If there is neither text nor image, nothing is written.
     */
    private void uploadMessage(boolean withImage) {
        Map<String, Object> msg = new ArrayMap<>();

        if (!editTextMessage.getText().toString().isEmpty()) {
            msg.put("message", editTextMessage.getText().toString());
            // The field is cleared right after it is read, so the same text cannot be sent twice.
            editTextMessage.setText("");
        }
        msg.put("profilePicUrl", ImageWebservices.getInstance(this).getCrmImage(keyKeeper.getUserKey()));
        msg.put("senderName", keyKeeper.getUserFirstName() + " " + keyKeeper.getUserLastName());
        msg.put("senderUserID", keyKeeper.getUserKey());
        // A server-side timestamp placeholder; the listener's local snapshot shows it as null
        // until the server value arrives, which is what the timelessMessages handling in
        // getMessages relies on.
        msg.put("timestamp", FieldValue.serverTimestamp());
        msg.put("roomName",discussionBoardName);

        // Text is written only when there was some; an image-only send skips straight to the photo
        // write.
        if (msg.containsKey("message")) {
            db.document(discussionBoard.getPath()).collection("messages")
                    .add(msg).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        }
        if (withImage) {
            msg.put("photoUrl", addedImageUrl);
            msg.remove("message");

            db.document(discussionBoard.getPath()).collection("messages")
                    .add(msg).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                }
            });
            // Clears all pending-image state once the photo message has been queued; the preview
            // container was already hidden by the send click handler.
            addedImageUrl = null;
            bitmap = null;
            imageViewAddedImage.setImageDrawable(null);
        }
    }

    /**
     * Handles the camera and gallery results and shows a rounded, centre-cropped preview; a
     * RESULT_OK first drops any old bitmap, so a failed decode does not leave the previous image
     * ready to send.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) bitmap = null;

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The camera wrote its output to capturedImageUri; the file is decoded, its EXIF
                // rotation is applied to bitmap, and the preview is drawn from that rotated
                // bitmap.
                case TAKE_IMAGE:
                    try {
                        final File imgFile = new File(capturedImageUri);
                        if (imgFile.exists()) {
                            bitmap = getBitmapFromUri(Uri.fromFile(imgFile));
                            imageAbsolutePath = imgFile.getAbsolutePath();
                            setBitmapOrientation(imageAbsolutePath);
                            Glide.with(this).load(bitmap).transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(25))).into(imageViewAddedImage);
                            relativeLayoutAddedImage.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case PICK_IMAGE:
                    // Without a returned URI there is nothing to decode, so the method returns.
                    if (data.getData() == null) return;
                    // URIs whose text contains "external" are decoded through a file descriptor,
                    // and all others through a content-resolver input stream.
                    if (data.getData().toString().contains("external")) {
                        try {
                             bitmap = getBitmapFromUri(data.getData());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    // If decoding failed, no preview is shown and nothing is set up for sending.
                    if (bitmap == null) return;
                    try {
                        // Rotation is applied only when the URI resolves to an existing file,
                        // since EXIF is read from a path. The preview loads the original URI,
                        // while bitmap holds the version that will be sent.
                        String path = FileUtils.getPath(getApplicationContext(), data.getData());
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) setBitmapOrientation(file.getAbsolutePath());
                        }
                        Glide.with(this).load(data.getData()).transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(25))).into(imageViewAddedImage);
                        relativeLayoutAddedImage.setVisibility(View.VISIBLE);
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    break;
            }
        }
    }


    private void startCameraActivity() {
        int permission = ActivityCompat.checkSelfPermission(getApplicationContext(), "android.permission.CAMERA");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        if (permission == PackageManager.PERMISSION_GRANTED) {
            // The file name is the current time in milliseconds plus ".jpg", so repeated captures
            // do not overwrite each other.
            String capturedImageName = System.currentTimeMillis() + ".jpg";
            capturedImageUri =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + capturedImageName;
            final Uri outputFileUri = Uri.fromFile(new File(capturedImageUri));

            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, TAKE_IMAGE);
        } else {
            // When permission is missing, it only requests it, using TAKE_IMAGE as the request
            // code, and does not start the camera.
            ActivityCompat.requestPermissions(DiscussionBoardActivity.this, new String[] { "android.permission.CAMERA"}, TAKE_IMAGE);
        }
    }

    /**
     * Reads the EXIF orientation at the path and rotates the bitmap field by 90, 180 or 270
     * degrees to match; an unreadable file, an undefined value or a flip/transpose value leaves
     * the bitmap as decoded.
     */
    private void setBitmapOrientation(String absolutePath) {
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(absolutePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        if (ei != null){
            orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
        }
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                bitmap = rotateImage(bitmap, 90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                bitmap = rotateImage(bitmap, 270);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                bitmap = rotateImage(bitmap, 180);
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
                break;
            default:
                break;
        }
    }

    /**
     * Returns a new bitmap drawn through a rotation matrix with filtering; for example, rotating a
     * 400x300 source by 90 yields 300x400.
     */
    public static Bitmap rotateImage(Bitmap source, float degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return bitmap;
    }

    /**
     * Opens the URI read-only, decodes the full-size image from its file descriptor and closes the
     * descriptor before returning.
     */
    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        ParcelFileDescriptor parcelFileDescriptor = getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        parcelFileDescriptor.close();
        return image;
    }

    /**
     * Maps the document to a Message, flags it as a discussion message and sets its display time
     * and document path. It tags the sender's own messages with objectId 110 and everyone else's
     * with 111; it returns null if the document does not map.
     */
    public Message preprocessMessage(DocumentSnapshot document, String path) {
        Message msgToProcess = document.toObject(Message.class);

        if (msgToProcess != null) {
            msgToProcess.setDiscussionMessage(true);

            msgToProcess.setDisplayTime(addDisplayDate(msgToProcess));
            msgToProcess.setMessagePath(path);

            if (msgToProcess.getSenderUserID().equals(keyKeeper.getUserKey())) {
                msgToProcess.objectId = 110;
            } else {
                msgToProcess.objectId = 111;
            }
        }
        return msgToProcess;
    }


    /**
     * Routes adapter taps by callback type: 131 opens the image detail screen with the message
     * serialized as JSON, and 130 looks up the sender as an attendee and opens their detail screen
     * if one is found.
     */
    @Override
    public void onMethodCallback(MessagingObject messagingObject) {
        if (messagingObject instanceof Message) {
            Message msgToProcess = (Message) messagingObject;

            switch(msgToProcess.getCallbackType()) {
                // message image tapped
                case 131:
                    Intent intent = new Intent(DiscussionBoardActivity.this, MessagingImageDetailActivity.class);
                    intent.putExtra("referenceMessage", new Gson().toJson(msgToProcess));
                    startActivity(intent);
                    break;
                // sender picture tapped
                case 130:
                    Attendee attendee = new AttendeeFromUserKey().getNonStatic(msgToProcess.getSenderUserID(), DiscussionBoardActivity.this, true);
                    if (attendee != null) attendee.openDetailActivity(DiscussionBoardActivity.this);
            }
        }
    }

    /**
     * Builds the image-source dialog by inflating its layout into a bare FrameLayout set as the
     * dialog's view; each option starts its action and then cancels the dialog.
     */
    private void displayAddImageDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        FrameLayout frameLayout = new FrameLayout(DiscussionBoardActivity.this);

        builder.setView(frameLayout);

        final AlertDialog alert = builder.create();

        LayoutInflater inflater = alert.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_dialog_add_image, frameLayout);

        RelativeLayout relativeLayoutAddImageFromDrawer = dialoglayout.findViewById(R.id.relativeLayout_add_image_from_drawer);
        RelativeLayout relativeLayoutAddImageFromCamera = dialoglayout.findViewById(R.id.relativeLayout_add_image_from_camera);
        RelativeLayout relativeLayoutClose = dialoglayout.findViewById(R.id.relativeLayout_close);

        relativeLayoutAddImageFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCameraActivity();
                alert.cancel();
            }
        });

        relativeLayoutAddImageFromDrawer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The system chooser lists apps that can return an image, and the pick comes back
                // to onActivityResult as PICK_IMAGE.
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                alert.cancel();
            }
        });

        relativeLayoutClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
            }
        });
        alert.show();
        // The window exists only after show(), so the transparent background is set afterwards to
        // let the inflated layout draw its own shape.
        if (alert.getWindow() != null) alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Formats the timestamp with DisplayTime.hourOfDay, or returns null when the message has no
     * timestamp yet.
     */
    public String addDisplayDate(Message message) {
        if (message.getTimestamp() != null) return DisplayTime.hourOfDay(message.getTimestamp().getTime());
        return null;
    }

    /**
     * Runs once from onCreate. A board without both start and end times is always open; otherwise
     * the input bar shows only strictly inside the window. For example, with start 1000 and end
     * 2000, a current time of 1500 shows input, 500 shows "will start" and 2500 shows "ended". A
     * current time equal to start or end matches no branch and leaves the layout's visibility
     * unchanged.
     */
    public void handleStartEndTime() {
        long startTime = 0, endTime = 0;

        if (discussionBoard.getStartTime() != null && discussionBoard.getEndTime() != null) {
             startTime = discussionBoard.getStartTime().getTime();
             endTime = discussionBoard.getEndTime().getTime();
        }
        else {
            relativeLayoutEditText.setVisibility(View.VISIBLE);
            relativeLayoutTimeMessage.setVisibility(View.GONE);
            return;
        }

        long currentTime = System.currentTimeMillis();

        if (startTime < currentTime && endTime > currentTime)  {
            relativeLayoutEditText.setVisibility(View.VISIBLE);
            relativeLayoutTimeMessage.setVisibility(View.GONE);
        }
        else if (startTime > currentTime) {
            relativeLayoutEditText.setVisibility(View.GONE);
            relativeLayoutTimeMessage.setVisibility(View.VISIBLE);
            textViewTimeMessage.setText("Discussion will start on " + new DisplayTime().hourOfDay(startTime));
        }
        else if (endTime < currentTime) {
            relativeLayoutEditText.setVisibility(View.GONE);
            relativeLayoutTimeMessage.setVisibility(View.VISIBLE);
            textViewTimeMessage.setText("Discussion ended on " + new DisplayTime().hourOfDay(endTime));
        }
    }

    /**
     * Posts the scroll so it runs after the pending layout pass from notifyDataSetChanged; it does
     * nothing when the list is empty.
     */
    public void scrollToMessage(final int listPosition) {
        if (recyclerView != null && messagingObjectList != null) {
            if (messagingObjectList.size() > 0) {
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.smoothScrollToPosition(listPosition);
                    }
                });
            }
        }
    }

    public static boolean isActivityActive() {
        return active;
    }

    /**
     * Returns the last segment of the board's document path; it needs the static discussionBoard
     * to have been set by an onCreate.
     */
    public static String getConversationPath() {
        int conversationIdIndex = discussionBoard.getPath().lastIndexOf('/') + 1;
        String conversationId = discussionBoard.getPath().substring(conversationIdIndex);
        return conversationId;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Removing the listener here stops live updates while the screen is hidden; onStart registers
     * a fresh one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        active = false;
        if (registration1 != null) registration1.remove();
        if (registration2 != null) registration2.remove();
    }

    /**
     * Also removes the listener on back press, since the activity is leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (registration1 != null) registration1.remove();
        if (registration2 != null) registration2.remove();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resets the paging state, the list and the de-duplication paths before re-listening, so the
     * first snapshot rebuilds the screen from scratch rather than merging with stale rows.
     */
    @Override
    protected void onStart() {
        super.onStart();
        active = true;
        lastVisible = null;
        isLastItemReached = false;
        messagingObjectList.clear();
        messageCount.clear();
        discussionBoardAdapter.notifyDataSetChanged();
        getMessages();
    }

    /**
     * Orders messages newest first: Long.compare(t2, t1) is positive when the second message is
     * newer; for example, t1 = 5 and t2 = 9 puts message2 first. Every entry it compares must be a
     * Message.
     */
    public static class SortMessages implements Comparator<MessagingObject> {

        @Override
        public int compare(MessagingObject messagingObject1, MessagingObject messagingObject2) {
            Message message1 = (Message) messagingObject1;
            Message message2 = (Message) messagingObject2;
            long timestamp1 = 0, timestamp2 = 0;

            // When either timestamp is zero, both values stay 0 and the pair compares equal, so
            // Collections.sort, which is stable, keeps their current order.
            if (message1 != null && (message2 != null & message1.getTimestamp().getTime() != 0) && message2.getTimestamp().getTime() != 0) {
                timestamp1 = message1.getTimestamp().getTime();
                timestamp2 = message2.getTimestamp().getTime();
            }

            return Long.compare(timestamp2, timestamp1);
        }
    }
}

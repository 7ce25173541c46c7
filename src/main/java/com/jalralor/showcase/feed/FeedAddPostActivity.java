/*
 * Screen for composing a feed post. onCreate wires three taps: add picture, remove picture and
 * send. Picking an image returns through onActivityResult. loadPicture then reads the image
 * upright and scaled down, and the image is saved as a PNG in the cache directory. picturePath is
 * the only picture state shared with sending. returnPendingPost packs that path, the user's names
 * and badge id from KeyKeeper, and the escaped message into JSON, then closes the screen.
 */
package com.jalralor.showcase.feed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;

import com.jalralor.showcase.R;
import com.jalralor.showcase.messaging.discussionBoards.DiscussionBoardActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Writes a post with an optional picture. The result (RESULT_OK) carries the PendingPost JSON under PENDING_POST;
 * the host hands it to SocialFeedListFragment.sendPendingPost, which uploads it.
 */
public class FeedAddPostActivity extends AppCompatActivity {

    /**
     * Extra key under which the result intent carries the PendingPost JSON.
     */
    public static final String PENDING_POST = "PENDING_POST";
    /**
     * Request code that tags the chooser launch, so onActivityResult reacts only to its own
     * result.
     */
    private static final int PICK_IMAGE = 110;

    private EditText editTextMessage;
    private ImageView imageViewAddedImage;
    private View relativeLayoutAddedImage;
    /**
     * Absolute path of the cached PNG, or null when no picture is attached. The bitmap itself
     * never leaves this screen.
     */
    private String picturePath;

    /**
     * Gson writes these private fields by name, so renaming a field changes the JSON key that the
     * receiving code reads.
     */
    public static class PendingPost {
        private String path;
        private String firstName;
        private String lastName;
        private String badgeId;
        private String message;

        /**
         * Package-private, so only code in this package can build one. The values are stored
         * exactly as passed.
         */
        PendingPost(String path, String firstName, String lastName, String badgeId, String message) {
            this.path = path;
            this.firstName = firstName;
            this.lastName = lastName;
            this.badgeId = badgeId;
            this.message = message;
        }

        public String getPath() {
            return path;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getBadgeId() {
            return badgeId;
        }

        public String getMessage() {
            return message;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_add_post);
        Theme theme = Theme.getInstance(this);
        StatusBarUtilsKt.setTransparentStatusBar(this, theme.getThemeColorTop());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolBarUtilsKt.setToolBarForDetail(getSupportActionBar(), this, theme.getThemeColorTop());
        ToolBarUtilsKt.setToolBarBackground(toolbar, theme);
        getSupportActionBar().setTitle("New Post");

        editTextMessage = findViewById(R.id.editText_message);
        imageViewAddedImage = findViewById(R.id.imageView_added_image);
        relativeLayoutAddedImage = findViewById(R.id.relativeLayout_added_image);

        findViewById(R.id.textView_add_picture).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
        });
        // Passing null for both clears the preview and the path, so a later send goes out without
        // a picture.
        findViewById(R.id.imageView_remove_added_image).setOnClickListener(v -> setPicture(null, null));
        findViewById(R.id.textView_send).setOnClickListener(v -> returnPendingPost());
    }

    private void returnPendingPost() {
        String message = editTextMessage.getText().toString().trim();
        // A post needs text or a picture. Whitespace-only text counts as empty because of the trim
        // above.
        if (message.isEmpty() && picturePath == null) {
            Toast.makeText(this, "Write something or add a picture", Toast.LENGTH_SHORT).show();
            return;
        }
        KeyKeeper keyKeeper = KeyKeeper.getInstance(this);
        // Missing names or badge id become "" rather than null. The message is Java-escaped, so a
        // line break becomes a backslash followed by n and a quote gains a backslash.
        PendingPost pendingPost = new PendingPost(picturePath, orEmpty(keyKeeper.getUserFirstName()),
                orEmpty(keyKeeper.getUserLastName()), orEmpty(keyKeeper.getUserBadgeID()), StringEscapeUtils.escapeJava(message));
        // The result carries only the JSON string; the post is not uploaded from this screen.
        setResult(RESULT_OK, new Intent().putExtra(PENDING_POST, new Gson().toJson(pendingPost)));
        finish();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Keeps the path, the preview image and the preview's visibility in step. A null picture hides
     * the preview.
     */
    private void setPicture(Bitmap picture, String path) {
        picturePath = path;
        imageViewAddedImage.setImageBitmap(picture);
        relativeLayoutAddedImage.setVisibility(picture == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other requests, a cancelled chooser, and results that carry no URI.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        Bitmap picture = loadPicture(this, data.getData(), 1024);
        if (picture == null) {
            Toast.makeText(this, "Could not open the picture", Toast.LENGTH_SHORT).show();
            return;
        }
        // the upload reads the picture from a file once this screen is closed
        File file = new File(getCacheDir(), "post_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            // The path is stored only after the write succeeds. On an IOException the previous
            // picture, if any, stays attached.
            setPicture(picture, file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a picked picture, turned upright by its EXIF orientation and scaled down to at most maxSide pixels;
     * null if it can't be read.
     */
    public static Bitmap loadPicture(Context context, Uri uri, int maxSide) {
        try {
            Bitmap picture;
            // The stream is opened twice because decoding consumes it, and the EXIF tag must be
            // read from a fresh start.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                picture = BitmapFactory.decodeStream(in);
            }
            if (picture == null) return null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // Returns 0, 90, 180 or 270. At 0 the bitmap is used as decoded.
                int degrees = new ExifInterface(in).getRotationDegrees();
                if (degrees != 0) picture = DiscussionBoardActivity.rotateImage(picture, degrees);
            }
            // Example: a 4032x3024 photo with maxSide 1024 gives a scale of about 0.254 and comes
            // out 1024x768. A picture already within the limit is returned unscaled.
            float scale = (float) maxSide / Math.max(picture.getWidth(), picture.getHeight());
            if (scale >= 1) return picture;
            return Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale), Math.round(picture.getHeight() * scale), true);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen with no result. The item still goes to the superclass,
        // whose return value is passed on.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}

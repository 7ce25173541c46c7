/*
 * Lets a logged-in user add or edit a free-text note tied to an object key through a bookmark
 * record. checkData reads the stored note to set isHighlighted, which selects the filled icon and
 * decides whether a later save updates the existing record or inserts a new one. onButtonClick
 * looks up the record key and opens a text dialog with DEFAULT_TEXT_LIMIT. onDialogButtonClick
 * then saves the note, logs an analytics event, refreshes the caller's UI and dismisses the
 * dialog. isHighlighted changes only in checkData, so checkData should run before a click.
 */
package com.jalralor.showcase.detailbuttongroup.buttons;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.R;
import com.jalralor.showcase.analytsicTrack.AnalyticTrackFunction;
import com.jalralor.showcase.bookmark.Bookmark;
import com.jalralor.showcase.detailbuttongroup.CustomButton;
import com.jalralor.showcase.detailbuttongroup.CustomGridViewHolder;
import com.jalralor.showcase.ui1.dialogs.CustomSignInAlertDialog;
import com.jalralor.showcase.ui1.dialogs.CustomTextInputDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

public class NoteButton extends CustomButton implements CustomTextInputDialog.onButtonClickCallBack {
    private final Activity activity;
    private final int bookmarkType;
    private final String objectKeyId;
    private final int highlightedImage;
    private AlertDialog alertDialog;
    private final Context context;
    /**
     * Refreshed on each logged-in click and reused by buttonClick as the record key when updating.
     */
    private String bookmarkRecordDatabaseKey;
    private final int DEFAULT_TEXT_LIMIT = 100;
    private boolean isHighlighted = false;
    /**
     * Stored on click so the dialog callback can refresh the grid after saving.
     */
    private CustomGridViewHolder.Callback callback;

    public NoteButton(Activity activity, int bookmarkType, String objectKeyId) {
        super(activity.getApplicationContext());
        this.activity = activity;
        this.bookmarkType = bookmarkType;
        this.objectKeyId = objectKeyId;
        defaltImage = R.drawable.note;
        highlightedImage = R.drawable.note_filled;
        label = "Note";
        context = activity.getApplicationContext();
    }

    /**
     * A note counts only when the bookmark record exists and its note text is non-empty; a record
     * with an empty note leaves the button unhighlighted.
     */
    public void checkData() {
        String bookmarkRecordDatabaseKey = Bookmark.findBookmarkDbKeyIdBYObjectKey(activity.getApplicationContext(), objectKeyId);
        if (TextUtils.isEmpty(bookmarkRecordDatabaseKey)) {
            isHighlighted = false;
        } else {
            String text = Bookmark.findNotedFromDbByDbKeyId(activity.getApplicationContext(), bookmarkRecordDatabaseKey);
            boolean hasText = !TextUtils.isEmpty(text);
            isHighlighted = hasText;
        }
    }

    @Override
    public int getPicture() {
        if (isHighlighted)
            return highlightedImage;
        return defaltImage;
    }

    public void onButtonClick(CustomGridViewHolder.Callback callback) {
        if (isLoggedIn()) {
            this.callback = callback;

            bookmarkRecordDatabaseKey = Bookmark.findBookmarkDbKeyIdBYObjectKey(activity.getApplicationContext(), objectKeyId);

            CustomTextInputDialog customTextInputDialog = new CustomTextInputDialog(activity,
                    bookmarkRecordDatabaseKey, DEFAULT_TEXT_LIMIT, "");
            customTextInputDialog.setOnButtonClickCallBack(this);
            alertDialog = customTextInputDialog.build();
            alertDialog.show();
        } else {
            CustomSignInAlertDialog alertDialog = new CustomSignInAlertDialog(activity, context);
            alertDialog.build().show();
        }
    }

    @Override
    public void onDialogButtonClick(String text, boolean finished) {
        // An existing note is always saved, even as empty text, so the user can clear it; without
        // an existing note, empty input is not saved.
        if (isHighlighted) {
            buttonClick(text);
        } else {
            if (text.length() > 0)
                buttonClick(text);
        }
        // callback and alertDialog are set by onButtonClick, so this callback must follow a
        // logged-in click.
        callback.updateUI();
        alertDialog.dismiss();
    }

    private void buttonClick(String text) {
        try {
            // Encodes the text and turns "+" into "%20", so "my note" becomes "my%20note"; on an
            // encoding error the raw text is kept. The encoded form is also what upsertNoteInDb
            // stores.
            text = URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String action = "", parameter = "", columnUpdate = "";
        // Update reuses the existing record key; insert gets a fresh upper-case UUID as the new
        // record key.
        if (isHighlighted) {
            action = "update";
            parameter = "&action=update_notes";
            columnUpdate = bookmarkRecordDatabaseKey;
        } else {
            action = "create";
            parameter = "&action=insert";
            columnUpdate = UUID.randomUUID().toString().toUpperCase();
        }

        // The same record key and encoded text go into both the analytics query and the local
        // upsert, so the two stay in step.
        String query = "method=execute_bookmark_notes" + parameter + "&record_key="
                + columnUpdate + "&link_key=" + objectKeyId + "&subtype=1&notes=" + text;
        //analytics
        AnalyticTrackFunction.execute(activity, "execute_bookmark_notes", query);
        Bookmark.upsertNoteInDb(activity.getApplicationContext(),
                bookmarkType, columnUpdate, objectKeyId, text, action);
    }
}

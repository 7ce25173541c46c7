/*
 * Looks up user key ids in the local database by badge id and attaches them to feed posts and
 * comments, and also offers a flag confirmation dialog and a bitmap downscaler. The two batch
 * setters build one comma-separated list of SQL-quoted badge ids, pass it to getKeyIdByBadge for a
 * single query, then walk the list again and copy each item's value out of the returned
 * badge-to-key map. getPostLikesUsersKeyId and getAttendeeUserKeyId run one query per badge id
 * instead. Every lookup goes through the shared DatabaseHelper instance and query text from
 * QueryLibrary, and database errors are printed and give empty or partial results.
 */
package com.jalralor.showcase.feed.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.feed.obj.Comment;
import com.jalralor.showcase.feed.obj.Post;
import com.jalralor.showcase.querylibrary.QueryLibrary;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Utils {

    /**
     * Fills each post's user image url from the badge lookup and returns the same list, changed in
     * place. Null entries are skipped, and posts without a user or badge get an empty string.
     */
    public List<Post> setPostUserImageUrls(List<Post> posts, Context mContext) {

        StringBuilder builderBadgeIdList = new StringBuilder();

        // Each slot gets either a quoted id or '' so the list never has an empty gap between
        // commas; e.g. badges 12, none, 34 give '12', '', '34'.
        for (int i = 0; i < posts.size(); i++) {
            if (i != 0) {
                builderBadgeIdList.append(", ");
            }
            if (posts.get(i) != null) {
                if (posts.get(i).getUserPosting() != null) {
                    if ( posts.get(i).getUserPosting().user != null) {
                        // String.valueOf turns a null badgeId into the text null, which is then
                        // quoted like any id. sqlEscapeString wraps the value in single quotes and
                        // doubles any inner quotes.
                        builderBadgeIdList.append(DatabaseUtils.sqlEscapeString(String.valueOf(posts.get(i).getUserPosting().user.badgeId)));
                    }
                    else {
                        builderBadgeIdList.append("''");
                    }
                }
                else {
                    builderBadgeIdList.append("''");
                }
            }
            else {
                builderBadgeIdList.append("''");
            }
        }

        // One query covers the whole list, and the map is keyed by the badge column of each
        // returned row.
        HashMap<String, String> idKey = getKeyIdByBadge(mContext, builderBadgeIdList.toString());

        for (Post post : posts) {
            if (post == null) {
                continue;
            }
            if (post.getUserPosting() != null && post.getUserPosting().user != null) {
                if (post.getUserPosting().getUser().getBadgeId() != null) {
                    // A badge with no entry in the map leaves the url null here, not the empty
                    // string used when user data is missing.
                    post.setUserImageUrl(idKey.get(post.getUserPosting().getUser().getBadgeId()));
                }
                else {
                    post.setUserImageUrl("");
                }
            }
            else {
                post.setUserImageUrl("");
            }

        }
        return posts;
    }

    /**
     * Same two-pass scheme as the post version, but it sets the image key id and treats a badge of
     * "0" as having no user.
     */
    public List<Comment> setCommentUserImageUrls(List<Comment> comments, Context mContext) {

        StringBuilder builderBadgeIdList = new StringBuilder();


        // int_idx only counts processed comments so the separator is skipped before the first one.
        int int_idx = 0;
        for (Comment comment : comments) {
            if (int_idx != 0) {
                builderBadgeIdList.append(", ");
            }
            if (comment.getUser() != null) {
                if (comment.getUser().getBadgeId() != null) {
                    if (!comment.getUser().getBadgeId().equals("0")) {
                        builderBadgeIdList.append(DatabaseUtils.sqlEscapeString(comment.getUser().getBadgeId()));
                    }
                    else {
                        builderBadgeIdList.append("''");
                    }

                }
                else {
                    builderBadgeIdList.append("''");
                }
            }
            else {
                builderBadgeIdList.append("''");
            }
            int_idx++;
        }

        HashMap<String, String> idKey = getKeyIdByBadge(mContext, builderBadgeIdList.toString());



        for (Comment comment : comments) {

            if (comment.getUser() != null) {
                if (comment.getUser().getBadgeId() != null) {

                    if (!comment.getUser().getBadgeId().equals("0")) {
                        String keyId = idKey.get(comment.getUser().getBadgeId());
                        // A missing or empty map entry is stored as "", so every comment ends up
                        // with a non-null key id.
                        if (keyId != null && !keyId.isEmpty()) {
                            comment.setUserImageKeyId(keyId);
                        }
                        else {
                            comment.setUserImageKeyId("");
                        }
                    }
                    else {
                        comment.setUserImageKeyId("");
                    }

                }
                else {
                    comment.setUserImageKeyId("");
                }
            }
            else {
                comment.setUserImageKeyId("");
            }



        }
        return comments;
    }

    /**
     * Queries once per id in list order, and the LinkedHashMap keeps that order. A found row is
     * stored under the row's own badge value, and an empty result stores the input id with "". A
     * row with an empty keyId or badge adds nothing, and a failing query is printed before the
     * loop moves on.
     */
    public LinkedHashMap<String, String> getPostLikesUsersKeyId(List<String> usersIds, Context mContext) {
        LinkedHashMap<String, String> userNameKeyID = new LinkedHashMap<>();
        for (int i = 0; i < usersIds.size(); i++) {
            try (Cursor cursor = DatabaseHelper.getInstance(mContext).db.rawQuery(QueryLibrary.ShowDb.with(mContext).getKeyIdByBadgeQuery(usersIds.get(i)), null)) {
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            // Only the first row is read, even if the query returns several.
                            String keyId = (cursor.getString(cursor.getColumnIndex("keyId")));
                            String badgeId = (cursor.getString(cursor.getColumnIndex("badge")));
                            if (!TextUtils.isEmpty(keyId) && !TextUtils.isEmpty(badgeId)) {
                                userNameKeyID.put(badgeId, keyId);
                            }
                        }
                    }
                    else {
                        userNameKeyID.put(usersIds.get(i), "");
                    }
                    cursor.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return userNameKeyID;
    }

    /**
     * Returns the keyId of the first matching row, or "" when there is none or the query fails. A
     * NULL keyId column comes back as null.
     */
    public String getAttendeeUserKeyId(String badgeId, Context mContext) {
        String userBadgeKeyID = "";
        try (Cursor cursor = DatabaseHelper.getInstance(mContext).db.rawQuery(QueryLibrary.ShowDb.with(mContext).getKeyIdByBadgeQuery(badgeId), null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        userBadgeKeyID = (cursor.getString(cursor.getColumnIndex("keyId")));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userBadgeKeyID;
    }

    /**
     * badgeIds goes straight into the query text, so callers supply the already quoted,
     * comma-separated list. Every row with a non-empty keyId and badge is added, and if two rows
     * share a badge the later one wins.
     */
    public HashMap<String, String> getKeyIdByBadge(Context mContext, String badgeIds) {
        HashMap<String, String> idKey = new HashMap<>();
        try (Cursor cursor = DatabaseHelper.getInstance(mContext).db.rawQuery(QueryLibrary.ShowDb.with(mContext).getKeyIdByBadgeQuery(badgeIds), null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            String keyId = (cursor.getString(cursor.getColumnIndex("keyId")));
                            String badgeId = (cursor.getString(cursor.getColumnIndex("badge")));
                            if (!TextUtils.isEmpty(keyId) && !TextUtils.isEmpty(badgeId)) {
                                idKey.put(badgeId, keyId);
                            }
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idKey;
    }

    /**
     * Shows a confirmation whose title and text depend on whether the post was just flagged (true)
     * or unflagged (false). mContext must be able to host a dialog, such as an Activity.
     */
    public void flagDialog(boolean bool_flag, Context mContext) {
        String string_alert;
        String sting_message;
        if (bool_flag) {
            string_alert = "You have flagged this post";
            sting_message = "The post in question will be reviewed and removed if deemed inappropriate";
        } else {
            string_alert = "You have unflagged this post";
            sting_message = "The post in question will no longer be reviewed for inappropriate content";
        }

        new AlertDialog.Builder(mContext)
                .setTitle(string_alert)
                .setMessage(sting_message)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    /**
     * Scales so the longer side fits: landscape or square images get width 300 and portrait ones
     * get height 500. The other side is kept in proportion and truncated to an int, and smaller
     * images are scaled up the same way.
     */
    public Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int newWidth = 300;
        int newHeight = 500;

        Log.v("Pictures", "Width and height are " + width + "--" + height);

        if (width >= height) {
            // landscape
            float ratio = (float) width / 300;
            // E.g. 1200x800 gives ratio 4 and a new size of 300x200, and 150x100 gives ratio 0.5
            // and also 300x200. A very flat image such as 3000x5 truncates the height to 0, which
            // createScaledBitmap rejects with an exception.
            newHeight = (int) (height / ratio);
        } else if (height > width) {
            // portrait
            float ratio = (float) height / 500;
            // E.g. 400x1000 gives ratio 2 and a new size of 200x500.
            newWidth = (int) (width / ratio);
        }

        Log.v("Pictures", "after scaling Width and height are " + newWidth + "--" + newHeight);

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);


    }
}

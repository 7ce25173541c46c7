/*
 * Helpers for locally stored images: building a file name from two timestamps, reading a record's
 * "updated" value from the local database, writing Picasso-loaded bitmaps to disk on a background
 * thread, and encoding a bitmap as Base64 JPEG text. The methods are independent static calls and
 * share no state.
 */
package com.jalralor.showcase.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.Log;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ImageFileProcessor {
    
    
    /**
     * Removes hyphens, colons, commas, dots and spaces from each part and joins them, so "a-b c"
     * and "1:2.3" give "abc123". A null argument throws NullPointerException.
     */
    public static String createFileName(String initial, String updated) {
        String cleanInit = initial.replaceAll("[-:,. ]", "");
        String cleanUp   = updated.replaceAll("[-:,. ]", "");

        return cleanInit.concat(cleanUp);
    }

    /**
     * Returns the "updated" column of the first row the query yields. If there are no rows or
     * anything throws, it returns an empty string.
     */
    public static String getLastUpdatedDate(Context context, String togID){
        String updateDate = "";
        Cursor cursor = null;
        try {
            String query = "Select sur_detail.key_id, sur_detail.title as alt_tag, sur_detail.updated from SHOW_DB.sur_detail join SHOW_DB.inv_detail on inv_detail.key_id = sur_detail.inv_dtl_key and inv_detail.client_id = ? and inv_detail.active = 1 join SHOW_DB.inv_mast on inv_mast.key_id = inv_detail.parent_key and inv_mast.client_id = ? and inv_mast.active = 1 and inv_mast.net_code = 1022 where sur_detail.show_id = ? and sur_detail.active = 1 and sur_detail.parent_key = ?";
            // The order must match the four placeholders: the client key for inv_detail, the
            // client key again for inv_mast, the show key for sur_detail, then togID as the
            // sur_detail parent key.
            String[] args = new String[]{
                    KeyKeeper.getInstance(context).getClientKey(),
                    KeyKeeper.getInstance(context).getClientKey(),
                    KeyKeeper.getInstance(context).getShowKey(),
                    togID
            };
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, args);
            if (cursor.getCount() != 0) {
                if (cursor.moveToFirst()) {
                    updateDate = cursor.getString(cursor.getColumnIndex("updated"));
                }

            }

            cursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return updateDate;
    }
    
    
    /**
     * Returns a Picasso Target that writes each delivered bitmap to imageFile on a new thread, so
     * the callback itself returns at once. The failure and prepare callbacks do nothing.
     */
    public static Target getTarget(final File imageFile) {
        return new Target() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // createNewFile does nothing if the file already exists, and
                            // FileOutputStream then truncates it, so an earlier image is
                            // overwritten. I/O errors are only logged.
                            imageFile.createNewFile();
                            FileOutputStream ostream = new FileOutputStream(imageFile);
                            // PNG is lossless, so the quality argument has no effect on the
                            // output.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
                            ostream.flush();
                            ostream.close();
                        } catch (IOException e) {
                            Log.e("IOException", e.getLocalizedMessage());
                        }
                    }
                }).start();

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
    }

    /**
     * Compresses to JPEG at quality 50, then Base64-encodes without padding or line breaks. Each
     * '+' is replaced with its percent-encoded form "%2B", while '/' is left as is. Returns null
     * when compress reports failure.
     */
    public static  String bitmapBase64(Bitmap bitmap) throws Exception {
        String encodedImage = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos)) {
            baos.flush();
            byte[] imageBytes = Base64.encodeToString(baos.toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP).getBytes(StandardCharsets.US_ASCII);
            encodedImage = new String(imageBytes);
            encodedImage = encodedImage.replace("+", "%2B");
        }
        return encodedImage;
    }
}

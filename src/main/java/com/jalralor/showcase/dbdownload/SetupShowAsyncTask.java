/*
 * Prepares a chosen event's show on the device. It checks whether the show database file exists
 * and, if it does not, downloads the show's splash images. It then resets the application key for
 * the show and the current user. The resulting path, null when no local database exists, goes back
 * to the AsyncPost delegate in a ShowDbResponse.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.jalralor.showcase.webservices.type.JsonFormattedWebservices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetupShowAsyncTask extends AsyncTask<Void, Void, ShowDbResponse> {

    public interface AsyncPre {
        void processStart();
    }

    public interface AsyncPost {
        void processFinish(ShowDbResponse output);
    }

    private Event event;
    private WeakReference<Context> contextWeakReference;
    private AsyncPre preDelegate;
    private AsyncPost postDelegate;

    public SetupShowAsyncTask(Context context, Event event, AsyncPre preDelegate, AsyncPost postDelegate) {
        this.event = event;
        this.contextWeakReference = new WeakReference<Context>(context);
        this.preDelegate = preDelegate;
        this.postDelegate = postDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.preDelegate.processStart();
    }

    @Override
    protected ShowDbResponse doInBackground(Void... voids) {
        ShowDbResponse response = new ShowDbResponse();
        Context context = contextWeakReference.get();

        /*    Check if show is in local Device
         */
        try {
            // A path whose file is missing is replaced by null, which both triggers the splash
            // download and tells the caller that the show is not on the device.
            String showDbPath = DbDownloadUtils.getThisShowDbPath(context, event.getShowKey());
            File showFile = new File(showDbPath);
            if(!showFile.exists()) {
                showDbPath = null;
            }

           /*  If it does not exist, download and save the splash images.
            */
            if (showDbPath == null) {
                Server server = new Server();
                JsonFormattedWebservices webServices = JsonFormattedWebservices.getInstance(context);
                // Fetches the JSON list of splash images for this show; saveSplashImages parses
                // it.
                String imageUrlJsonData = server.run(webServices.getShowLevelSplashImageList(event.getShowKey()));
                saveSplashImages(context, imageUrlJsonData);
            }
            /* Reset the application key for this show.
             */
            boolean isKeyReset = DbDownloadUtils.resetApplicationKey(context, event.getShowKey(), KeyKeeper.getInstance(context).getUserKey());
            // A failed key reset is only logged; the task still returns the path.
            if (!isKeyReset) {
                Log.e("potential Error", "reset application key, some bookmark may be lost");
            }
            response.setShowDbPath(showDbPath);
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the path is never set, so the response holds null plus this error
            // message.
            response.setErrorMessage("There is an error from file download");
        }

        return response;
    }

    /**
     * Expects a JSON object whose DATA array holds one array per splash, with the splash key at
     * index 0 and a date string at index 1. Each entry yields a portrait name starting "SPLASH_P_"
     * and a landscape name starting "SPLASH_L_", each followed by the stripped key and the
     * converted date and ending in ".png". A file already in the show folder is not downloaded
     * again. Any JSON or I/O exception stops the remaining entries and is only logged, so
     * doInBackground carries on.
     */
    private void saveSplashImages(Context context, String imageUrlJsonData) {
        try {
            JSONObject data = new JSONObject(imageUrlJsonData);
            JSONArray splashImages = data.getJSONArray("DATA");
            for (int i = 0; i < splashImages.length(); i++) {
                JSONArray imageInfo = splashImages.getJSONArray(i);

                String splashKey = imageInfo.getString(0);
                String dateExtension = imageInfo.getString(1);

                String splashPortraitName = "SPLASH_P_" + Formatter.strippedKeyID(splashKey) + Formatter.convertStringToDateImage(dateExtension) + ".png";
                String splashLandscapeName = "SPLASH_L_" + Formatter.strippedKeyID(splashKey) + Formatter.convertStringToDateImage(dateExtension) + ".png";

                String[] imageList = {splashPortraitName, splashLandscapeName};


                for (String splashImageName : imageList) {
                    String showFoldPath = DbDownloadUtils.getThisShowFolder(context, event.getShowKey()) + File.separator + splashImageName;

                    if (!new File(showFoldPath).exists()) {
                        ImageWebservices imageWebServices = ImageWebservices.getInstance(context);
                        // The portrait and landscape names use the same web service URL, built
                        // from the splash key and the show key.
                        String webServicesUrl = imageWebServices.getShowSplashImage(splashKey, event.getShowKey());
                        String url = InternetHelper.getFinalURL(webServicesUrl, 0);
                        HttpURLConnection conn;

                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        Bitmap mIcon_val = BitmapFactory.decodeStream(is);
                        // An image that cannot be decoded is skipped and the loop moves to the
                        // next name; no file is written, so a later run will try it again.
                        if (mIcon_val == null) {
                            Log.e("potential Error", "splash image could not be decoded: " + splashImageName);
                            continue;
                        }
                        OutputStream output = new FileOutputStream(showFoldPath);
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        // Re-encodes the decoded bitmap at quality 100 into memory, then writes
                        // the whole byte array to the target path.
                        mIcon_val.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                        byte[] bitmapData = bos.toByteArray();
                        output.write(bitmapData);
                        output.close();
                    }
                }
            }
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPostExecute(ShowDbResponse showDbResponse) {
        postDelegate.processFinish(showDbResponse);
    }
}

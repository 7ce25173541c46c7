/*
 * Prepares a show database on a background thread and reports the outcome in a ShowDbResponse.
 * When the show database file is missing or reDownload is set, it first caches splash images and
 * downloads the database into the show folder. It then renames the download to the fixed name,
 * sets it as current, reattaches it, stores a sync number and checks that the show's website can
 * be read. On both paths it then refreshes the application key and sets the path on the response.
 * Each failure sets an error message and returns early, and the two delegates run on the UI thread
 * around the work.
 */
package com.jalralor.showcase.dbdownload;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.NewSync;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.utils.InternetHelper;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.jalralor.showcase.webservices.type.JsonFormattedWebservices;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadShowDbAsyncTask extends AsyncTask<Void, Void, ShowDbResponse> {
    public interface AsyncPre {
        void processStart();
    }

    public interface AsyncPost {
        void processFinish(ShowDbResponse asyncRespond);
    }

    private final WeakReference<Context> contextWeakReference;

    private final AsyncPre preDelegate;
    private final AsyncPost postDelegate;
    private final Event event;
    /**
     * When true, the download path runs even if the show database file already exists.
     */
    private final boolean reDownload;

    public DownloadShowDbAsyncTask(Context context, Event event, boolean reDownload, AsyncPre preDelegate, AsyncPost postDelegate) {
        this.event = event;
        this.reDownload = reDownload;

        this.contextWeakReference = new WeakReference<>(context);
        this.preDelegate = preDelegate;
        this.postDelegate = postDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        preDelegate.processStart();
    }

    @Override
    protected ShowDbResponse doInBackground(Void... params) {
        Log.i("DOTest1", "DownloadShowDbAsync doInBackground() start");

        ShowDbResponse showDbResponse = new ShowDbResponse();

        Context context = contextWeakReference.get();

        try {
            String showDbPath = DbDownloadUtils.getThisShowDbPath(context, event.getShowKey());
            // The path is kept only if the file exists, so null marks a missing database for the
            // check below.
            showDbPath = new File(showDbPath).exists() ? showDbPath : null;

            if (showDbPath == null || reDownload) {
                String showLevelSplashImageList = JsonFormattedWebservices.getInstance(context).getShowLevelSplashImageList(event.getShowKey());
                String splashJsonResponse = new Server().run(showLevelSplashImageList);
                // Splash images are fetched before the database. JSON and IO errors inside
                // saveSplashImages are caught there and do not stop the download.
                saveSplashImages(context, splashJsonResponse);

                String showFolderPath = DbDownloadUtils.getThisShowFolder(context, event.getShowKey());
                File showFolder = new File(showFolderPath);

                Response response = NewSync.getDbRequest(context,
                        TextUtils.isEmpty("") ? KeyKeeper.getInstance(context).getClientKey() : "", event.getShowKey(), -1);

                if (response != null && response.isSuccessful()) {
                    BufferedSource source = response.body().source();
                    // The result is the written file's path; a null or empty value means the
                    // download failed.
                    showDbPath = Download.downloadFile(source, showFolder, "showDb.zip", "eshowMainDBiOS7.sqlite");

                    // the retry only decides whether to log; its result is not kept
                    if (TextUtils.isEmpty(showDbPath)
                            && TextUtils.isEmpty(Download.downloadFile(source, showFolder, "showDb.zip", "eshowMainDBiOS7.sqlite"))) {
                        Log.i("DOTest1", "DownloadShowDbAsyncTask doInBackground() Error downloading database");
                    }

                    if (response.body() != null) {
                        response.body().close();
                    }

                    // Only the first download's path is checked here, and an empty one ends the
                    // task with a download error message.
                    if (TextUtils.isEmpty(showDbPath)) {
                        showDbResponse.setErrorMessage("There is a problem download show db ");
                        return showDbResponse;
                    }
                } else {
                    // A null or unsuccessful response ends the task with a server error; any body
                    // is closed first.
                    showDbResponse.setErrorMessage("Problem reaching server domain");

                    if (response != null && response.body() != null) {
                        response.body().close();
                    }

                    return showDbResponse;
                }

                // save show db with its proper file name
                String newDbName = showDbPath.substring(showDbPath.lastIndexOf("/") + 1);

                // Swaps the downloaded file name for the fixed one, so "/s/abc.sqlite" becomes
                // "/s/eshowMainDBiOS7.sqlite".
                String newDBFilePath = showDbPath.replace(newDbName, "eshowMainDBiOS7.sqlite");

                File oldFile = new File(showDbPath);
                File newFile = new File(newDBFilePath);

                // If the rename fails, showDbPath keeps the downloaded name and that file becomes
                // the current database.
                if (oldFile.renameTo(newFile)) {
                    showDbPath = newFile.getAbsolutePath();
                }

                // The file is made current and reattached before the SHOW_DB query below reads
                // from it.
                Database.getInstance(context.getApplicationContext()).setCurrentShowDatabase(showDbPath);
                DatabaseHelper.getInstance(context.getApplicationContext()).reAttachShowDB();

                // inquire number of synced while rebuild database
                Cursor query = null;
                String selectQuery = "Select cast(cfg_detail.title as char(150)) title from SHOW_DB.cfg_detail Where cfg_detail.show_id = ?"
                        + " and cfg_detail.type = 308 and cfg_detail.active = 1 and cfg_detail.sub_type = 1 ";
                // This filters on the show key held by KeyKeeper rather than on event's show key.
                String currentShowKey = String.valueOf(KeyKeeper.getInstance(context).getShowKey());
                try {
                    query = DatabaseHelper.getInstance(context).db.rawQuery(selectQuery, new String[]{currentShowKey});
                    if(query.moveToFirst()) {
                        int index = query.getColumnIndex("title");

                        String title = query.getString(index);
                        // "v|12" stores 12; a missing second field or a non-number throws, is
                        // caught below and leaves the stored value unchanged.
                        if(!TextUtils.isEmpty(title) && title.contains("|")) {
                            String[] split = title.split("\\|");
                            List<String> strings = Arrays.asList(split);
                            String syncNumberString = strings.get(1);
                            int number = Integer.parseInt(syncNumberString);

                            context.getSharedPreferences("GLOBAL", Context.MODE_PRIVATE)
                                    .edit().putInt("db_sync_number", number).apply();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if(query != null) {
                        query.close();
                    }
                }

                String publicUrl = DbDownloadUtils.getPublicUrl(context, event.getShowKey());
                // An empty website ends the task with a server error before the application key is
                // reset, so no path is set on the response.
                if (TextUtils.isEmpty(publicUrl)) {
                    showDbResponse.setErrorMessage("Problem reaching server domain");
                    return showDbResponse;
                }
            }

            // Runs on both paths; a false result is only logged, and the database path is still
            // returned.
            if (!DbDownloadUtils.resetApplicationKey(context, event.getShowKey(),
                    KeyKeeper.getInstance(context).getUserKey())) {
                Log.e("potential Error", "reset application key, some bookmark may be lost");
            }

            showDbResponse.setShowDbPath(showDbPath);
        } catch (IOException e) {
            // An IOException anywhere in the try leaves the path unset, and the response carries a
            // file error message instead.
            e.printStackTrace();
            showDbResponse.setErrorMessage("There is an error from file download");
        }

        Log.i("DOTest1", "DownloadShowDbAsync doInBackground() start");
        return showDbResponse;
    }

    /**
     * Reads the DATA array as [fileName, lastUpdate] pairs. For each pair it builds a SPLASH_P_
     * and a SPLASH_L_ name from the stripped file name and formatted date, and downloads only
     * those files not yet in the show folder.
     */
    private void saveSplashImages(Context context, String splashJsonResponse) {
        try {
            JSONObject rootJsonObject = new JSONObject(splashJsonResponse);
            JSONArray data = rootJsonObject.getJSONArray("DATA");

            for (int i = 0; i < data.length(); i++) {
                JSONArray subJsonArray = data.getJSONArray(i);
                String fileName = subJsonArray.getString(0);
                String Lastupdate = subJsonArray.getString(1);
                String[] fileNames = new String[]{
                        "SPLASH_P_" + Formatter.strippedKeyID(fileName) + Formatter.convertStringToDateImage(Lastupdate) + ".png",
                        "SPLASH_L_" + Formatter.strippedKeyID(fileName) + Formatter.convertStringToDateImage(Lastupdate) + ".png"
                };

                for (String splashFileName : fileNames) {

                    String splashImage = DbDownloadUtils.getThisShowFolder(context, event.getShowKey()) + File.separator + splashFileName;
                    File splashImageFile = new File(splashImage);
                    if (!splashImageFile.exists()) {
                        // The URL does not depend on orientation, so the same image is fetched
                        // once for each missing name.
                        String showSplashImageUrl = ImageWebservices.getInstance(context).getShowSplashImage(fileName, event.getShowKey());
                        String finalUrl = InternetHelper.getFinalURL(showSplashImageUrl, 0);
                        URL url = new URL(finalUrl);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        Bitmap myBitmap = BitmapFactory.decodeStream(connection.getInputStream());
                        // An image that cannot be decoded is skipped without a file being written,
                        // so a later run tries it again.
                        if (myBitmap == null) {
                            continue;
                        }
                        OutputStream fos = new FileOutputStream(splashImage);
                        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
                        // The bitmap is re-encoded as JPEG at quality 100, and those bytes are
                        // written to the .png-named file.
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, compressed);
                        byte[] byteArray = compressed.toByteArray();
                        fos.write(byteArray);
                        fos.close();
                    }
                }

            }
        } catch (JSONException | IOException e) {
            // A parse or IO error ends the loop and skips the remaining images, while the caller
            // goes on with the database download.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(ShowDbResponse showDbResponse) {
        // Called on the UI thread with whatever doInBackground returned, including responses that
        // carry only an error message.
        postDelegate.processFinish(showDbResponse);
    }
}

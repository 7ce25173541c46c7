/*
 * Runs a full background sync as an AsyncTask. Five worker threads run in parallel: one fetches
 * show JSON and the show database, one syncs the user database, one downloads show and user
 * images, one downloads and merges the polling file, and one checks chat contract status. After
 * all five are joined, the analytics work queue runs, and then the geofence setup. Each thread
 * writes its failure flags into one shared MultiSyncResponse, which goes to the AsyncPost delegate
 * on the UI thread after a last-sync timestamp is stored.
 */
package com.jalralor.showcase.dbdownload;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.Sync.DbMerger;
import com.jalralor.showcase.dbdownload.Sync.ImagesSync;
import com.jalralor.showcase.dbdownload.Sync.PollingSync;
import com.jalralor.showcase.dbdownload.Sync.ShowDbSync;
import com.jalralor.showcase.dbdownload.Sync.UserDbSync;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.pushnotifications.GeofenceSetUp;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.WebServices;
import com.jalralor.showcase.webservices.type.TextWebservices;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiSync2AsyncTask extends AsyncTask<Void, Void, MultiSyncResponse> {

    /**
     * Preferences key under which doInBackground stores the completion time, in milliseconds since
     * the epoch, in the "GLOBAL" preferences file.
     */
    public static final String LAST_SYNCED_DATE = "last synced date";
    public interface AsyncPre {
        void processStart();
    }

    public interface AsyncPost {
        void processFinish(MultiSyncResponse output);
    }
    /**
     * Static, so shared by all instances: true from onPreExecute until onPostExecute, and read
     * through isSyncRunning.
     */
    private static boolean syncRunning;
    private final AsyncPre preDelegate;

    /**
     * Weak so the task does not keep the activity alive; every worker thread calls get() on it.
     */
    private final WeakReference<Activity> activityWeakReference;
    private final AsyncPost postDelegate;

    public MultiSync2AsyncTask(Activity context, AsyncPre preDelegate, AsyncPost postDelegate) {
        this.activityWeakReference = new WeakReference<>(context);
        this.preDelegate = preDelegate;
        this.postDelegate = postDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Set on the UI thread before doInBackground starts, so isSyncRunning reports true for the
        // whole background run.
        syncRunning = true;
        AsyncLockHelper.lockScreenOrientation(activityWeakReference.get());
        preDelegate.processStart();
    }

    @Override
    protected void onPostExecute(MultiSyncResponse multiSyncResponse) {
        // Cleared before the delegate runs; when doInBackground returned early, the delegate
        // receives null.
        syncRunning = false;
        super.onPostExecute(multiSyncResponse);
        postDelegate.processFinish(multiSyncResponse);
    }

    @Override
    protected MultiSyncResponse doInBackground(Void... voids) {
        // Skips the whole sync while DOSwitchService reports itself running; onPostExecute then
        // passes null to the delegate.
        if (DOSwitchService.isServiceRunning()) {
            return null;
        }
        // Shared by all worker threads; each thread writes only its own failure flags on it.
        final MultiSyncResponse response = new MultiSyncResponse();
        List<Thread> threadList = new ArrayList<>();

        //thread 1 Show Jsons and show db sync
        Thread showDbThread = new Thread(() -> {
            Server server = new Server();

            try {

                // A failed JSON download is only logged and sets no flag; the show database sync
                // below still runs.
                String output = server.run(TextWebservices.getInstance(activityWeakReference.get()).getClientShows());
                JsonUtil.saveShowJson(activityWeakReference.get(), output, "clientShowsJSON.txt");

                // Client apps keep only the client show list; other builds also save the full show
                // listing.
                if(!Defines.isClientApps()){
                    output= server.run(TextWebservices.getInstance(activityWeakReference.get()).getShowListing());
                    JsonUtil.saveShowJson(activityWeakReference.get(), output, "containerShowsJSON.txt");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            ShowDbSync showDbSync = new ShowDbSync(activityWeakReference.get().getApplicationContext());
            try {
                showDbSync.downloadSyncFile();
            } catch (IOException e) {
                e.printStackTrace();
                response.setShowDbFailed(true);
            }

            // Reattached whether or not the database download succeeded.
            DatabaseHelper.getInstance(activityWeakReference.get()).reAttachShowDB();

        });


        //thread 2 userDb sync
        Thread userDbThread = new Thread(() -> new UserDbSync(activityWeakReference.get().getApplicationContext()).startSync());

        //thread 3 show and user images sync
        Thread imageThread = new Thread(() -> {
            // Show images and user images are handled in separate try blocks, so a failure in one
            // still lets the other run; a null result counts as a failed download.
            final ImagesSync imagesSyncDotDb = new ImagesSync(activityWeakReference.get().getApplicationContext());

            try {
                if(imagesSyncDotDb.getShowImages() == null) {
                    //image failed download
                    response.setShowImageDownloadFailed(true);
                } else {
                    imagesSyncDotDb.commitShowImage();
                    response.setShowImageDownloadFailed(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                response.setShowImageDownloadFailed(true);
            }

            try {
                if(imagesSyncDotDb.getUserImages() == null){
                    response.setUserImageDownloadFailed(true);
                } else {
                    imagesSyncDotDb.commitUserImage();
                    response.setUserImageDownloadFailed(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setUserImageDownloadFailed(true);
            }

            Log.d("Thread", "Thread 3");
        });


        //thread 4 polling file download and merge
        Thread pollingT = new Thread(() -> {
            Context context = activityWeakReference.get().getApplicationContext();
            PollingSync polling = new PollingSync(context);
            try {
                String xmlContent = polling.downloadPollingFile();
                // A null or empty download is a failure. Otherwise the merge result decides the
                // flag, so startJob returning false also marks the polling file as failed.
                if(xmlContent == null || xmlContent.isEmpty()) {
                    //failed to download
                    response.setPollingFileFailed(true);
                } else {
                    //download Ok try to merge
                    DbMerger dbMerger = new DbMerger(context, xmlContent, "SHOW_SYNC_DB", "SHOW_DB");
                    boolean startJob = dbMerger.startJob();
                    response.setPollingFileFailed(!startJob);
                }

            } catch (Exception e) {
                e.printStackTrace();
                response.setPollingFileFailed(true);
            }

            // Commits the polling download only when the user database flag is not set; this
            // happens even when the polling step itself failed.
            if (!response.getUserDbFailed()) {
                polling.commit();

            }
            Log.d("Thread", "Thread 4");
        });

        //thread 5 processing work queue
        Thread workQueueT = new Thread(() -> DatabaseHelper.getInstance(activityWeakReference.get().getApplicationContext()).checkWorkQueueAnalytics());

        //thread 6 chat contracted
        Thread chatContracted = new Thread(() -> {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(activityWeakReference.get().getApplicationContext());
            String webservices = WebServices.getInstance(activityWeakReference.get().getApplicationContext()).getServer();
            // The query carries the current user and show keys from KeyKeeper, appended to the
            // server base held by WebServices.
            String oURL = webservices + "/webservices/eshow/mobile_services_ios7.cfc?method=isChatContracted&user_key=" + keyKeeper.getUserKey() + "&show_key=" + keyKeeper.getShowKey();
            // If findToken throws, token stays null and the request is still sent with that value
            // after "Bearer ".
            String token = null;
            try {
                token = new SecurityTokenRoutine(activityWeakReference.get().getApplicationContext()).findToken();
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .build();
            Request request = new Request.Builder()
                    .url(oURL)
                    .method("GET", null)
                    .addHeader("Authorization", "Bearer " + token)
                    .build();
            try {
                Response oResponse = client.newCall(request).execute();
                // Only a successful response updates the stored flag; a non-success status leaves
                // the earlier value in KeyKeeper, and a missing CONTRACTED field throws
                // JSONException, which is logged.
                if(oResponse.isSuccessful()) {
                    String dataReturned = oResponse.body().string();
                    JSONObject jsonData = new JSONObject(dataReturned);
                    boolean isContracted = jsonData.getBoolean("CONTRACTED");
                    keyKeeper.setVemContracted(isContracted);
                }

            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        });
        //thread 7 Geofence Upload.
        Thread geofenceT = new Thread(() -> {
            GeofenceSetUp geofence = new GeofenceSetUp(activityWeakReference.get());
            // Below API 29 fine location permission is checked; from API 29, which introduced
            // background location, that permission is required instead. In both cases geofences
            // change only when GPS notifications are enabled.
            if (Build.VERSION.SDK_INT < 29) {
                boolean permission = ActivityCompat.checkSelfPermission(activityWeakReference.get(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (permission) {
                    boolean isGpsNotificationEnabled = geofence.isGpsNotificationEnabled();
                    if(isGpsNotificationEnabled){
                        geofence.addRemoveGeofenceClient();
                    }
                }
            } else {
                boolean permission = ActivityCompat.checkSelfPermission(activityWeakReference.get(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                if (permission) {
                    boolean isGpsNotificationEnabled = geofence.isGpsNotificationEnabled();
                    if(isGpsNotificationEnabled){
                        geofence.addRemoveGeofenceClient();
                    }
                }
            }
        });

        // The work-queue and geofence threads are left out of this list and run later, one at a
        // time.
        threadList.add(showDbThread);
        threadList.add(imageThread);
        threadList.add(pollingT);
        threadList.add(chatContracted);
        threadList.add(userDbThread);

        // All five threads start before any join, so they run in parallel; an interrupted join is
        // logged and the loop moves on to the next thread.
        for (Thread thread : threadList) {
            thread.start();
        }

        for (Thread thread : threadList) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Runs only after all five sync threads have finished, and the geofence setup in turn
        // waits for it.
        workQueueT.start();
        try {
            workQueueT.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        geofenceT.start();
        try {
            geofenceT.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The timestamp is stored whether or not any part failed; apply() writes it
        // asynchronously.
        long now = System.currentTimeMillis();
        SharedPreferences sharedPref = activityWeakReference.get().getSharedPreferences("GLOBAL", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(LAST_SYNCED_DATE, now);
        editor.apply();

        Log.d("Is there an error ", response.isThereAnError() + " < ");

        return response;
    }

    /**
     * Reads the static flag that onPreExecute sets and onPostExecute clears.
     */
    public static boolean isSyncRunning() {
        return syncRunning;
    }
}

/*
 * Downloads a show database in an IntentService and swaps it in for the show's existing database
 * file. Both keys come from the intent extras, and NewSync fetches the database.
 * Download.downloadFile writes it into the show folder, the old database file is deleted, the
 * download is renamed onto its path, and the show database is reattached. A sync number is then
 * read from the attached show database into the GLOBAL preferences. ShowDbSync runs, the database
 * is reattached again and an installed version is recorded. A static flag reports whether an
 * intent is being handled.
 */
package com.jalralor.showcase.dbdownload;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.NewSync;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.Sync.ShowDbSync;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;
import com.jalralor.showcase.utils.VersionUtilsKt;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import okio.BufferedSource;

public class DOSwitchService extends IntentService {
    /**
     * Both extra names must be set by the caller; a missing extra gives a null key, which is
     * passed on unchanged.
     */
    public static final String CLIENT_KEY = "CLIENT_KEY";
    public static final String SHOW_KEY = "SHOW_KEY";

    /**
     * Static, so it is shared by every instance and read through isServiceRunning; it is set at
     * the start of each intent and cleared on each exit path.
     */
    private static boolean serviceRunning;

    public static boolean isServiceRunning() {
        return serviceRunning;
    }

    public DOSwitchService() {
        super("DOSwitchService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        serviceRunning = true;

        Log.i("DOTest1", "DOSwitchService onHandleIntent() start");

        String clientKey = intent.getStringExtra(CLIENT_KEY);
        String showKey = intent.getStringExtra(SHOW_KEY);

        // getThisShowFolder creates the show folder if it is missing, so the download target
        // exists before the request is made.
        File downloadLocation = new File(DbDownloadUtils.getThisShowFolder(this, showKey));

        Response response = null;

        try {
            Log.i("DOTest1", "DOSwitchService onHandleIntent() before getDbRequest");
            // If the request throws an IOException, response stays null, both branches below are
            // skipped and only the final flag reset runs.
            response = NewSync.getDbRequest(this, clientKey, showKey, -1);
            Log.i("DOTest1", "DOSwitchService onHandleIntent() after getDbRequest");
        } catch (IOException e) {
            Log.i("DOTest1", "DOSwitchService onHandleIntent() getDbRequest qxception");

            e.printStackTrace();
        }

        // A non-successful reply only closes its body and exits; no files are touched and nothing
        // is reattached.
        if (response != null && !response.isSuccessful()) {
            if (response.body() != null) {
                response.body().close();
            }

            serviceRunning = false;
            return;
        } else if (response != null && response.body() != null) {
            BufferedSource source = response.body().source();
            // The returned name is the path of the written file; a null or empty value is treated
            // as a failed download below.
            String fileName = Download.downloadFile(source, downloadLocation, "doSwitchDb.zip", "doSwitchDb.sqlite");

            // the retry only decides whether to log; its result is not kept
            if (TextUtils.isEmpty(fileName)
                    && TextUtils.isEmpty(Download.downloadFile(source, downloadLocation, "doSwitchDb.zip", "doSwitchDb.sqlite"))) {
                Log.i("DOTest1", "DOSwitchService onHandleIntent() Error downloading database");
            }

            if(response.body() != null) {
                response.body().close();
            }

            String downloadedZipPath = fileName;
            String doSwitchZipPath = DbDownloadUtils.getThisShowDbPath(this, showKey);

            File newZipFile = new File(doSwitchZipPath);

            // delete ends true when there is no old file, or when removing the old file succeeds;
            // if an old file exists and cannot be deleted it stays false and the download is not
            // moved.
            boolean delete = !newZipFile.exists();
            if(newZipFile.exists()) {
                // With an old database present and nothing downloaded, the old file is kept and
                // the service stops before any query, sync or reattach.
                if(TextUtils.isEmpty(downloadedZipPath)) {
                    serviceRunning = false;
                    return;
                }

                delete = newZipFile.delete();
            }

            if(!TextUtils.isEmpty(downloadedZipPath)) {
                File downloadedFile = new File(downloadedZipPath);
                if(delete && downloadedFile.exists()) {
                    downloadedFile.renameTo(newZipFile);

                    // Reattaching after the rename points the SHOW_DB schema at the new file
                    // before the query below reads cfg_detail from it.
                    DatabaseHelper.getInstance(this).reAttachShowDB();
                }
            }

            // inquire number of synced while rebuild database
            Cursor query = null;
            String selectQuery = "Select cast(cfg_detail.title as char(150)) title from SHOW_DB.cfg_detail Where cfg_detail.show_id = ?"
                    + " and cfg_detail.type = 308 and cfg_detail.active = 1 and cfg_detail.sub_type = 1 ";
            // The query filters on the show key held by KeyKeeper, not on the showKey from the
            // intent.
            String currentShowKey = String.valueOf(KeyKeeper.getInstance(this).getShowKey());
            try {
                query = DatabaseHelper.getInstance(this).db.rawQuery(selectQuery, new String[]{currentShowKey});
                if(query.moveToFirst()) {
                    int index = query.getColumnIndex("title");

                    String title = query.getString(index);
                    // The title is split on "|" and its second field is parsed, so "x|42" stores
                    // 42. A title like "x|" or a non-number throws, is caught below, and leaves
                    // the stored number as it was.
                    if(!TextUtils.isEmpty(title) && title.contains("|")) {
                        String[] split = title.split("\\|");
                        List<String> strings = Arrays.asList(split);
                        String syncNumberString = strings.get(1);
                        int number = Integer.parseInt(syncNumberString);

                        getSharedPreferences("GLOBAL", MODE_PRIVATE)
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

            try {
                // An IOException from the sync download is only printed; the reattach and version
                // update below still run.
                new ShowDbSync(this).downloadSyncFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            DatabaseHelper.getInstance(this).reAttachShowDB();

            // Records 6570 as the installed version through VersionUtilsKt.
            VersionUtilsKt.setInstalledVersion(this, 6570);

            serviceRunning = false;

            Log.i("DOTest1", "DOSwitchService onHandleIntent() finish");
        }
        // Reached after the success path and when response is null, so the flag is cleared in both
        // cases.
        serviceRunning = false;
    }
}

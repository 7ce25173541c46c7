/*
 * Brings the show database up to the server's latest sync number. downloadSyncFile fetches that
 * number and compares it with the last merged number kept in SharedPreferences. It then either
 * downloads the whole show database again and syncs from there on a new thread, or downloads each
 * missing numbered sync database in turn and merges it with DbMerger. The static syncRunning flag,
 * read through isSyncRunning, is set at the start and cleared at the end of the branches below.
 */
package com.jalralor.showcase.dbdownload.Sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.NewSync;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.DownloadShowDbAsyncTask;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.utils.Download;
import com.jalralor.showcase.utils.JsonUtil;
import com.jalralor.showcase.webservices.Server;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowDbSync {
    /**
     * Preferences key for the number of the last sync database merged successfully; reads give -1
     * when none is stored.
     */
    public static final String DB_SYNC_NUMBER = "db_sync_number";
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final KeyKeeper keyKeeper;
    /**
     * Stays -1 if the reply cannot be parsed; with a stored -1 as well, the difference is 0 and
     * syncDbs loops zero times.
     */
    private int numberOfSyncDbs = -1;
    private File outputFolder;
    private String clientKey;
    /**
     * Static, so every instance shares one flag; it is set by downloadSyncFile and cleared by
     * whichever branch runs.
     */
    private static boolean syncRunning = false;

    public ShowDbSync(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("GLOBAL", 0);
        keyKeeper = KeyKeeper.getInstance(context);
    }

    public void downloadSyncFile() throws IOException {
        syncRunning = true;

        outputFolder = new File(Folder.getInstance(context).getCurrentShowFolder());
        KeyKeeper keyKeeper = KeyKeeper.getInstance(context);

        if (!TextUtils.isEmpty("")){
            clientKey = "";
        } else {
            clientKey = keyKeeper.getClientKey();
        }

        int dbNumber = sharedPreferences.getInt(DB_SYNC_NUMBER, -1);

        String url = "https://s2.confapp.example/webservices/confapp/mobile_services_ios7.cfc?method=getSQLiteSyncNumber&show_key=" + keyKeeper.getShowKey();

        String response;
        try {
            response = new Server().run(url);
        } catch (IOException e) {
            syncRunning = false;
            throw e;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            String res = jsonObject.getString("MESSAGE");
            // MESSAGE is split on '|' and its second field is parsed; for example, "OK|1250" gives
            // 1250.
            List<String> messageList = Arrays.asList(res.split("\\|"));
            numberOfSyncDbs = Integer.parseInt(messageList.get(1));
        } catch (JSONException | ArrayIndexOutOfBoundsException exception) {
            exception.printStackTrace();
        }

        // A full download is chosen when the local copy is more than 300 behind or is ahead of the
        // server. With a server number of 450, a stored 100 (350 behind) or a stored 500 both
        // download again, while a stored 400 merges 401 through 450.
        Log.i("DOTest1", "ShowDbSync downloadSyncFile() numberOfSyncDbs: " + numberOfSyncDbs + ", dbNumber: " + dbNumber);
        //redownload show db
        if (numberOfSyncDbs - dbNumber > 300 || dbNumber > numberOfSyncDbs) {
            Log.i("DOTest1", "ShowDbSync downloadSyncFile() numberOfSyncDbs - dbNumber > 200");
            // Looks up the current show in the saved show list; if it is absent, nothing is synced
            // and the flag is cleared.
            List<Event> showList = JsonUtil.retrieveShowsFromSavedJson(context,
                    "clientShowsJSON.txt");
            for (Event event : showList) {
                if (event.getShowKey().equals(keyKeeper.getShowKey())) {
                    reDownloadShowDb(event);
                    // Returns with syncRunning still true; the thread started in reDownloadShowDb
                    // clears it after the download finishes.
                    return;
                }
            }
            syncRunning = false;
        } else {
            try {
                syncDbs(dbNumber);
            } finally {
                syncRunning = false;
            }
        }
    }

    /**
     * The success callback switches the current show database path, attaches it again, reads the
     * stored number again and runs syncDbs on a new thread.
     */
    private void reDownloadShowDb(Event event) {
        DownloadShowDbAsyncTask downloadShowDbAsyncTask = new DownloadShowDbAsyncTask(context, event, true,
                () -> {

                },
                response -> {
                    Database.getInstance(context).setCurrentShowDatabase(response.getShowDbPath());
                    DatabaseHelper.getInstance(context).reAttachThisShowDB(response.getShowDbPath());

                    int dbNumber = sharedPreferences.getInt(DB_SYNC_NUMBER, -1);
                    Thread thread = new Thread(() -> {
                        try {
                            syncDbs(dbNumber);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            syncRunning = false;
                        }
                    });
                    thread.start();
                });
        downloadShowDbAsyncTask.execute();
    }

    /**
     * Counts up from the stored number plus one to numberOfSyncDbs. Each database merged is stored
     * before the next one, so a run that stops resumes after the last success. A download is
     * retried once from the same response source, a merge is retried once, and the loop returns at
     * the first failure without storing that number.
     */
    private void syncDbs(int dbNumber) throws IOException {
        while (dbNumber < numberOfSyncDbs) {
            dbNumber++;

            Response response = NewSync.getDbRequest(context, clientKey, keyKeeper.getShowKey(), dbNumber);
            String path = Download.downloadFile(response.body().source(), outputFolder, "showSyncDb.zip", "showSyncDb.sqlite");
            if (TextUtils.isEmpty(path))
                path = Download.downloadFile(response.body().source(), outputFolder, "showSyncDb.zip", "showSyncDb.sqlite");

            if (TextUtils.isEmpty(path)) {
                Log.i("DOTest1", "ShowDbSync syncDbs() Error downloading database");
                if (response.body() != null)
                    response.body().close();
                return;
            }

            if (response.body() != null)
                response.body().close();

            // SHOW_SYNC_DB is the alias for the downloaded file and SHOW_DB is the target schema,
            // which must already be attached.
            DbMerger dbMerger = new DbMerger(context, path, "SHOW_SYNC_DB", "SHOW_DB");
            boolean dbMergerResult = dbMerger.startJob();
            if (!dbMergerResult) {
                dbMergerResult = dbMerger.startJob();
            }

            if (dbMergerResult) {
                // The number is stored only after a successful merge; apply writes it
                // asynchronously.
                sharedPreferences.edit().putInt(DB_SYNC_NUMBER, dbNumber).apply();
            } else {
                Log.i("DOTest1", "ShowDbSync syncDbs() Error merging database #" + dbNumber);
                return;
            }
        }
    }

    public static boolean isSyncRunning() {
        return syncRunning;
    }
}

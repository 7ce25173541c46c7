/*
 * Holds one shared SQLite connection on database.sqlite and attaches other database files to it as
 * the schemas SHOW_DB and USER_DB, so queries can address their tables by those prefixes. The
 * attach methods detach an alias before re-attaching it, using the GLOBAL preferences to decide
 * whether an alias may already be in place and Database for the current file paths. Writes go
 * through dbaExecutor, which can run a statement locally and also hands it to
 * SendDataToColdFusionAsyncTask for the cloud. checkWorkQueueAnalytics drains a queue table in the
 * user database by POSTing each row and deleting it once the server accepts it.
 */
package com.jalralor.showcase.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.jalralor.showcase.constant.Constant;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.socialfeed.SecurityTokenRoutine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {


    /**
     * Single shared helper; close() clears it so the next getInstance builds a new one.
     */
    private static DatabaseHelper instance;

    /**
     * Connection used by every method here; it is null after close().
     */
    public SQLiteDatabase db;

    public static final String SHOW_DB = "SHOW_DB";
    public static final String USER_DB = "USER_DB";

    protected static final String name = "database.sqlite";
    protected static final int version = 1;
    protected SharedPreferences sharedPreferences;

    private Context context;
    /**
     * Synchronized so concurrent first calls build only one helper; later calls ignore the context
     * argument.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    /**
     * Opens the connection before reAttachUserDB runs, because attaching needs db, context and the
     * preferences already set.
     */
    public DatabaseHelper(Context context) {
        super(context, name, null, version);
        if (db == null) {
            db = getReadableDatabase();
        }
        if (db.isOpen()) {
            db = getReadableDatabase();
        }
        this.context = context;
        sharedPreferences = context.getSharedPreferences(Constant.GLOBAL, 0);
        reAttachUserDB();
    }

    /**
     * Creates no tables; the helper only opens the file and attaches others to it.
     */
    public void onCreate(SQLiteDatabase db) {

    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Clears the singleton only if it is this helper, so getInstance does not hand back this
     * closed helper with its null db.
     */
    @Override
    public void close() {
        db.close();
        db = null;
        super.close();
        synchronized (DatabaseHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * Detaches SHOW_DB only when a SHOW_DB preference exists; a failure, such as nothing being
     * attached, is printed and ignored.
     */
    public void detach() {
        if (sharedPreferences.getString(SHOW_DB, null) != null) {
            try {
                db.execSQL("DETACH DATABASE 'SHOW_DB'");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Detaches first because SQLite refuses to attach a second database under an alias already in
     * use, then attaches the current show file; a null path leaves SHOW_DB detached.
     */
    public void reAttachShowDB() {
        if (sharedPreferences.getString(SHOW_DB, null) != null) {
            try {
                db.execSQL("DETACH DATABASE 'SHOW_DB'");
            } catch (Exception e) {
                Log.e("DatabaseHelper", "no such database to attach");
            }
        }

        Database database = Database.getInstance(context);
        String showDB = database.getCurrentShowDatabase();
        if (showDB != null) {
            try {
                db.execSQL("ATTACH '"+showDB+"' AS SHOW_DB");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Detaches unconditionally, logging when nothing was attached, then attaches the given file;
     * an attach failure is printed and leaves SHOW_DB detached.
     */
    public void reAttachThisShowDB(String databaseFile) {
        //detach db
        {
            try {
                db.execSQL("DETACH DATABASE 'SHOW_DB'");
            } catch (Exception e) {
                Log.e("DatabaseHelper", "no such database to attach");
            }

        }
        //attached db
        try {
            db.execSQL("ATTACH '" + databaseFile + "' AS SHOW_DB");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as reAttachThisShowDB; nothing here restores the previous file, and
     * reAttachShowDB points SHOW_DB back at the current show.
     */
    public void temporaryAttachThisShowDB(String databaseFile) {

        {
            try {
                db.execSQL("DETACH DATABASE 'SHOW_DB'");
            } catch (Exception e) {
                Log.e("DatabaseHelper", "no such database to detach");
            }

        }
        //attached db
        try {
            db.execSQL("ATTACH '" + databaseFile + "' AS SHOW_DB");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same detach-then-attach pattern as reAttachShowDB for the USER_DB alias, using Database's
     * current user file; the constructor calls it.
     */
    public void reAttachUserDB() {
        if (sharedPreferences.getString(USER_DB, null) != null) {
            try {
                db.execSQL("DETACH DATABASE 'USER_DB'");
            } catch (Exception e) {
                Log.e("DatabaseHelper", "no such database to attach");
            }
        }
        Database database = Database.getInstance(context);
        String userDB = database.getCurrentUserDatabase();
        if (userDB != null) {
            try {
                db.execSQL("ATTACH '"+userDB+"' AS USER_DB"+"");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Unlike the other methods this has no try, so an SQLiteException reaches the caller when
     * USER_DB is not attached.
     */
    public void detachCurrentUserDataBase() {
        db.execSQL("DETACH DATABASE 'USER_DB'");
    }

    /**
     * Attaches the path stored under the SHOW_DB preference without detaching first, so it fails
     * silently if SHOW_DB is already attached.
     */
    public void attach() {
        if (sharedPreferences.getString(SHOW_DB, null) != null) {
            try {
                db.execSQL("ATTACH '" + sharedPreferences.getString(Constant.SHOW_DB, null) + "' AS SHOW_DB");
            } catch (Exception e) {

            }
        }
    }

    /**
     * The cloud task starts even when toLocal is false; if the local execSQL throws, the task is
     * skipped because both share this try.
     */
    public void dbaExecutor(String query, boolean toLocal){
        try {
            if(toLocal) {
                db.execSQL(query);
            }
            new SendDataToColdFusionAsyncTask(query, context).execute(new String[0]);
        }catch (Exception  e){
            e.printStackTrace();
        }
    }

    /**
     * DATABASE WONT AUTOMATICALLY SEND TO CLOUD
     */
    public void dbaExecutorWithoutCloud(String query, boolean toLocal){
        // Runs nothing when toLocal is false; errors are printed, not thrown.
        try {
            if(toLocal) {
                db.execSQL(query);
            }
        }catch (Exception  e){
            e.printStackTrace();
        }
    }

    /**
     * One queued item: either a SQL statement or a URL with a POST body; checkWorkQueueAnalytics
     * builds and sends only the URL form.
     */
    static class WorkQueue {


        String keyId;
        String statement;
        boolean completed = false;
        String url;
        String httpBody;

        public WorkQueue(String keyId, String statement){
            this.keyId = keyId;
            this.statement = statement;
        }

        public WorkQueue(String keyId, String url, String httpBody){
           this.keyId = keyId;
            this.url = url;
            this.httpBody = httpBody;
        }

        public String getKeyId() {
            return keyId;
        }

        public String getStatement() {
            return statement;
        }

        public boolean isCompleted() {
            return completed;
        }

        public void setCompleted(boolean completed) {
            this.completed = completed;
        }

        public String getUrl() {
            return url;
        }

        public String getHttpBody() {
            return httpBody;
        }
    }


    /**
     * Runs synchronously: the token lookup and each OkHttp execute call block, so it must be
     * called off the main thread, where Android rejects network access.
     */
    public void checkWorkQueueAnalytics(){


        List<WorkQueue> workQueues = new ArrayList<>();

        Cursor cursor = null;
        String bearerToken = null;

                try {
                  bearerToken = new SecurityTokenRoutine(context).findToken();
                    String query = QueryLibrary.UserDb.with(context).checkWorkQueue();
                    cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
                    if (cursor.getCount() > 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                // The title column holds the target URL and description holds the
                                // POST body; a missing column makes getString throw, which the
                                // catch below swallows, keeping the rows read so far.
                                String keyId = cursor.getString(cursor.getColumnIndex("key_id"));
                                String url = cursor.getString(cursor.getColumnIndex("title"));
                                String statement = cursor.getString(cursor.getColumnIndex("description"));
                                workQueues.add(new WorkQueue(keyId, url, statement));
                            } while (cursor.moveToNext());
                        }
                    }

                }
                catch(Exception e){
                    e.printStackTrace();
                }finally {
                    if(cursor!=null){
                        cursor.close();
                    }
                }

                // analytics
                for(WorkQueue workQueue: workQueues){

                    // Rows missing a URL or body are skipped and stay in the queue.
                    if(workQueue.getUrl()!=null && workQueue.getHttpBody()!=null){

                        boolean success = false;
                        String message = "";

                        String responseBodyCopy = null;
                        Response response = null;
                        try {
                            OkHttpClient client = new OkHttpClient().newBuilder().build();
                            MediaType mediaType = MediaType.parse("text");
                            RequestBody body = RequestBody.create(mediaType, workQueue.getHttpBody());
                            Request request = new Request.Builder()
                                    .url(workQueue.getUrl())
                                    .method("POST", body)
                                    .addHeader("Authorization", "Bearer " + bearerToken)
                                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                                    .build();


                            response = client.newCall(request).execute();
                            if(response.body() != null) {
                                responseBodyCopy = response.body().string();
                            }
                      }catch (IOException e){
                            e.printStackTrace();
                        }

                        // stop at the first failed upload so the remaining entries stay queued
                        if(response == null || responseBodyCopy == null || !response.isSuccessful()){
                            break;
                        }

                            // MESSAGE is read before SUCCESS, so a reply lacking MESSAGE, or one
                            // that is not JSON, leaves success false and message empty, and the
                            // loop stops.
                            try {
                                JSONObject jsonObject = new JSONObject(responseBodyCopy);
                                message = jsonObject.getString("MESSAGE");
                                success = jsonObject.getBoolean("SUCCESS");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // A duplicate-key reply also removes the row: for
                            // {"SUCCESS":false,"MESSAGE":"Duplicate Key"} the row is deleted and
                            // the next one is sent.
                            if(success || message.equals("Duplicate Key")){
                                clearRecordWorkQueueAnalytics(workQueue.getKeyId());

                            }else{
                                Log.i("analytics111", "9");
                                break;
                            }

                    }
                }
    }


    /**
     * Deletes the sent row by key_id with the statement from QueryLibrary, through this helper's
     * db.
     */
    private void clearRecordWorkQueueAnalytics(String keyId) {
        String sql = QueryLibrary.UserDb.with(context).removeRecordInWorkQueue(keyId);
        db.execSQL(sql);
    }
}

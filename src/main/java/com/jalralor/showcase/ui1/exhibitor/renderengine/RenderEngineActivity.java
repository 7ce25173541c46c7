/*
 * Shows a form whose layout comes from the server for one appointment, and posts the user's
 * answers back. onCreate reads three keys from the launching intent and builds the display and
 * submit URLs from them. It then starts DownloadJSONFile, whose RenderObject list feeds
 * RenderAdapter2; if the list is empty or the download failed, a dialog closes the screen. When
 * the adapter calls Click, SendDataToColdFusion posts the list under a loading dialog. An OK reply
 * is parsed back into RenderObjects, any SQL elements in it are run on the local database, and the
 * activity finishes.
 */
package com.jalralor.showcase.ui1.exhibitor.renderengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.utils.StatusBarUtilsKt;
import com.jalralor.showcase.utils.StringHelper;
import com.jalralor.showcase.utils.ToolBarUtilsKt;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.type.TextWebservices;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Passes itself to RenderAdapter2 as the listener, so the adapter hands the edited list back
 * through Click.
 */
public class RenderEngineActivity extends AppCompatActivity implements RenderAdapter2.ButtonClickListener {

    RecyclerView listView;
    /**
     * Replaced rather than mutated when the download succeeds; the adapter receives the new list
     * through updateList.
     */
    List<RenderObject> renderObjectList = new ArrayList<>();
    /**
     * Shown by SendDataToColdFusion.onPreExecute and dismissed only in Click's callback.
     */
    AlertDialog loadingDialog;
    AlertDialog errorDialog;
    /**
     * Shown when the download yields null or an empty list; both its button and cancelling it
     * finish the activity.
     */
    AlertDialog networkProblemDialog;
    RenderAdapter2 renderAdapter;
    /**
     * These three intent extras are used only to build displayUrl and submitUrl.
     */
    String appointKey;
    String masterKey;
    String plannerKey;
    String displayUrl, submitUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_render_engine);
        Intent intent = getIntent();
        masterKey = intent.getStringExtra("master_key");
        appointKey = intent.getStringExtra("appoint_key");
        plannerKey = intent.getStringExtra("planner_key");

        StatusBarUtilsKt.setTransparentStatusBar(this
                , Theme.getInstance(RenderEngineActivity.this).getThemeColorTop());
        Toolbar toolbar = findViewById(R.id.render_engine_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(intent.getStringExtra(""));
        Theme instance = Theme.getInstance(getApplicationContext());
        ToolBarUtilsKt.setToolBarBackground(toolbar,instance);
        ToolBarUtilsKt.displayUpButton(getSupportActionBar(),true,getApplicationContext()
                ,instance);

        // Both URLs are built once from the same key set; the download reads from displayUrl and
        // Click posts to submitUrl.
        displayUrl = TextWebservices.getInstance(this).getRenderEngine("YOUR_APP_ID"
                ,masterKey,appointKey,plannerKey);

        submitUrl = TextWebservices.getInstance(this).getRenderEngineSend("YOUR_APP_ID"
                ,masterKey,appointKey,plannerKey);


        // An empty list is handed to the adapter before any data arrives, so the RecyclerView
        // starts blank.
        renderObjectList = new ArrayList<>();
        listView = findViewById(R.id.listView_render);
        renderAdapter = new RenderAdapter2(this,renderObjectList);
        listView.setAdapter(renderAdapter);
        listView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Loading");
        // Not cancelable, so back cannot dismiss it while the post is in flight.
        alertDialog.setCancelable(false);

        loadingDialog = alertDialog.create();

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("Problem Getting Appointment");
        dialog.setPositiveButton("Try Again Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }

        });

        // This dialog is cancelable, so back or an outside tap lands here; finishing keeps the
        // user from staying on an empty form.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
            @Override
            public void onCancel(DialogInterface dialogInterface){
                finish();
            }
        });

        networkProblemDialog = dialog.create();

        // Parsing runs on a background thread and processFinish runs on the main thread, so the
        // adapter and dialogs are touched here directly.
        new DownloadJSONFile(this, new DownloadJSONFile.AsyncResponse() {
            @Override
            public void processFinish(List<RenderObject> output) {
                // doInBackground returns null on any exception and an empty list when Gson yields
                // null; both cases reach the else branch.
                if(output != null && output.size() != 0){
                    renderObjectList = output;
                    renderAdapter.updateList(renderObjectList);
                } else {
                    networkProblemDialog.show();
                    // The button is looked up after show(), once the dialog has built it.
                    Button positiveButton = networkProblemDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    positiveButton.setTextColor(Color.WHITE);
                }
            }
        }).execute(displayUrl);

        // Moved to the top of its parent's child order so it draws over sibling views such as the
        // list.
        View renderEngineAppBar = findViewById(R.id.render_engine_app_bar);
        renderEngineAppBar.bringToFront();
    }

    /**
     * Shows the edited list at once, then posts it to submitUrl and handles the reply in
     * processFinish on the main thread.
     */
    @Override
    public void Click(List<RenderObject> list) {

        renderAdapter.updateList(list);

        SendDataToColdFusion sendData = new SendDataToColdFusion(loadingDialog,list, submitUrl, new SendDataToColdFusion.AsyncResponse() {
            @Override
            public void processFinish(ResponsesString results) {

                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                // A null results, which comes from an IOException in doInBackground, throws on the
                // first getter. Like a JSON or SQL error, it lands in the catch and shows the
                // error dialog.
                try {
                    // A reply message other than OK skips both parsing and finish(), so the form
                    // stays open.
                    if (results.getResponseMessage() != null &&
                            results.getResponseMessage().equalsIgnoreCase("OK")) {

                        if (results.getResponseBodyString() != null) {

                            String responseString = results.getResponseBodyString();

                            // The body goes through JSONArray first, so text that is not a JSON
                            // array fails here before Gson runs.
                            JSONArray jsonArray = new JSONArray(responseString);

                            Type typeToken = new TypeToken<List<RenderObject>>() {
                            }.getType();
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            // Uses the same Integer handling as the download, so malformed numbers
                            // in the reply become 0.
                            gsonBuilder.registerTypeAdapter(Integer.class, new RenderEngineIntegerDeserializer());

                            Gson gson = gsonBuilder.create();

                            List<RenderObject> responseList = gson.fromJson(jsonArray.toString(), typeToken);

                            // Run the SQL statements returned by the server against the local database
                            List<Element> sqlQueryElements = RenderEngineUtil.findElementByType("SQL", responseList);
                            if(sqlQueryElements.size() > 0){
                                // Statements run one at a time in tree order. If one throws, the
                                // rest are skipped and the error dialog is shown, while earlier
                                // statements stay applied.
                                for (Element element : sqlQueryElements) {
                                    String beforeQueryElement = element.getValue();
                                    if(TextUtils.isEmpty(beforeQueryElement)){
                                        return;
                                    }

                                    executeSQLStatement(beforeQueryElement);
                                }
                            }

                        }
                        // Reached for any OK reply, including one whose body string is null.
                        finish();

                    }
                } catch (Exception e){
                    e.printStackTrace();
                    displayErrorDialogWith("Error");
                }
            }
        });
        sendData.execute();

    }

    /**
     * Passes one statement from the server through StringHelper.addDatabaseName, then runs it on
     * DatabaseHelper's shared writable database.
     */
    private void executeSQLStatement(String result) {
        String updatedSQLQuery = StringHelper.addDatabaseName(result);

        SQLiteDatabase sqLiteDatabase = DatabaseHelper.getInstance(getApplicationContext()).getWritableDatabase();
        sqLiteDatabase.execSQL(updatedSQLQuery);
    }

    /**
     * Builds a new non-cancelable dialog on each call and keeps the last one in errorDialog; its
     * button only dismisses it, so the form stays open for another try.
     */
    private void displayErrorDialogWith(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);

        //Setting message manually and performing action on button click
        builder.setCancelable(false).setPositiveButton("Try Again Later", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                dialog.dismiss();
            }
        });

        //Creating dialog box
        errorDialog = builder.create();
        errorDialog.show();
    }

    /**
     * Fetches url[0] in the background, parses it into RenderObjects, and passes the result to the
     * delegate on the main thread.
     */
    private static class DownloadJSONFile extends AsyncTask<String, Integer, List<RenderObject>> {

        private AsyncResponse delegate = null;
        private WeakReference<Activity> activityWeakReference = null;
        /**
         * Set in the constructor and read in onPreExecute and onPostExecute. All three run on the
         * main thread, which creates and executes the task, so they see the same ThreadLocal slot.
         */
        private final ThreadLocal<ProgressBar> progressBar = new ThreadLocal<>();


        interface AsyncResponse {
            void processFinish(List<RenderObject> output);
        }

        private DownloadJSONFile(Activity context, AsyncResponse delegate){
            activityWeakReference = new WeakReference<>(context);
            // Looked up at construction, so the activity must already have set its content view.
            progressBar.set(activityWeakReference.get().findViewById(R.id.progressBarRenderingEngine));
            this.delegate = delegate;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.get().setVisibility(View.VISIBLE);
        }

        @Override
        protected List<RenderObject> doInBackground(String... url) {

            Server server = new Server();

            try {
                // Only the first argument is used; Server.run supplies the raw response text.
                String result = server.run(url[0]);

                JSONArray jsonArray = new JSONArray(result);

                Type typeToken = new TypeToken<List<RenderObject>>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Integer.class, new RenderEngineIntegerDeserializer());

                Gson gson = gsonBuilder.create();
                List<RenderObject> renderObjectList = gson.fromJson(jsonArray.toString(), typeToken);
                if (renderObjectList == null) {
                    return new ArrayList<>();
                }
                return renderObjectList;

            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failure in the network call or in parsing yields null, which the caller treats
            // like an empty list.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {}

        @Override
        protected void onPostExecute(List<RenderObject> result){

            // Hidden before the delegate runs, on success and failure alike.
            progressBar.get().setVisibility(View.GONE);
            delegate.processFinish(result);
        }
    }

    /**
     * Posts a list to sentUrl and returns the HTTP reason phrase and body. The URL comes from the
     * constructor, so arguments passed to execute() are ignored.
     */
    private static class SendDataToColdFusion extends AsyncTask<String, Void, ResponsesString>{

        private AsyncResponse delegate = null;
        AlertDialog alertDialog;
        List<RenderObject> renderObjectsList ;
        String sentUrl;

        interface AsyncResponse {
            void processFinish(ResponsesString results);
        }

        SendDataToColdFusion(AlertDialog alertDialog, List<RenderObject> renderObjectsList, String sentUrl, AsyncResponse asyncResponse){
            this.alertDialog = alertDialog;
            this.renderObjectsList = renderObjectsList;
            this.sentUrl = sentUrl;
            this.delegate = asyncResponse;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(alertDialog != null){
                alertDialog.show();
            }
        }

        @Override
        protected ResponsesString doInBackground(String... uri) {

            Response response = null;
            ResponsesString responses = null;

            Gson gson = new Gson();
            // The list is serialized with default Gson settings and sent as the single form field
            // named json.
            String outputElements = gson.toJson(renderObjectsList);

            // A new client is built for each post, with 15-second connect and write timeouts and a
            // 30-second read timeout.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();

            FormBody formBody = new FormBody.Builder()
                    .add("json", outputElements)
                    .build();


            Request request = new Request.Builder()
                    .url(sentUrl)
                    .post(formBody)
                    .build();
            try {
                response = client.newCall(request).execute();

                // string() reads the whole body; message() is the reason phrase that Click
                // compares with OK.
                responses = new ResponsesString(response.message(), response.body().string());

            } catch (IOException e) {
                // On an IOException, responses stays null and reaches the callback as null.
                e.printStackTrace();
            } finally {
                // The body is closed in finally whether or not reading succeeded.
                if(response != null && response.body() != null) {
                    response.body().close();
                }
            }

            return responses;
        }

        @Override
        protected void onPostExecute(ResponsesString results) {
            super.onPostExecute(results);

            delegate.processFinish(results);

        }
    }

    /**
     * Carries the reason phrase and body text from the background thread to the callback; the
     * empty defaults are replaced by the only constructor.
     */
    private static class ResponsesString {
        String responseMessage = "";
        String responseBodyString = "";

        ResponsesString(String responseMessage, String responseBody) {
            this.responseMessage = responseMessage;
            this.responseBodyString = responseBody;
        }

        String getResponseMessage() {
            return responseMessage;
        }

        String getResponseBodyString() {
            return responseBodyString;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow acts as back; super still runs for every item.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

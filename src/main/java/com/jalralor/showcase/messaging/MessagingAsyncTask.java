/*
 * Runs one messaging operation against the remote webhook service on a background thread and
 * mirrors the results into the local database. The task type given to the constructor picks a
 * branch in doInBackground, which reads its inputs from the execute() arguments: the first
 * argument is the main input, and an optional second one is an Activity or a MessageSentListener.
 * The HTTP helpers build query strings from the KeyKeeper keys, parse JSON replies with org.json
 * and Gson, and store chats and messages through MessagingHelper. Message downloads ask only for
 * items newer than the highest sync stamp already stored, and they keep requesting until the
 * server marks the set finished. AsyncPre runs before the work and AsyncPost gets the Boolean
 * result afterwards, both on the main thread.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.jalralor.showcase.messaging.obj.ChatObject;
import com.jalralor.showcase.messaging.obj.MessageObject;
import com.jalralor.showcase.messaging.privateMessages.ConversationActivity;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.webservices.Server;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Object varargs carry the inputs for the chosen task type, and the Boolean result reaches
 * postDelegate through onPostExecute.
 */
public class MessagingAsyncTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * Called from onPreExecute on the main thread before any network work begins.
     */
    public interface AsyncPre {
        void processStart();
    }

    /**
     * Receives exactly the value doInBackground returned, on the main thread.
     */
    public interface AsyncPost {
        void processFinish(Boolean success);
    }

    /**
     * Invoked from the worker thread once a sent message has been given its server id and saved
     * locally.
     */
    public interface MessageSentListener {
        void onMessageSent(String sessionKey);
    }

    public static final int UPDATE_ALL_CHATS_AND_MESSAGES = 100; // updates all chat threads and their messages, no params

    public static final int SEND_AND_SAVE_MESSAGE = 200; // grabs msg from param and sends to API, also saves to db

    public static final int DOWNLOAD_EXISTING_CHAT = 300; // downloads one chat thread and its messages, takes a session_key param

    public static final int CREATE_AND_OR_DOWNLOAD_CHAT = 400; // takes a ChatObject param and an Activity
    // will run createAndOrDownloadChat() to create the chat thread or get the existing one,
    // then DL all messages from that thread and open it

    public static final int UPDATE_SPECIFIC_CHAT = 500; // downloads messages of one chat thread, takes a session_key param

    public static final int EDIT_SPECIFIC_CHAT = 600; // edit a chat thread

    public static final int EDIT_SPECIFIC_MESSAGE = 700; // edit a message

    private final AsyncPre preDelegate;
    private final AsyncPost postDelegate;
    /**
     * Held weakly so a running task does not keep the Context from being collected; every database
     * and helper call reads it through get().
     */
    private final WeakReference<Context> contextWeakReference;
    private final KeyKeeper keyKeeper;
    private final int taskType;

    public MessagingAsyncTask(Context context, int taskType, AsyncPre preDelegate, AsyncPost postDelegate) {
        contextWeakReference = new WeakReference<>(context);
        this.taskType = taskType;
        this.preDelegate = preDelegate;
        this.postDelegate = postDelegate;
        // Supplies the client, show and user keys that go into every request URL.
        keyKeeper = KeyKeeper.getInstance(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // preDelegate is called without a null check, so callers must always pass one.
        preDelegate.processStart();
    }

    @Override
    protected Boolean doInBackground(Object... objects) {
        // With no arguments o is null, and null fails every instanceof test below, so each
        // input-driven case then returns false.
        Object o = (objects.length > 0) ? objects[0] : null;

        switch(taskType){
            case UPDATE_ALL_CHATS_AND_MESSAGES:
                // Threads are fetched first so the session keys read from the database next
                // already include any chat that is new on the server.
                downloadChatThreads();
                String allSessionKeys = QueryLibrary.UserDb.with(contextWeakReference.get())
                        .findAllSessionKeys();
                List<String> chatSessionKeys = MessagingHelper.getAllSessionKeys(contextWeakReference.get(), allSessionKeys);
                for(String sessionKey: chatSessionKeys){
                    downloadMessages(sessionKey);
                }
                // The download methods catch their own IO and JSON errors, so this case reports
                // true whatever happened to the individual requests.
                return true;
            case SEND_AND_SAVE_MESSAGE:
                if(o instanceof MessageObject){
                    MessageObject messageObject = (MessageObject)o;
                    try {
                        // A null id means the POST was not successful or came back without a body.
                        String messageObjectId = sendMessage(messageObject);
                        if (messageObjectId == null){
                            return false;
                        }
                        messageObject.setId(messageObjectId);
                        List<MessageObject> list = new ArrayList<>();
                        list.add(messageObject);
                        // Passing finished as true stores this single message without starting a
                        // follow-up download.
                        saveMessages(list, true);

                        // notify the listener that the message was sent and saved
                        if (objects.length >= 2 && objects[1] instanceof  MessageSentListener) {
                            ((MessageSentListener) objects[1]).onMessageSent(messageObject.getSessionKey());
                        }
                    } catch (JSONException | IOException e){
                        return false;
                    }
                    return true;
                }
                return false;
            case DOWNLOAD_EXISTING_CHAT:
                if(o instanceof String){
                    String sessionKey = (String)o;
                    // The chat record is stored before its messages are downloaded.
                    downloadExistingChat(sessionKey);
                    downloadMessages(sessionKey);
                    return true;
                }
                return false;
            case CREATE_AND_OR_DOWNLOAD_CHAT:
                if(o instanceof ChatObject){
                    ChatObject chatObject = (ChatObject)o;
                    String chatSessionKey;
                    try {
                        // createAndOrDownloadChat returns an empty string when the reply lacks a
                        // session_key, and the isEmpty check below turns that into false.
                        chatSessionKey = createAndOrDownloadChat(chatObject);
                    } catch (IOException | JSONException e){
                        return false;
                    }
                    // The second execute() argument must be an Activity; without one the chat may
                    // already be created and stored, but the task still returns false.
                    Activity activity = null;
                    if(objects.length >= 2){
                        if (objects[1] instanceof Activity){
                            activity = (Activity)objects[1];
                        }
                    }
                    if(TextUtils.isEmpty(chatSessionKey) || activity == null){
                        return false;
                    }
                    downloadMessages(chatSessionKey);
                    // The conversation screen is started from the worker thread, with the new
                    // session key under the "session_key" extra.
                    Intent intent = new Intent(activity, ConversationActivity.class);
                    intent.putExtra("session_key", chatSessionKey);
                    activity.startActivity(intent);
                    return true;
                }
                return false;
            case UPDATE_SPECIFIC_CHAT:
                if(o instanceof String){
                    downloadMessages((String)o);
                    return true;
                }
                return false;
            case EDIT_SPECIFIC_CHAT:
                if(o instanceof ChatObject){
                    try {
                        ChatObject chatObject = (ChatObject) o;

                        // editSpecificChat returns a positive new sync stamp on success, -1 when
                        // the server reports the chat missing or its stamp out of date, and -999
                        // otherwise. For example, a first result of -1 stores the server's current
                        // copy of the chat, then posts the same chatObject once more; only a
                        // positive second result is saved, and any other result returns false.
                        int newSyncStamp = editSpecificChat(chatObject);

                        if (newSyncStamp > 0){
                            chatObject.setSyncStamp(newSyncStamp);
                            MessagingHelper.insertChatObjectToDb(contextWeakReference.get(), chatObject);
                        } else if (newSyncStamp == -1){
                            downloadExistingChat(chatObject.getSession_key());
                            newSyncStamp = editSpecificChat(chatObject);
                            if (newSyncStamp > 0){
                                chatObject.setSyncStamp(newSyncStamp);
                                MessagingHelper.insertChatObjectToDb(contextWeakReference.get(), chatObject);
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } catch (IOException | JSONException e){
                        return false;
                    }
                    return true;
                }
                return false;
            case EDIT_SPECIFIC_MESSAGE:
                if(o instanceof MessageObject){
                    MessageObject messageObject = (MessageObject) o;
                    try {
                        // Unlike chats, a -1 result for a message gets no refresh and retry; every
                        // non-positive result fails.
                        int newSyncStamp = editSpecificMessage(messageObject);
                        if (newSyncStamp > 0) {
                            messageObject.setSyncStamp(newSyncStamp);
                            List<MessageObject> list = new ArrayList<>();
                            list.add(messageObject);
                            saveMessages(list, true);
                        } else {
                            return false;
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        // postDelegate is called without a null check, so it must always be supplied.
        postDelegate.processFinish(success);
    }

    /**
     * Fetches every chat thread changed since the newest chat sync stamp stored locally and
     * inserts each one. An IO or JSON error is only printed, and threads inserted before the error
     * stay stored.
     */
    private void downloadChatThreads() {
        String mostRecentChatSyncStamp = QueryLibrary.UserDb.with(contextWeakReference.get())
                .findMostRecentChatSyncStamp();
        // The stored stamp comes back from the query as a String, and MessagingHelper turns it
        // into the int sent to the server.
        int syncStamp = MessagingHelper.getMostRecentSyncStamp(contextWeakReference.get(), mostRecentChatSyncStamp);
        String urlString = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Messaging/incoming_webhook/returnAllThreads?clientId=" + keyKeeper.getClientKey() + "&" +
                "showId=" + keyKeeper.getShowKey() + "&" +
                "userKey=" + keyKeeper.getUserKey() + "&" +
                "syncStamp=" + syncStamp;
        try {
            Server server = new Server();
            String httpResponse = server.run(urlString);
            JSONObject jsonObject = new JSONObject(httpResponse);
            JSONArray data = jsonObject.getJSONArray("Data");
            for(int i = 0; i < data.length(); i++){
                JSONObject dataItem = data.getJSONObject(i);
                Gson gson = new Gson();
                ChatObject chatObject = gson.fromJson(dataItem.toString(), ChatObject.class);
                MessagingHelper.insertChatObjectToDb(contextWeakReference.get(), chatObject);
            }
        } catch (IOException | JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Downloads one page of a thread's messages newer than the highest stored message stamp. If
     * the reply's Finished flag is false, saveMessages calls this method again. Because each call
     * reads the stamp again after the previous page was inserted, the next request starts past
     * that page. So three pages give three nested calls, and the last returns once Finished is
     * true.
     */
    private void downloadMessages(String sessionKey) {
        String mostRecentMessageSyncStamp = QueryLibrary.UserDb.with(contextWeakReference.get())
                .findMostRecentMessageSyncStamp(sessionKey);
        int syncStamp = MessagingHelper.getMostRecentSyncStamp(contextWeakReference.get(), mostRecentMessageSyncStamp);
        String urlString = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Messaging/incoming_webhook/messagesForChatThread?clientId=" + keyKeeper.getClientKey() + "&" +
                "showId=" + keyKeeper.getShowKey() + "&" +
                "syncStamp=" + syncStamp + "&" +
                "session_key=" + sessionKey;
        try {
            Server server = new Server();
            String httpResponse = server.run(urlString);
            JSONObject jsonObject = new JSONObject(httpResponse);
            JSONArray data = jsonObject.getJSONArray("Data");
            // A missing Finished key throws JSONException here, before anything from this page is
            // saved.
            boolean finished = jsonObject.getBoolean("Finished");
            Gson gson = new Gson();
            List<MessageObject> list = new ArrayList<>();
            for(int i = 0; i < data.length(); i++){
                // Logs each raw message JSON before Gson parses it.
                Log.i("Parsing1", "message parsing #: " + i);
                Log.i("Parsing1", "message parsing json: " + data.getString(i));
                Log.i("Parsing1", "-----------------");
                MessageObject messageObject = gson.fromJson(data.getString(i), MessageObject.class);
                list.add(messageObject);
            }
            saveMessages(list, finished);
        } catch (IOException | JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The session key for the follow-up download comes from what MessagingHelper returns after the
     * insert, not from the caller.
     */
    private void saveMessages(List<MessageObject> list, boolean finished){
        String sessionKey = MessagingHelper.insertMessageObjectToDb(contextWeakReference.get(), list);
        if(!finished){
            // call downloadMessages() again
            downloadMessages(sessionKey);
        }
    }

    /**
     * Posts the message as Gson JSON in a blocking OkHttp call on the worker thread and returns
     * the server's objectId, or null when the response was not successful or had no body.
     */
    private String sendMessage(MessageObject messageObject) throws JSONException, IOException {
        String retrievedObjectId = null;

        String urlString = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Messaging/incoming_webhook/postNewMessage?clientId=" + keyKeeper.getClientKey() + "&" +
                "showId=" + keyKeeper.getShowKey() + "&" +
                "userKey=" + keyKeeper.getUserKey();
        Gson gson = new Gson();
        String json = gson.toJson(messageObject);
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();

        if(response.isSuccessful() && response.body() != null) {
            String jsonResult = response.body().string();
            JSONObject object = new JSONObject(jsonResult);
            // A reply without objectId throws JSONException, and the SEND_AND_SAVE_MESSAGE case
            // turns that into false.
            retrievedObjectId = object.getString("objectId");
        }
        return retrievedObjectId;
    }

    /**
     * Fetches a single chat thread by session key and stores only the first element of Data. An
     * empty Data array stores nothing, and errors are only printed.
     */
    private void downloadExistingChat(String existingChatSessionKey) {
        String urlString = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Messaging/incoming_webhook/getExistingChatThread?clientId=" + keyKeeper.getClientKey() + "&" +
                "showId=" + keyKeeper.getShowKey() + "&" +
                "session_key=" + existingChatSessionKey;
        try {
            Server server = new Server();
            String httpResponse = server.run(urlString);
            JSONObject jsonObject = new JSONObject(httpResponse);
            JSONArray data = jsonObject.getJSONArray("Data");
            if(data.length() > 0){
                JSONObject dataItem = data.getJSONObject(0);
                Gson gson = new Gson();
                ChatObject chatObject = gson.fromJson(dataItem.toString(), ChatObject.class);
                MessagingHelper.insertChatObjectToDb(contextWeakReference.get(), chatObject);
            }
        } catch (IOException | JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the chat and reads the thread that the server returns under "object". It stores that
     * thread locally and returns its session_key, or "" if the response failed, had no body, or
     * lacked either key. IO and JSON errors are passed on to the caller.
     */
    private String createAndOrDownloadChat(ChatObject chatObject) throws IOException, JSONException {
        String retrievedSessionKey = "";
        String urlString = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Messaging/incoming_webhook/postNewChatThread?clientId=" + keyKeeper.getClientKey() + "&" +
                "showId=" + keyKeeper.getShowKey() + "&" +
                "userKey=" + keyKeeper.getUserKey();
        Gson gson = new Gson();
        String json = gson.toJson(chatObject);
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();

        if(response.isSuccessful() && response.body() != null) {
            String jsonResult = response.body().string();
            JSONObject object = new JSONObject(jsonResult);
            if(object.has("object")) {
                JSONObject threadObject = object.getJSONObject("object");
                if(threadObject.has("session_key")){
                    retrievedSessionKey = threadObject.getString("session_key");

                    gson = new Gson();
                    // The same "object" entry is parsed again, as a full ChatObject, so the stored
                    // chat holds the server's values rather than the ones that were posted.
                    ChatObject newChatObj = gson.fromJson(object.getString("object"), ChatObject.class);
                    MessagingHelper.insertChatObjectToDb(contextWeakReference.get(), newChatObj);
                }
            }
        }
        return retrievedSessionKey;
    }

    private int editSpecificChat(ChatObject chatObject) throws IOException, JSONException {
        // -999 is the fallback for any outcome that is neither a new stamp nor the recognised
        // error message.
        int sync_stamp = -999;
        String urlString = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Messaging/incoming_webhook/updateChatThread?clientId=" + keyKeeper.getClientKey() + "&" +
                "showId=" + keyKeeper.getShowKey() + "&session_key=" + chatObject.getSession_key();
        Gson gson = new Gson();
        String json = gson.toJson(chatObject);
        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();

        if(response.isSuccessful() && response.body() != null) {
            String jsonResult = response.body().string();
            JSONObject object = new JSONObject(jsonResult);
            if(response.isSuccessful() && object.has("newSyncStamp")){
                sync_stamp = object.getInt("newSyncStamp");
            } else {
                // Only this exact server message text maps to -1, which is what triggers the
                // refresh-and-retry in EDIT_SPECIFIC_CHAT.
                if (object.has("message") && object.getString("message").equals("chat does not exist or vstamp incorrect")){
                    sync_stamp = -1;
                }
            }
        }
        return sync_stamp;
    }

    /**
     * Uses the same result codes as editSpecificChat: a positive new stamp, -1 for the matching
     * error message, and -999 otherwise. Here the user key is sent as user_key.
     */
    private int editSpecificMessage(MessageObject messageObject) throws IOException, JSONException{
        int sync_stamp = -999;
        String urlString = "https://webhooks.mongodb-realm.com/api/client/v2.0/app/YOUR_REALM_APP_ID/service/Messaging/incoming_webhook/updateMessage?clientId="
                + keyKeeper.getClientKey() + "&showId=" + keyKeeper.getShowKey() + "&user_key=" + keyKeeper.getUserKey();
        Gson gson = new Gson();
        String json = gson.toJson(messageObject);
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, json);
        Request request = new Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build();
        Response response = client.newCall(request).execute();

        if (response.isSuccessful() && response.body() != null) {
            String jsonResult = response.body().string();
            JSONObject object = new JSONObject(jsonResult);
            if (response.isSuccessful() && object.has("newSyncStamp")) {
                sync_stamp = object.getInt("newSyncStamp");
            } else {
                if (object.has("message") && object.getString("message").equals("message does not exist or vstamp incorrect")) {
                    sync_stamp = -1;
                }
            }
        }
        return sync_stamp;
        }
}

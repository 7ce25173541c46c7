/*
 * Static helpers that move chat and message records between the local SQLite database and the
 * ChatObject and MessageObject models, and that build new chats and messages from the signed-in
 * user's data held by KeyKeeper. Read methods run a SQL string supplied by the caller on
 * DatabaseHelper's shared connection. They map the first row, or every row, column by column, and
 * rebuild list fields with Gson. Write methods flatten a model into ContentValues and upsert it
 * with CONFLICT_REPLACE, reusing the key_id already stored for the same server id so a re-synced
 * record keeps its local key. Message text is URL-encoded when it is created, and getRecipientText
 * URL-decodes names and topics for display.
 */
package com.jalralor.showcase.messaging;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.messaging.obj.ChatObject;
import com.jalralor.showcase.messaging.obj.MessageObject;
import com.jalralor.showcase.obj.Attendee;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.webservices.type.ImageWebservices;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Holds no instance state: every field and method is static, and the only shared state reached is
 * the DatabaseHelper and KeyKeeper singletons obtained through a Context.
 */
public class MessagingHelper{

    /**
     * Each *_TYPE value is matched against a chat's type string and each *_LABEL is its display
     * text; in this class only PRIVATE_CHAT_TYPE is compared, in getRecipientText, where every
     * other type takes the topic branch.
     */
    public static final String PRIVATE_CHAT_TYPE = "private_chat";
    public static final String PRIVATE_CHAT_LABEL = "Private Chat";
    public static final String GROUP_CHAT_TYPE = "group_chat";
    public static final String GROUP_CHAT_LABEL = "Group Chat";
    public static final String SESSION_GROUP_CHAT_TYPE = "session_group";
    public static final String SESSION_GROUP_LABEL = "Session Group";
    public static final String DISCUSSION_GROUP_CHAT_TYPE = "discussion_group";
    public static final String DISCUSSION_GROUP_LABEL = "Discussion Group";
    public static final String EXHIBITOR_CHAT_TYPE = "exhibitor";
    public static final String EXHIBITOR_CHAT_LABEL = "Exhibitor Chat";
    /**
     * Flags telling getKeyIdFromDb which lookup query to build; any other value leaves its query
     * string empty.
     */
    private static final int CHAT_KEY_ID = 1;
    private static final int MESSAGE_KEY_ID = 2;

    /**
     * Fixed texts that createNewMessage stores instead of the caller's message for video-chat
     * enter and leave events; they are URL-encoded the same way as ordinary text.
     */
    public static final String START_VIDEO_CHAT_MESSAGE = "I am in the video chat";
    public static final String STOP_VIDEO_CHAT_MESSAGE = "I have left the video chat";


    /**
     * Returns the session_key column of every row the query yields, in cursor order, and an empty
     * list, never null, when there are no rows; the query must select a column named session_key.
     */
    public static List<String> getAllSessionKeys(Context context, String query){
        List<String> list = new ArrayList<>();
        Cursor cursor;
        cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The do/while reads the first row before moveToNext is called, so a one-row
                // result still adds one key.
                if (cursor.moveToFirst()) {
                    do {
                        list.add(cursor.getString(cursor.getColumnIndex("session_key")));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Maps every row of the caller's query to a ChatObject, so the query must select all the
     * columns read below; the Activity is used only to reach the application context.
     */
    public static List<ChatObject> getChatsFromDb(Activity activity, String query){
        List<ChatObject> list = new ArrayList<>();
        Context context = activity.getApplicationContext();
        Cursor cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
                        String client_id = cursor.getString(cursor.getColumnIndex("client_id"));
                        String show_id = cursor.getString(cursor.getColumnIndex("show_id"));
                        String session_key = cursor.getString(cursor.getColumnIndex("session_key"));
                        String topic = cursor.getString(cursor.getColumnIndex("topic"));
                        String description = cursor.getString(cursor.getColumnIndex("description"));
                        String active = cursor.getString(cursor.getColumnIndex("active"));
                        String type = cursor.getString(cursor.getColumnIndex("type"));
                        String subtype = cursor.getString(cursor.getColumnIndex("subtype"));
                        String go_live = cursor.getString(cursor.getColumnIndex("go_live"));
                        String created_key_id = cursor.getString(cursor.getColumnIndex("created_key_id"));
                        String modified_key_id = cursor.getString(cursor.getColumnIndex("modified_key_id"));
                        String meeting_id = cursor.getString(cursor.getColumnIndex("meeting_id"));
                        // Stored as whole seconds since the epoch, the unit createNewChat writes.
                        int timestamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
                        String allowed_users = cursor.getString(cursor.getColumnIndex("allowed_users"));
                        String hideAlerts = cursor.getString(cursor.getColumnIndex("hideAlerts"));
                        String admin = cursor.getString(cursor.getColumnIndex("admin"));
                        String moderator = cursor.getString(cursor.getColumnIndex("moderator"));
                        String participants = cursor.getString(cursor.getColumnIndex("participants"));
                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        String settings_audio = cursor.getString(cursor.getColumnIndex("settings_audio"));
                        String settings_video = cursor.getString(cursor.getColumnIndex("settings_video"));
                        String participants_inroom = cursor.getString(cursor.getColumnIndex("participants_inroom"));
                        String modules_profile = cursor.getString(cursor.getColumnIndex("modules_profile"));
                        String modules_participants = cursor.getString(cursor.getColumnIndex("modules_participants"));
                        String modules_webcast = cursor.getString(cursor.getColumnIndex("modules_webcast"));
                        String logo = cursor.getString(cursor.getColumnIndex("logo"));
                        int syncStamp = cursor.getInt(cursor.getColumnIndex("syncStamp"));

                        // The TypeToken keeps the List<String> element type, which generic erasure
                        // would otherwise hide from Gson; the same Type is reused for all five
                        // list columns of the row.
                        Type t = new TypeToken<List<String>>(){}.getType();

                        ChatObject chatObject = new ChatObject();
                        chatObject.setKey_id(key_id);
                        chatObject.setClient_id(client_id);
                        chatObject.setShow_id(show_id);
                        chatObject.setSession_key(session_key);
                        chatObject.setTopic(topic);
                        chatObject.setDescription(description);
                        chatObject.setActive(active);
                        chatObject.setType(type);
                        chatObject.setSubtype(subtype);
                        chatObject.setGo_live(go_live);
                        chatObject.setCreated_key_id(created_key_id);
                        chatObject.setModified_key_id(modified_key_id);
                        chatObject.setMeeting_id(meeting_id);
                        chatObject.setTimestamp(timestamp);
                        // allowed_users, hideAlerts, admin, moderator, participants and
                        // participants_inroom hold the text insertChatObjectToDb wrote from
                        // List.toString; a NULL column makes Gson return a null list instead of an
                        // empty one.
                        List<String> allowedUsersList = new Gson().fromJson(allowed_users, t);
                        chatObject.setAllowed_users(allowedUsersList);
                        List<String> hideAlertsList = new Gson().fromJson(hideAlerts, t);
                        chatObject.setHideAlerts(hideAlertsList);
                        List<String> adminList = new Gson().fromJson(admin, t);
                        chatObject.setAdmin(adminList);
                        List<String> moderatorList = new Gson().fromJson(moderator, t);
                        chatObject.setModerator(moderatorList);
                        List<String> participantList = new Gson().fromJson(participants, t);
                        chatObject.setParticipants(participantList);
                        chatObject.setId(id);
                        // Settings and Modules are rebuilt from the flattened settings_* and
                        // modules_* columns, the reverse of the flattening in
                        // insertChatObjectToDb.
                        chatObject.setSettings(new ChatObject.Settings(settings_audio, settings_video));
                        List<String> participantsInroomList = new Gson().fromJson(participants_inroom, t);
                        chatObject.setParticipants_inroom(participantsInroomList);
                        chatObject.setModules(new ChatObject.Modules(modules_profile, modules_participants, modules_webcast));
                        chatObject.setLogo(logo);
                        chatObject.setSyncStamp(syncStamp);
                        list.add(chatObject);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Returns the first row of the query, or null when it has none, so "last" holds only if the
     * query orders the newest message first.
     */
    public static MessageObject getChatLastMessage(Activity activity, String query){
        List<MessageObject> list = getMessageList(activity, query);
        return list.size() > 0 ? list.get(0) : null;
    }


    /**
     * Maps every row of the query to a MessageObject, giving an empty list when there are no rows;
     * the query must select every column read below.
     */
    public static List<MessageObject> getMessageList(Activity activity, String query){
        List<MessageObject> list = new ArrayList<>();
        Context context = activity.getApplicationContext();
        Cursor  cursor;
        cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        String key_id = cursor.getString(cursor.getColumnIndex("key_id"));
                        String session_key = cursor.getString(cursor.getColumnIndex("session_key"));
                        String client_id = cursor.getString(cursor.getColumnIndex("client_id"));
                        String show_id = cursor.getString(cursor.getColumnIndex("show_id"));
                        String message = cursor.getString(cursor.getColumnIndex("message"));
                        // videoCall and active are integer columns, and only the value 1 becomes
                        // true.
                        int videoCall = cursor.getInt(cursor.getColumnIndex("videoCall"));
                        int timestamp = cursor.getInt(cursor.getColumnIndex("timestamp"));
                        String sender_active = cursor.getString(cursor.getColumnIndex("sender_active"));
                        String sender_key = cursor.getString(cursor.getColumnIndex("sender_key"));
                        String sender_name = cursor.getString(cursor.getColumnIndex("sender_name"));
                        String sender_read = cursor.getString(cursor.getColumnIndex("sender_read"));
                        int active = cursor.getInt(cursor.getColumnIndex("active"));
                        String readers_array = cursor.getString(cursor.getColumnIndex("readers_array"));
                        int serverStatus = cursor.getInt(cursor.getColumnIndex("serverStatus"));
                        String id = cursor.getString(cursor.getColumnIndex("id"));
                        String image = cursor.getString(cursor.getColumnIndex("image"));
                        int syncStamp = cursor.getInt(cursor.getColumnIndex("syncStamp"));
                        String likes = cursor.getString(cursor.getColumnIndex("likes"));
                        String sticky = cursor.getString(cursor.getColumnIndex("sticky"));

                        // The four sender_* columns are the sender object flattened by
                        // insertMessageObjectToDb, rebuilt here into one MessageSender.
                        MessageObject.MessageSender sender = new MessageObject.MessageSender(sender_active, sender_key, sender_name, sender_read);
                        MessageObject messageObject = new MessageObject();
                        messageObject.setKeyId(key_id);
                        messageObject.setSessionKey(session_key);
                        messageObject.setClientId(client_id);
                        messageObject.setShowId(show_id);
                        messageObject.setMessage(message);
                        messageObject.setVideoCall(videoCall == 1);
                        messageObject.setTimestamp(timestamp);
                        messageObject.setSender(sender);
                        messageObject.setActive(active == 1);
                        Type t = new TypeToken<List<String>>(){}.getType();
                        // readers_array and likes hold list text decoded by Gson; a NULL column
                        // leaves the list null.
                        List<String> readersList = new Gson().fromJson(readers_array, t);
                        messageObject.setReadersArray(readersList);
                        messageObject.setServerStatus(serverStatus);
                        messageObject.setId(id);
                        messageObject.setImage(image);
                        messageObject.setSyncStamp(syncStamp);
                        List<String> likesList = new Gson().fromJson(likes, t);
                        messageObject.setLikes(likesList);
                        messageObject.setSticky(sticky);
                        list.add(messageObject);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Builds an unsaved message from the signed-in user's KeyKeeper data and returns it without
     * touching the database; insertMessageObjectToDb is the method that stores messages. The image
     * may be null.
     */
    public static MessageObject createNewMessage(Activity activity, String session_key,
                                                 String message, boolean isVideoChatEvent,
                                                 boolean isEnteringVideoChat, Bitmap image){
        Context context = activity.getApplicationContext();
        KeyKeeper keeper = KeyKeeper.getInstance(context);
        // Milliseconds divided by 1000 gives whole seconds, which fit an int: 1,700,000,000,000 ms
        // becomes 1,700,000,000, below the int limit of 2,147,483,647.
        int timestamp = (int) (new Date().getTime() / 1000);
        String name = keeper.getUserFirstName() + " " + keeper.getUserLastName();

        // sender of message
        MessageObject.MessageSender messageSender = new MessageObject.MessageSender("true", keeper.getUserKey(), name, "true");

        // reader
        MessageObject.MessageReader messageReader = new MessageObject.MessageReader(keeper.getUserKey(), name + " created this", (int) (new Date().getTime() / 1000));
        List<MessageObject.MessageReader> readerList = new ArrayList<>();
        readerList.add(messageReader);
        // readersArray holds only user keys, while readers holds full reader objects; both start
        // with the creator alone.
        List<String> stringReaders = new ArrayList<>();
        stringReaders.add(keeper.getUserKey());

        MessageObject messageObject = new MessageObject();
        messageObject.setClientId(keeper.getClientKey());
        messageObject.setShowId(keeper.getShowKey());
        messageObject.setSessionKey(session_key);
        // URLEncoder turns spaces into '+', and the replace turns them into %20. For example, "Hi
        // there" becomes "Hi%20there", while a literal '+' in the text is already %2B and is left
        // alone.
        try{
            // For video-chat events the message argument is ignored and one of the two fixed texts
            // is used.
            if (isVideoChatEvent){
                if (isEnteringVideoChat){
                    messageObject.setMessage(
                            URLEncoder.encode(START_VIDEO_CHAT_MESSAGE,"UTF-8")
                                    .replace("+", "%20"));
                }else {
                    messageObject.setMessage(
                            URLEncoder.encode(STOP_VIDEO_CHAT_MESSAGE,"UTF-8")
                                    .replace("+", "%20"));
                }
            }else {
                messageObject.setMessage(
                        URLEncoder.encode(message, "UTF-8")
                                .replace("+", "%20") );
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The image is PNG-compressed (lossless, so the quality of 100 has no effect) and then
        // Base64-encoded. Base64.DEFAULT wraps lines, so the stored string contains newlines.
        // Without an image the field is an empty string rather than null, so an image value is
        // always written on insert.
        if (image != null && !image.toString().equals("")){
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            byte[] arr = outputStream.toByteArray();
            String encodedImageString = Base64.encodeToString(arr, Base64.DEFAULT);
            messageObject.setImage(encodedImageString);
        }else messageObject.setImage("");

        messageObject.setVideoCall(isVideoChatEvent);
        messageObject.setTimestamp(timestamp);
        // A new message starts with syncStamp equal to its creation time.
        messageObject.setSyncStamp(timestamp);
        messageObject.setSender(messageSender);
        messageObject.setReaders(readerList);
        messageObject.setReadersArray(stringReaders);
        messageObject.setLikes(new ArrayList<>());
        // sticky is kept as the text "false", while active is a boolean stored as 1 or 0.
        messageObject.setSticky("false");
        messageObject.setActive(true);
        return messageObject;
    }


    /**
     * Builds an unsaved chat for the signed-in user with fixed defaults; no id or key_id is set
     * here, and key_id is assigned by insertChatObjectToDb.
     */
    public static ChatObject createNewChat(Activity activity, List<String> participants, String chatDesc,
                                           String chatLabel, String chatType, String sessionKey){
        Context context = activity.getApplicationContext();
        KeyKeeper keeper = KeyKeeper.getInstance(context);
        int timestamp = (int) (new Date().getTime() / 1000);

        // Modules are profile off, participants on and webcast off; audio and video settings are
        // both off.
        ChatObject.Modules modules = new ChatObject.Modules("false", "true", "false");
        ChatObject.Settings settings = new ChatObject.Settings("false", "false");

        List<String> stringParticipants = new ArrayList<>();
        // participants_name holds only the creator's first and last name joined by one space, not
        // the names of the other participants.
        stringParticipants.add(keeper.getUserFirstName() + " " + keeper.getUserLastName());

        ChatObject chatObject = new ChatObject();
        chatObject.setClient_id(keeper.getClientKey());
        chatObject.setShow_id(keeper.getShowKey());
        chatObject.setSession_key(sessionKey);
        // The same participants list object is passed as both participants and
        // participants_inroom.
        chatObject.setParticipants(participants);
        chatObject.setTimestamp(timestamp);
        chatObject.setSyncStamp(timestamp);
        chatObject.setActive("true");
        chatObject.setDescription(chatDesc);
        // New chats are always created with the subtype "restricted".
        chatObject.setSubtype("restricted");
        chatObject.setTopic(chatLabel);
        chatObject.setType(chatType);
        chatObject.setModerator(new ArrayList<>());
        chatObject.setCreated_key_id(keeper.getUserKey());
        chatObject.setModified_key_id(keeper.getUserKey());
        // A fixed logo address is used for every new chat, whatever its type.
        chatObject.setLogo("https://assets.example/_assets/img/logos/2peoplelogo.png");
        chatObject.setParticipants_inroom(participants);
        chatObject.setAllowed_users(new ArrayList<>());
        chatObject.setHideAlerts(new ArrayList<>());
        chatObject.setAdmin(new ArrayList<>());
        chatObject.setParticipants_name(stringParticipants);
        chatObject.setGo_live("false");
        chatObject.setModules(modules);
        chatObject.setSettings(settings);
        return chatObject;
    }


    /**
     * Upserts one chat into user_chats. Only non-null fields are put, and REPLACE deletes a
     * conflicting row before inserting, so a column left out of values does not keep its old
     * content.
     */
    public static void insertChatObjectToDb(Context context, ChatObject chat){
        SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
        ContentValues values = new ContentValues();

        // Looking up the existing key_id by server id lets a re-inserted chat keep its local key.
        // Otherwise a new random UUID is stored in upper case, and lookup failures also lead here.
        String keyIdFromDb = getKeyIdFromDb(context, chat.getId(), CHAT_KEY_ID);
        if (TextUtils.isEmpty(keyIdFromDb)) {
            UUID key_id = java.util.UUID.randomUUID();
            values.put("key_id", key_id.toString().toUpperCase());
        } else {
            values.put("key_id", keyIdFromDb);
        }
        if (chat.getClient_id() != null) values.put("client_id", chat.getClient_id());
        if (chat.getShow_id() != null) values.put("show_id", chat.getShow_id());
        if (chat.getSession_key() != null) values.put("session_key", chat.getSession_key());
        if (chat.getTopic() != null) values.put("topic", chat.getTopic());
        if (chat.getDescription() != null) values.put("description", chat.getDescription());
        if (chat.getActive() != null) values.put("active", chat.getActive());
        if (chat.getType() != null) values.put("type", chat.getType());
        if (chat.getSubtype() != null) values.put("subtype", chat.getSubtype());
        if (chat.getGo_live() != null) values.put("go_live", chat.getGo_live());
        if (chat.getCreated_key_id() != null) values.put("created_key_id", chat.getCreated_key_id());
        if (chat.getModified_key_id() != null) values.put("modified_key_id", chat.getModified_key_id());
        // timestamp and syncStamp are ints and are always written, as 0 if never set.
        values.put("timestamp", chat.getTimestamp());
        // Lists are stored as their toString text: a list holding A and B becomes "[A, B]", which
        // getChatsFromDb parses back with Gson.
        if (chat.getAllowed_users() != null ) values.put("allowed_users", chat.getAllowed_users().toString());
        if (chat.getHideAlerts() != null ) values.put("hideAlerts", chat.getHideAlerts().toString());
        if (chat.getAdmin() != null ) values.put("admin", chat.getAdmin().toString());
        if (chat.getModerator() != null ) values.put("moderator", chat.getModerator().toString());
        if (chat.getParticipants() != null ) values.put("participants", chat.getParticipants().toString());
        if (chat.getId() != null) values.put("id", chat.getId());
        if (chat.getLogo() != null) values.put("logo", chat.getLogo());
        values.put("syncStamp", chat.getSyncStamp());
        // The nested Settings and Modules objects are flattened into separate columns, with each
        // null member skipped.
        if (chat.getSettings() != null){
            ChatObject.Settings settings = chat.getSettings();
            if (settings.getAudio() != null) values.put("settings_audio", settings.getAudio());
            if (settings.getVideo() != null) values.put("settings_video", settings.getVideo());
        }
        if (chat.getParticipants_inroom() != null) values.put("participants_inroom", chat.getParticipants_inroom().toString());
        if (chat.getModules() != null){
            ChatObject.Modules modules = chat.getModules();
            if (modules.getProfile() != null) values.put("modules_profile", modules.getProfile());
            if (modules.getParticipants() != null) values.put("modules_participants", modules.getParticipants());
            if (modules.getWebcast() != null) values.put("modules_webcast", modules.getWebcast());
        }
        if (chat.getParticipants_name() != null) values.put("participants_name", chat.getParticipants_name().toString());

        // The table is addressed through the USER_DB schema name, so that database must be
        // attached to DatabaseHelper's connection; the returned row id is discarded.
        db.insertWithOnConflict("USER_DB.user_chats", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }


    /**
     * Upserts each message in order, one insert per message with no enclosing transaction. Returns
     * the first non-empty session key met, or "" for an empty list. For example, session keys "",
     * "S1", "S2" return "S1".
     */
    public static String insertMessageObjectToDb(Context context, List<MessageObject> chat){
        SQLiteDatabase db = DatabaseHelper.getInstance(context).db;
        String session_key = "";

        for (MessageObject m : chat){
            if (TextUtils.isEmpty(session_key) && !TextUtils.isEmpty(m.getSessionKey()))
                session_key = m.getSessionKey();
            ContentValues values = new ContentValues();

            // One key_id lookup query runs per message, so re-synced messages keep their local key
            // and new ones get an upper-case random UUID.
            String keyIdFromDb = getKeyIdFromDb(context, m.getId(), MESSAGE_KEY_ID);
            if (TextUtils.isEmpty(keyIdFromDb)) {
                UUID key_id = java.util.UUID.randomUUID();
                values.put("key_id", key_id.toString().toUpperCase());
            } else {
                values.put("key_id", keyIdFromDb);
            }
            if (m.getSessionKey() != null) values.put("session_key", m.getSessionKey());
            if (m.getClientId() != null) values.put("client_id", m.getClientId());
            if (m.getShowId() != null) values.put("show_id", m.getShowId());
            if (m.getMessage() != null) values.put("message", m.getMessage());
            // Boolean values are bound as 1 or 0, which getMessageList turns back into booleans
            // with == 1.
            values.put("videoCall", m.isVideoCall());
            values.put("timestamp", m.getTimestamp());

            if (m != null){
                // getSender() is dereferenced for each sender field, so every message must carry a
                // sender.
                if (m.getSender().getActive() != null) values.put("sender_active", m.getSender().getActive());
                if (m.getSender().getKeyId() != null) values.put("sender_key", m.getSender().getKeyId());
                if (m.getSender().getName() != null) values.put("sender_name", m.getSender().getName());
                if (m.getSender().getRead() != null) values.put("sender_read", m.getSender().getRead());
            }
            values.put("active", m.getActive());
            // getReadersArray() and getLikes() must be non-null because toString is called on
            // them; createNewMessage sets both to lists.
            if (m.getReadersArray().toString() != null) values.put("readers_array", m.getReadersArray().toString());
            if (m.getId() != null) values.put("id", m.getId());
            if (m.getImage() != null) values.put("image", m.getImage());
            values.put("syncStamp", m.getSyncStamp());
            if (m.getLikes().toString() != null) values.put("likes", m.getLikes().toString());
            if (m.getSticky() != null) values.put("sticky", m.getSticky());

            // REPLACE on a conflicting row drops it first, so columns whose values were skipped as
            // null end up NULL or at their default.
            db.insertWithOnConflict("USER_DB.user_messages", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        return session_key;
    }


    /**
     * Returns the key_id of the first row whose server id matches, choosing the chat or message
     * query by flag. It returns "" when there is no match or when any exception is thrown, and
     * callers treat that as "not stored yet".
     */
    private static String getKeyIdFromDb(Context context, String id, int flag){
        String query = "";
        String key_id = "";
        Cursor cursor = null;

        if (flag == CHAT_KEY_ID)
            query = QueryLibrary.UserDb.with(context).findChatById(id);
        else if (flag == MESSAGE_KEY_ID)
            query = QueryLibrary.UserDb.with(context).findMessageById(id);

        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            // Only the first row is read; further matches for the same id are ignored.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    key_id = cursor.getString(cursor.getColumnIndex("key_id"));
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return key_id;
    }



    /**
     * Returns the syncStamp of the query's first row, or 0 when there are no rows. The most recent
     * value comes back only if the query orders by syncStamp descending or returns a single
     * aggregated row with a column named syncStamp.
     */
    public static int getMostRecentSyncStamp(Context context, String query){
        int syncStamp = 0;
        Cursor cursor;
        cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    syncStamp = cursor.getInt(cursor.getColumnIndex("syncStamp"));
                }
            }
            cursor.close();
        }
        return syncStamp;
    }


    /**
     * Joins the first row's first, middle and last names with single spaces, treating null parts
     * as empty. For example, "First", null and "Last" give "First  Last" with two spaces, and all
     * nulls give two spaces, which is not empty. It returns "" when there are no rows or when an
     * exception is thrown.
     */
    public static String getAttendeeName(Activity activity, String query){
        String name = "";
        Context context = activity.getApplicationContext();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            if (cursor != null){
                if (cursor.getCount() > 0){
                    if (cursor.moveToFirst()){
                        String first = cursor.getString(cursor.getColumnIndex("first_name"));
                        String middle = cursor.getString(cursor.getColumnIndex("middle_name"));
                        String last = cursor.getString(cursor.getColumnIndex("last_name"));
                        name = (first == null ? "" : first) + " " +
                                (middle == null ? "" : middle) + " " +
                                (last == null ? "" : last);
                    }
                }
                // The finally block closes the cursor again whenever it is non-null.
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return name;
    }


    /**
     * Builds an Attendee from the query's first row, or returns null when there are no rows or
     * when any exception is thrown. The query must select every column read below.
     */
    public static Attendee getAttendee(Activity activity, String query){
        Attendee attendee = null;
        Context context = activity.getApplicationContext();
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(context).db.rawQuery(query, null);
            if (cursor != null){
                if (cursor.getCount() > 0){
                    if (cursor.moveToFirst()){
                        String first = cursor.getString(cursor.getColumnIndex("first_name"));
                        String last = cursor.getString(cursor.getColumnIndex("last_name"));
                        String middle = cursor.getString(cursor.getColumnIndex("middle_name"));
                        String credentials = cursor.getString(cursor.getColumnIndex("credentials"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        String companyName = cursor.getString(cursor.getColumnIndex("company_name"));
                        String key = cursor.getString(cursor.getColumnIndex("key_id"));
                        String parentKey = cursor.getString(cursor.getColumnIndex("parent_key"));
                        // The badge id comes from the order_number column.
                        String badge_id = cursor.getString(cursor.getColumnIndex("order_number"));

                        // The photo URL is produced by ImageWebservices from the parent key, not
                        // read from the row.
                        ImageWebservices imgWs = ImageWebservices.getInstance(context);
                        String photo_url = imgWs.getCrmImage(parentKey);

                        attendee = new Attendee();
                        attendee.setKeyId(key);
                        attendee.setFirstName(first);
                        attendee.setMiddleName(middle);
                        attendee.setLastName(last);
                        attendee.setCredentials(credentials);
                        attendee.setImageURL(photo_url);
                        attendee.setJobTitle(title);
                        attendee.setCompanyName(companyName);
                        attendee.setParentKey(parentKey);
                        attendee.setBadgeId(badge_id);
                    }
                }
                cursor.close();
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor != null)
                cursor.close();
        }
        return attendee;
    }


    /**
     * Chooses display text for a chat: for private chats, the decoded name of the first other
     * participant whose name lookup is non-empty; for every other type, the decoded topic. It
     * returns "N/A" for a null chat or type, or when no participant name is found.
     */
    public static String getRecipientText(Activity activity, ChatObject chatObject){
        if (chatObject == null || chatObject.getType() == null) return "N/A";
        Context context = activity.getApplicationContext();
        KeyKeeper keeper = KeyKeeper.getInstance(context);
        String res = "N/A";
        if (chatObject.getType().equals(PRIVATE_CHAT_TYPE)){
            for (String s : chatObject.getParticipants()){
                // Null entries and the signed-in user's own key are skipped, so in a private chat
                // containing only the user the result stays "N/A".
                if (s == null || s.equals(keeper.getUserKey())) continue;
                String name = MessagingHelper.getAttendeeName(activity,
                        QueryLibrary.ShowDb.with(context).getAttendeeByUserKey(s, false));
                if (!TextUtils.isEmpty(name)){
                    try {
                        // URLDecoder turns %20 and '+' into spaces, so a stored "Team%20A"
                        // displays as "Team A".
                        res = URLDecoder.decode(name, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        return "N/A";
                    }
                    // The loop stops at the first resolved name, so only one participant is shown
                    // even if the private chat lists more.
                    break;
                }
            }
        }else {
            try {
                // Non-private chats show their topic, which createNewChat fills with the chat
                // label.
                res = URLDecoder.decode(chatObject.getTopic(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return "N/A";
            }
        }
        return res;
    }
}

/*
 * Plain data holder for a chat thread with no logic of its own: its accessors store and return
 * values as given, with no copying or checks. Settings and Modules are filled only through their
 * constructors and expose getters alone, so they cannot change once built, while every field of
 * the outer object has a setter. The fields are package-private, so classes in this package can
 * reach them without the accessors.
 */
package com.jalralor.showcase.messaging.obj;

import java.util.List;

/**
 * A chat thread. The field names are the JSON keys of the messaging webhooks and the columns of USER_DB.user_chats.
 */
public class ChatObject {

    /**
     * Read and written through getId and setId rather than through accessors named after the
     * field.
     */
    String _id;
    String key_id;
    String client_id;
    String show_id;
    String session_key;
    String topic;
    String description;
    /**
     * Flags such as active and go_live are kept as strings; nothing in this class parses them.
     */
    String active;
    String type;
    String subtype;
    String go_live;
    String created_key_id;
    String modified_key_id;
    String meeting_id;
    String logo;
    /**
     * Both stamps are plain int fields with no unit conversion in this class.
     */
    int timestamp;
    int syncStamp;
    /**
     * Every list stays null until set, so callers must check before iterating.
     */
    List<String> allowed_users;
    List<String> hideAlerts;
    List<String> admin;
    List<String> moderator;
    List<String> participants;
    List<String> participants_inroom;
    List<String> participants_name;
    /**
     * Null until set; there is no default Settings or Modules.
     */
    Settings settings;
    Modules modules;

    /**
     * Audio and video options, fixed at construction.
     */
    public static class Settings {
        String audio;
        String video;

        public Settings(String audio, String video) {
            this.audio = audio;
            this.video = video;
        }

        public String getAudio() {
            return audio;
        }

        public String getVideo() {
            return video;
        }
    }

    /**
     * Three module values, fixed at construction; its participants string is separate from the
     * outer participants list.
     */
    public static class Modules {
        String profile;
        String participants;
        String webcast;

        public Modules(String profile, String participants, String webcast) {
            this.profile = profile;
            this.participants = participants;
            this.webcast = webcast;
        }

        public String getProfile() {
            return profile;
        }

        public String getParticipants() {
            return participants;
        }

        public String getWebcast() {
            return webcast;
        }
    }

    public String getId() {
        return _id;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getShow_id() {
        return show_id;
    }

    public void setShow_id(String show_id) {
        this.show_id = show_id;
    }

    public String getSession_key() {
        return session_key;
    }

    public void setSession_key(String session_key) {
        this.session_key = session_key;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getGo_live() {
        return go_live;
    }

    public void setGo_live(String go_live) {
        this.go_live = go_live;
    }

    public String getCreated_key_id() {
        return created_key_id;
    }

    public void setCreated_key_id(String created_key_id) {
        this.created_key_id = created_key_id;
    }

    public String getModified_key_id() {
        return modified_key_id;
    }

    public void setModified_key_id(String modified_key_id) {
        this.modified_key_id = modified_key_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getSyncStamp() {
        return syncStamp;
    }

    public void setSyncStamp(int syncStamp) {
        this.syncStamp = syncStamp;
    }

    /**
     * Returns the stored list itself, so a caller's changes alter this object; the same holds for
     * each list getter below.
     */
    public List<String> getAllowed_users() {
        return allowed_users;
    }

    /**
     * Keeps the caller's list by reference, not a copy.
     */
    public void setAllowed_users(List<String> allowed_users) {
        this.allowed_users = allowed_users;
    }

    public List<String> getHideAlerts() {
        return hideAlerts;
    }

    public void setHideAlerts(List<String> hideAlerts) {
        this.hideAlerts = hideAlerts;
    }

    public List<String> getAdmin() {
        return admin;
    }

    public void setAdmin(List<String> admin) {
        this.admin = admin;
    }

    public List<String> getModerator() {
        return moderator;
    }

    public void setModerator(List<String> moderator) {
        this.moderator = moderator;
    }

    public List<String> getParticipants() {
        return participants;
    }

    public void setParticipants(List<String> participants) {
        this.participants = participants;
    }

    public List<String> getParticipants_inroom() {
        return participants_inroom;
    }

    public void setParticipants_inroom(List<String> participants_inroom) {
        this.participants_inroom = participants_inroom;
    }

    public List<String> getParticipants_name() {
        return participants_name;
    }

    public void setParticipants_name(List<String> participants_name) {
        this.participants_name = participants_name;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Replaces the whole Settings object; its values cannot be edited in place.
     */
    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public Modules getModules() {
        return modules;
    }

    public void setModules(Modules modules) {
        this.modules = modules;
    }
}

/*
 * Models a stored message record with ids, text, a sender, reader lists, likes and status fields,
 * keeping snake_case field names behind camelCase accessors such as getSessionKey for session_key.
 * It does not extend MessagingObject, so it carries no objectId. The nested MessageSender and
 * MessageReader take all their values through their constructors and also expose them as public
 * fields that callers can assign directly. The three list fields start as empty ArrayLists, so
 * addToReader and addToReaderArray work on a fresh instance.
 */
package com.jalralor.showcase.messaging.obj;

import java.util.ArrayList;
import java.util.List;

public class MessageObject {
	String _id;
    String keyId;
    String client_id;
    String show_id;
    String session_key;
    String message;
    /**
     * Defaults are videoCall false, timestamp and syncStamp 0, and active true; timestamp is an
     * int rather than a Date, so its unit is whatever the writer uses.
     */
    boolean videoCall = false;
    int timestamp = 0;
    MessageSender sender;
    /**
     * readers and readers_array are filled separately by addToReader and addToReaderArray; nothing
     * keeps the MessageReader entries and the string entries in step.
     */
    List<MessageReader> readers = new ArrayList<MessageReader>();
    boolean active = true;
    List<String> readers_array = new ArrayList<String>();
    int serverStatus;
    String image;
    int syncStamp = 0;
    List<String> likes = new ArrayList<String>();
    String sticky;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getSessionKey() {
        return session_key;
    }

    public void setSessionKey(String session_key) {
        this.session_key = session_key;
    }

	public String getClientId() {
		return client_id;
	}
	public void setClientId(String client_id) {
		this.client_id = client_id;
	}
	public String getShowId() {
		return show_id;
	}
	public void setShowId(String show_id) {
		this.show_id = show_id;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public boolean isVideoCall() {
		return videoCall;
	}
	public void setVideoCall(boolean videoCall) {
		this.videoCall = videoCall;
	}
	public int getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}
	public MessageSender getSender() {
		return sender;
	}
	public void setSender(MessageSender sender) {
		this.sender = sender;
	}
	public static class MessageSender{
		/**
		 * All four values, active and read included, are Strings rather than booleans and are
		 * stored as passed.
		 */
		public MessageSender (String active, String key_id, String name, String read){
			this.active = active;
			this.key_id = key_id;
			this.name = name;
			this.read = read;
		}
		
		public String active;
		public String key_id;
		public String name;
		public String read;

		public String getActive() {
			return active;
		}


		public String getKeyId() {
			return key_id;
		}


		public String getName() {
			return name;
		}


		public String getRead() {
			return read;
		}
	}
	
	public static class MessageReader{
		public MessageReader (String key_id, String note, int timestamp){
			this.key_id = key_id;
			this.note = note;
			this.timestamp = timestamp;
		}
		
		public String key_id;
		public String note;
		public int timestamp;

		public String getKeyId() {
			return key_id;
		}

		public String getNote() {
			return note;
		}

		public int getTimestamp() {
			return timestamp;
		}
	}
	
	/**
	 * Returns the live list, not a copy, so additions made through it change this object.
	 */
	public List<MessageReader> getReaders() {
		return readers;
	}
	/**
	 * Replaces the list outright; passing null makes a later addToReader throw
	 * NullPointerException.
	 */
	public void setReaders(List<MessageReader> readers) {
		this.readers = readers;
	}
	
	/**
	 * A boolean getter named getActive rather than isActive; it returns the flag that starts true.
	 */
	public boolean getActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public List<String> getReadersArray() {
		return readers_array;
	}
	public void setReadersArray(List<String> readers_array) {
		this.readers_array = readers_array;
	}
    /**
     * Appends to whatever list readers_array currently holds; ArrayList accepts repeats, so the
     * same string can appear more than once.
     */
    public void addToReaderArray(String s){
		this.readers_array.add(s);
	}
	public void addToReader(MessageReader messageReader){
		this.readers.add(messageReader);
	}

	public int getServerStatus() {
		return serverStatus;
	}

	public void setServerStatus(int serverStatus) {
		this.serverStatus = serverStatus;
	}

	public String getId() {
		return _id;
	}

	public void setId(String id){
		this._id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

    public int getSyncStamp() {
        return syncStamp;
    }

    public void setSyncStamp(int syncStamp) {
        this.syncStamp = syncStamp;
    }

	public List<String> getLikes() {
		return likes;
	}

	public void setLikes(List<String> likes) {
		this.likes = likes;
	}

	public String getSticky() {
		return sticky;
	}

	public void setSticky(String sticky) {
		this.sticky = sticky;
	}
}

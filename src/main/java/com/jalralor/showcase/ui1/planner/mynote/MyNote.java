/*
 * Holds one note row joined to the item it belongs to: the item object, the note's database key,
 * its numeric type as text, a display title and the note text.
 */
package com.jalralor.showcase.ui1.planner.mynote;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyNote {
    Object object;
    String databaseKeyId, type, title, note;

    public MyNote(Object obj, String databaseKeyId,String type, String title, String note) {
        object = obj;
        this.databaseKeyId = databaseKeyId;
        this.type = type;
        this.title = title;
        this.note = note;
    }

    public Object getObject() {
        return object;
    }

    public String getDatabaseKeyId() {
        return databaseKeyId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public void decodeNote(){
        try {
            // Replaces the URL-encoded note text with its decoded form in place, so a second call
            // would decode it again; on a malformed escape the error is printed and the text stays
            // as it was.
            note=URLDecoder.decode(note,"UTF-8");
        }catch (UnsupportedEncodingException | IllegalArgumentException e){
            e.printStackTrace();
        }
    }
}

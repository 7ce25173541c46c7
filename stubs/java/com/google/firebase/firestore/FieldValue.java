// Stand-in for Cloud Firestore's FieldValue (com.google.firebase:firebase-firestore): the server-timestamp marker,
// replaced by the write time when the document is stored.
package com.google.firebase.firestore;

public class FieldValue {

    private FieldValue() {
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue();
    }
}

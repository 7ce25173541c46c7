// Stand-in for Cloud Firestore's DocumentChange (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

/**
 * Lacks the library's getOldIndex and getNewIndex.
 */
public class DocumentChange {

    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}

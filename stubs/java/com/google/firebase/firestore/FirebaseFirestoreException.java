// Stand-in for Cloud Firestore's FirebaseFirestoreException (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

/**
 * Firestore's exception also carries a Code from getCode(); this one has only the message.
 */
public class FirebaseFirestoreException extends Exception {

    FirebaseFirestoreException(String message) {
        super(message);
    }
}

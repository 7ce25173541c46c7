// Stand-in for Cloud Firestore's EventListener (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

public interface EventListener<T> {

    void onEvent(T value, FirebaseFirestoreException error);
}

// Stand-in for Cloud Firestore's SetOptions (com.google.firebase:firebase-firestore).
package com.google.firebase.firestore;

public class SetOptions {

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    // set() keeps the fields it does not name
    public static SetOptions merge() {
        return new SetOptions(true);
    }
}

// Stand-in for Firebase Storage's UploadTask (com.google.firebase:firebase-storage): only its TaskSnapshot type,
// the result of StorageReference.putBytes (which returns a plain Task here).
package com.google.firebase.storage;

public class UploadTask {

    private UploadTask() {
    }

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}

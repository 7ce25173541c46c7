// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase:firebase-firestore): reads and writes
// one document of the in-memory store; writes apply at once and their Tasks succeed.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class DocumentReference {

    final FirebaseFirestore firestore;
    final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, path + "/" + collectionPath);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(firestore, path, firestore.read(path)));
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        synchronized (firestore) {
            Map<String, Object> document = new HashMap<>();
            Map<String, Object> old = firestore.read(path);
            if (options.merge && old != null) {
                document.putAll(old);
            }
            document.putAll(FirebaseFirestore.copyMap(data));
            firestore.write(path, document);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> update(String field, Object value) {
        synchronized (firestore) {
            Map<String, Object> old = firestore.read(path);
            if (old == null) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            Map<String, Object> document = new HashMap<>(old);
            // The field name is one literal key here, while Firestore's update reads dots in it as
            // a path into nested maps.
            document.put(field, FirebaseFirestore.copyValue(value));
            firestore.write(path, document);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        firestore.write(path, null);
        return Tasks.forResult(null);
    }
}

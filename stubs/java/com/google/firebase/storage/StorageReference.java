// Stand-in for Firebase Storage's StorageReference (com.google.firebase:firebase-storage): a path in the bucket,
// kept as a file under FirebaseStorage's folder; its download URL is that file's file: URI.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(storage, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Writes the file at once and returns a finished Task, unlike Firebase Storage, whose putBytes
     * returns an UploadTask that uploads in the background.
     */
    public Task<UploadTask.TaskSnapshot> putBytes(byte[] bytes) {
        File file = new File(storage.root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new UploadTask.TaskSnapshot());
    }

    public Task<Uri> getDownloadUrl() {
        File file = new File(storage.root, path);
        if (!file.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }
}

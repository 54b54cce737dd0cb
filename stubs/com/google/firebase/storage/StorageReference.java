// Stand-in for Firebase, not the real SDK: a path in the on-device file storage, to upload a file
// to or to get a link to what is stored there.
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.IOException;

public class StorageReference {
    final FirebaseStorage storage;
    final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder full = new StringBuilder(path);
        for (String name : pathString.split("/")) {
            if (name.isEmpty()) continue;
            if (name.equals(".") || name.equals("..")) throw new IllegalArgumentException("Invalid path: " + pathString);
            full.append(full.length() == 0 ? "" : "/").append(name);
        }
        return new StorageReference(storage, full.toString());
    }

    /** Later on the main looper: a file:// link to the stored bytes, or a failure if none are stored. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                File file = storage.fileFor(path);
                if (file.isFile()) {
                    result.setResult(Uri.fromFile(file));
                    return;
                }
            } catch (IOException ignored) {
                // Falls through to the failure below.
            }
            result.setException(new FirebaseException("Object does not exist at location."));
        });
        return result.getTask();
    }

    /** Stores the bytes behind uri (file://, content:// or android.resource://) at this path. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(this, uri);
    }
}

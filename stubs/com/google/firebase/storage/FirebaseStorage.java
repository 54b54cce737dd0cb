// Stand-in for Firebase, not the real SDK: file storage kept on the device, one per Application
// object. A file stored at path p lives at <filesDir>/firebase-storage/p of that Application.
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class FirebaseStorage {
    // The instance of the running Application; a new Application (a new process) gets a new one.
    private static FirebaseStorage instance;
    private static Object instanceApp;

    private final WeakReference<Context> app;

    private FirebaseStorage(Context app) {
        this.app = new WeakReference<>(app);
    }

    /** The storage of the running Application. */
    public static FirebaseStorage getInstance() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            app = null;
        }
        synchronized (FirebaseStorage.class) {
            if (instance == null || instanceApp != app) {
                instance = new FirebaseStorage((Context) app);
                instanceApp = app;
            }
            return instance;
        }
    }

    public StorageReference getReference(String path) {
        return new StorageReference(this, "").child(path);
    }

    Context context() throws IOException {
        Context c = app.get();
        if (c == null) throw new IOException("No running Application to store files in");
        return c;
    }

    File fileFor(String path) throws IOException {
        return new File(new File(context().getFilesDir(), "firebase-storage"), path);
    }
}

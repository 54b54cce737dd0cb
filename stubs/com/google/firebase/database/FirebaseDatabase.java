// Stand-in for Firebase, not the real SDK: an in-memory Realtime Database. Each Application object
// gets its own tree (so every Robolectric test starts empty), which starts out holding
// ServerDatabaseUpdate/id = "". Value listeners get their first snapshot, and a new one after every
// write that changes what they watch, posted to the main looper as Firebase does, until they are
// removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class FirebaseDatabase {
    // The instance of the running Application; a new Application (a new process) gets a new one.
    private static FirebaseDatabase instance;
    private static Object instanceApp;

    private Object root = Values.put(null, new String[] {"ServerDatabaseUpdate", "id"}, 0, "");
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    /** The database of the running Application. */
    public static FirebaseDatabase getInstance() {
        Object app = currentApplication();
        synchronized (FirebaseDatabase.class) {
            if (instance == null || instanceApp != app) {
                instance = new FirebaseDatabase();
                instanceApp = app;
            }
            return instance;
        }
    }

    static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new String[0]);
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, Values.splitPath(path));
    }

    /** A deep copy of the node at path, or null when nothing is there. */
    synchronized Object read(String[] path) {
        return Values.copy(Values.childAt(root, path));
    }

    /** Stores value (already in stored form; null deletes) and tells the listeners it concerns. */
    synchronized void write(String[] path, Object value) {
        root = Values.put(root, path, 0, value);
        for (Registration r : registrations) {
            if (!related(r.query.path, path)) continue;
            DataSnapshot now = r.query.snapshot();
            if (!Objects.equals(now.value, r.last)) {
                r.last = now.value;
                deliver(r, now);
            }
        }
    }

    synchronized void listen(Query query, ValueEventListener listener, boolean once) {
        DataSnapshot now = query.snapshot();
        Registration r = new Registration(query, listener, now.value);
        if (!once) registrations.add(r);
        deliver(r, now);
    }

    /** Removes the listener's registrations at path; snapshots already posted to it are dropped. */
    synchronized void unlisten(String[] path, ValueEventListener listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && Arrays.equals(r.query.path, path)) {
                r.removed = true;
                it.remove();
            }
        }
    }

    private void deliver(Registration r, DataSnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!r.removed) r.listener.onDataChange(snapshot);
        });
    }

    /** True when one path is the other or lies below it. */
    private static boolean related(String[] a, String[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            if (!a[i].equals(b[i])) return false;
        }
        return true;
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        Object last;
        volatile boolean removed;

        Registration(Query query, ValueEventListener listener, Object last) {
            this.query = query;
            this.listener = listener;
            this.last = last;
        }
    }
}

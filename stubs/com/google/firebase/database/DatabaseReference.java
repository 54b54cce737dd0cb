// Stand-in for Firebase, not the real SDK: a path in the in-memory database, to read, write,
// delete, or push new children under. Writes apply at once and return a completed Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Arrays;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long lastPushTime;
    private static long pushCounter;

    DatabaseReference(FirebaseDatabase db, String[] path) {
        super(db, path);
    }

    public DatabaseReference child(String childPath) {
        String[] more = Values.splitPath(childPath);
        String[] full = Arrays.copyOf(path, path.length + more.length);
        System.arraycopy(more, 0, full, path.length, more.length);
        return new DatabaseReference(db, full);
    }

    /** A child with a new unique key that sorts after every key pushed before; nothing is written. */
    public DatabaseReference push() {
        return child(nextPushKey());
    }

    /** Like Firebase's push ids: 8 characters of time in ms, then 12 of a counter within that ms. */
    private static synchronized String nextPushKey() {
        long now = System.currentTimeMillis();
        if (now > lastPushTime) {
            lastPushTime = now;
            pushCounter = 0;
        } else {
            pushCounter++;
        }
        return encode(lastPushTime, 8) + encode(pushCounter, 12);
    }

    private static String encode(long value, int width) {
        char[] out = new char[width];
        for (int i = width - 1; i >= 0; i--, value >>>= 6) out[i] = PUSH_CHARS.charAt((int) (value & 63));
        return new String(out);
    }

    /** The last key of the path, or null at the root. */
    public String getKey() {
        return path.length == 0 ? null : path[path.length - 1];
    }

    /** Stores value here (null deletes); data classes are stored through their getters. */
    public Task<Void> setValue(Object value) {
        db.write(path, Values.toStored(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        db.write(path, null);
        return Tasks.forResult(null);
    }
}

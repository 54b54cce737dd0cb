// Stand-in for Firebase, not the real SDK: receives the snapshots of a watched path or query.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

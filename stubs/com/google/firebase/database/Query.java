// Stand-in for Firebase, not the real SDK: a read of a database path, optionally ordered by a
// child and limited to a range. Without orderByChild, startAt/endAt/equalTo range over the keys.
// A query's snapshot is of its path's node, holding only the matching children in query order
// (no value at all when none match).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    private static final Object NONE = new Object();

    final FirebaseDatabase db;
    final String[] path;
    private final String[] orderBy;
    private final Object start;
    private final Object end;

    Query(FirebaseDatabase db, String[] path, String[] orderBy, Object start, Object end) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    Query(FirebaseDatabase db, String[] path) {
        this(db, path, null, NONE, NONE);
    }

    public Query orderByChild(String childPath) {
        return new Query(db, path, Values.splitPath(childPath), start, end);
    }

    public Query startAt(String value) {
        return new Query(db, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(db, path, orderBy, start, value);
    }

    public Query equalTo(String value) {
        return new Query(db, path, orderBy, value, value);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    /** Delivers the current snapshot, then a new one after every change, until it is removed. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.listen(this, listener, false);
        return listener;
    }

    /** Stops the listener's deliveries for this path, those already due included. */
    public void removeEventListener(ValueEventListener listener) {
        db.unlisten(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.listen(this, listener, true);
    }

    @SuppressWarnings("unchecked")
    DataSnapshot snapshot() {
        Object node = db.read(path);
        boolean ranged = start != NONE || end != NONE;
        if (!(node instanceof Map) || (orderBy == null && !ranged)) {
            return new DataSnapshot(getRef(), ranged && !(node instanceof Map) ? null : node);
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        if (orderBy != null) {
            children.sort((a, b) -> {
                int c = Values.compareValues(Values.childAt(a.getValue(), orderBy), Values.childAt(b.getValue(), orderBy));
                return c != 0 ? c : Values.compareKeys(a.getKey(), b.getKey());
            });
        }
        Map<String, Object> matching = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) {
            if (inRange(e.getKey(), e.getValue())) matching.put(e.getKey(), e.getValue());
        }
        return new DataSnapshot(getRef(), matching.isEmpty() ? null : matching);
    }

    private boolean inRange(String key, Object child) {
        if (orderBy == null) {
            return (start == NONE || Values.compareKeys(key, (String) start) >= 0)
                    && (end == NONE || Values.compareKeys(key, (String) end) <= 0);
        }
        Object v = Values.childAt(child, orderBy);
        return (start == NONE || Values.compareValues(v, start) >= 0)
                && (end == NONE || Values.compareValues(v, end) <= 0);
    }
}

// Stand-in for Firebase, not the real SDK: the error a cancelled listener gets (the in-memory
// database never cancels one).
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

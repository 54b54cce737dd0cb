// Stand-in for Firebase, not the real SDK: thrown, as by Firebase, for an invalid path or key and
// for a value that cannot be stored or converted to the asked class.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

// Stand-in for Firebase, not the real SDK: a signed-in user, known by a uid made from the phone
// number.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

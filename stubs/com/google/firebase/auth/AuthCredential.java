// Stand-in for Firebase, not the real SDK: a credential to sign in with.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }
}

// Stand-in for Firebase, not the real SDK: phone sign-in only, one signed-in user per Application
// object (so every Robolectric test starts signed out). A credential signs in when its code is the
// one sent for its verification id; the uid is made from the phone number, so the same number is
// always the same user. Results come as Tasks completed later on the main looper.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    // The instance of the running Application; a new Application (a new process) gets a new one.
    private static FirebaseAuth instance;
    private static Object instanceApp;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    /** The sign-in state of the running Application. */
    public static FirebaseAuth getInstance() {
        Object app;
        try {
            app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            app = null;
        }
        synchronized (FirebaseAuth.class) {
            if (instance == null || instanceApp != app) {
                instance = new FirebaseAuth();
                instanceApp = app;
            }
            return instance;
        }
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            String phone = credential instanceof PhoneAuthCredential
                    ? PhoneAuthProvider.checkCode((PhoneAuthCredential) credential) : null;
            if (phone == null) {
                result.setException(new FirebaseException("The verification code is invalid"));
                return;
            }
            String uid = UUID.nameUUIDFromBytes(phone.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            FirebaseUser user = new FirebaseUser(uid);
            synchronized (this) {
                currentUser = user;
            }
            result.setResult(() -> user);
        });
        return result.getTask();
    }

    /** Sends nothing: writes to the log that a reset link was sent to email, and succeeds. */
    public Task<Void> sendPasswordResetEmail(String email) {
        Log.i("FirebaseAuth", "Password reset link sent to " + email);
        return Tasks.forResult(null);
    }
}

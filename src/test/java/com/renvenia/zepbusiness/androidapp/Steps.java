package com.renvenia.zepbusiness.androidapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Steps the tests share: letting the main thread run the callbacks that are due, following the
 * screen an activity opened as the system would, and signing up through the app's phone flow.
 */
final class Steps {
    private static final Map<Activity, ActivityController<?>> STARTED = new WeakHashMap<>();

    private Steps() {
    }

    /** Runs what is due on the main thread: database callbacks and Task results. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        STARTED.put(controller.get(), controller);
        idle();
        return controller.get();
    }

    /** Closes a screen that start opened, as the system does once it is finished or left. */
    static void destroy(Activity activity) {
        STARTED.get(activity).pause().stop().destroy();
        idle();
    }

    /** How many value listeners the app holds on the database now. */
    static int listeners() {
        try {
            Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
            registrations.setAccessible(true);
            return ((List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the screen that from opened last, after checking that it is the expected one. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** What the database holds at path, read once as the app reads it. */
    static DataSnapshot read(String path) {
        DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    /** The code that the sign-in stand-in last sent, read from the log as a person would. */
    static String sentCode() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String message = logs.get(logs.size() - 1).msg;
        return message.substring(message.lastIndexOf(' ') + 1);
    }

    /** Opens the phone sign-in screen from the avatar of a signed-out MainActivity. */
    static New_SignIn_With_MobileNumber openSignIn() {
        MainActivity main = AppStartTest.launch(MainActivity.class, "Zep Business");
        click(main, R.id.userprofilePic);
        return follow(main, New_SignIn_With_MobileNumber.class);
    }

    /** Registers through SignUpActivity, which leaves the new user signed in; returns the uid. */
    static String signUp(String first, String number) {
        SignUpActivity signUp = start(SignUpActivity.class, new Intent());
        type(signUp, R.id.firstname, first);
        type(signUp, R.id.lastname, "Lee");
        type(signUp, R.id.emailid, first.toLowerCase() + "@college.edu");
        type(signUp, R.id.contactnumber, number);
        click(signUp, R.id.sendotp);
        type(signUp, R.id.otp_number, sentCode());
        click(signUp, R.id.checkOtp);
        return uid();
    }

    /** The signed-in user's uid, or null when nobody is signed in. */
    static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser() == null ? null : FirebaseAuth.getInstance().getCurrentUser().getUid();
    }
}

/*
 * Drives the sign-in, sign-up, forgot-password and settings flows end to end under Robolectric.
 * Each test checks both what the screens show and what ends up in the Firebase database and auth
 * state. Tests start MainActivity through AppStartTest.launch and move between screens with Steps
 * helpers, which also sign users up, read database paths and run pending main-thread work. Codes
 * are never guessed: Steps.sentCode supplies the one the phone provider issued, and the provider's
 * log lines under its tag show each code request.
 */
package com.renvenia.zepbusiness.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.request.Request;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.renvenia.zepbusiness.androidapp.SupportClasses.FeedBack;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;

/** Signing up and in by phone, forgot password, and the settings dialog's logout and feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Starts MainActivity through its launcher entry, which also checks the entry's label.
     */
    private static MainActivity launch() {
        return AppStartTest.launch(MainActivity.class, "Zep Business");
    }

    /** Clicks the settings icon, then the settings dialog's button. */
    private static void settings(MainActivity main, int button) {
        Steps.click(main, R.id.settings);
        // The button is taken from the most recent alert dialog, so the settings click must have
        // opened one. Idling afterwards runs whatever the button posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        Steps.idle();
    }

    /**
     * Maps the node at path to type; a missing node yields null, which the feedback test relies
     * on.
     */
    private static <T> T read(String path, Class<T> type) {
        return Steps.read(path).getValue(type);
    }

    private static CharSequence error(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** The avatar's picture load finished, and the signed-in user (if any) was kept signed in. */
    private static void assertAvatarLoaded(MainActivity main, String uid) throws InterruptedException {
        // Glide keeps the running request in the view's tag, and it is read back from there.
        Request load = (Request) main.findViewById(R.id.userprofilePic).getTag();
        // Glide decodes on its own threads and posts the result to the main thread.
        for (long end = System.currentTimeMillis() + 10_000; load.isRunning() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            Steps.idle();
        }
        // After at most ten seconds of polling, the load must be complete, not merely stopped.
        assertTrue(load.isComplete());
        // A null uid means nobody is signed in.
        assertEquals(uid, Steps.uid());
    }

    @Test
    public void registeredNumberSignsInWithTheLoggedCode() throws Exception {
        String uid = Steps.signUp("Ann", "+15550101");
        FirebaseAuth.getInstance().signOut();
        New_SignIn_With_MobileNumber signIn = Steps.openSignIn();

        Steps.click(signIn, R.id.sendotp);
        assertEquals("Required", error(signIn, R.id.mobileNumber));
        assertEquals(1, ShadowLog.getLogsForTag("PhoneAuthProvider").size());

        Steps.type(signIn, R.id.mobileNumber, "+15550101");
        // Clicked without idling so the main looper can be stepped one task at a time, stopping as
        // soon as the code box shows.
        signIn.findViewById(R.id.sendotp).performClick();
        while (!signIn.findViewById(R.id.checkOtp).isShown()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("OTP Sent", ShadowToast.getTextOfLatestToast());
        // A code tapped in before the code-sent callback has run can't be checked yet.
        Steps.type(signIn, R.id.otp_number, "123456");
        Steps.click(signIn, R.id.checkOtp);
        assertEquals("OTP Not Sent Yet", ShadowToast.getTextOfLatestToast());
        assertNull(Steps.uid());
        // Cleared so the empty-code check below can run.
        Steps.type(signIn, R.id.otp_number, "");
        List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("PhoneAuthProvider");
        // The newest provider log entry is the code just requested for this number.
        assertTrue(sent.get(sent.size() - 1).msg.startsWith("Verification code for +15550101: "));
        assertTrue(signIn.findViewById(R.id.otp_number).isShown());
        String code = Steps.sentCode();

        Steps.click(signIn, R.id.checkOtp);
        assertEquals("Required", error(signIn, R.id.otp_number));

        // Only the first digit changes, to 0 if it was 9 and to 9 otherwise, so the code is always
        // wrong. For example, 123456 becomes 923456 and 987654 becomes 087654.
        Steps.type(signIn, R.id.otp_number, (code.charAt(0) == '9' ? "0" : "9") + code.substring(1));
        Steps.click(signIn, R.id.checkOtp);
        // A wrong code leaves nobody signed in and keeps the screen open.
        assertNull(Steps.uid());
        assertFalse(signIn.isFinishing());

        Steps.type(signIn, R.id.otp_number, code);
        Steps.click(signIn, R.id.checkOtp);
        assertEquals(uid, Steps.uid());
        assertTrue(signIn.isFinishing());
        MainActivity main = Steps.follow(signIn, MainActivity.class);
        // Signing in leaves the stored picture link as the bundled drawable's resource URI written
        // at sign-up.
        assertEquals("android.resource://" + main.getPackageName() + "/" + R.drawable.profile_pic,
                read("user/" + uid, UserData.class).getProfilepic());
        assertAvatarLoaded(main, uid);
    }

    @Test
    public void unknownNumberIsSentToSignUpWhichStoresTheUser() throws Exception {
        New_SignIn_With_MobileNumber signIn = Steps.openSignIn();
        Steps.type(signIn, R.id.mobileNumber, "+15550202");
        Steps.click(signIn, R.id.sendotp);
        // An unregistered number is refused before any code is requested, and the sign-in screen
        // hands over to sign-up.
        assertEquals("You Are Not Register Yet\n First Register Yourself", ShadowToast.getTextOfLatestToast());
        assertTrue(signIn.isFinishing());
        SignUpActivity signUp = Steps.follow(signIn, SignUpActivity.class);

        int[] fields = {R.id.firstname, R.id.lastname, R.id.emailid, R.id.contactnumber};
        String[] values = {"Bo", "Lee", "bo@college.edu", "+15550202"};
        // Each pass clicks send while the current field is still empty. The fields are flagged one
        // at a time in order, and the code box stays hidden until all four are filled.
        for (int i = 0; i < fields.length; i++) {
            Steps.click(signUp, R.id.sendotp);
            assertEquals("Required", error(signUp, fields[i]));
            assertFalse(signUp.findViewById(R.id.otp_number).isShown());
            Steps.type(signUp, fields[i], values[i]);
        }
        // None of the four refused attempts requested verification.
        assertTrue(ShadowLog.getLogsForTag("PhoneAuthProvider").isEmpty());

        Steps.click(signUp, R.id.sendotp);
        assertTrue(signUp.findViewById(R.id.otp_number).isShown());
        Steps.type(signUp, R.id.otp_number, Steps.sentCode());
        Steps.click(signUp, R.id.checkOtp);
        String uid = Steps.uid();
        UserData user = read("user/" + uid, UserData.class);
        assertEquals("Bo Lee bo@college.edu +15550202", user.getFirstname() + " " + user.getLastname() + " "
                + user.getEmailid() + " " + user.getContactnumber());
        Uri picture = Uri.parse(user.getProfilepic());
        assertEquals("android.resource", picture.getScheme());
        // The stored link must open through the content resolver and yield at least one byte.
        try (InputStream in = signUp.getContentResolver().openInputStream(picture)) {
            assertTrue(in.read() >= 0);
        }
        assertAvatarLoaded(Steps.follow(signUp, MainActivity.class), uid);
    }

    @Test
    public void forgotPasswordSendsTheLinkToTheRegisteredEmail() {
        Steps.signUp("Cy", "+15550303");
        FirebaseAuth.getInstance().signOut();
        New_SignIn_With_MobileNumber signIn = Steps.openSignIn();
        Steps.click(signIn, R.id.forgetpass);
        Forget_Pass forget = Steps.follow(signIn, Forget_Pass.class);

        // An empty number is flagged; an unknown one is refused and the email step stays hidden.
        Steps.click(forget, R.id.next);
        assertEquals("Required", error(forget, R.id.forget_mobilenumber));
        Steps.type(forget, R.id.forget_mobilenumber, "+15550999");
        Steps.click(forget, R.id.next);
        assertEquals("Wrong Attempt Trouble Situation...", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.findViewById(R.id.forget_email).isShown());

        Steps.type(forget, R.id.forget_mobilenumber, "+15550303");
        Steps.click(forget, R.id.next);
        // A registered number greets the user by first name and reveals the email field.
        assertEquals("Hello Cy", ((TextView) forget.findViewById(R.id.usernamme)).getText().toString());
        assertTrue(forget.findViewById(R.id.forget_email).isShown());

        // An email that differs from the registered one is refused, and no reset request is
        // logged.
        Steps.type(forget, R.id.forget_email, "other@college.edu");
        Steps.click(forget, R.id.nextmobile);
        assertEquals("Register Email Address is Invalid", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAuth").isEmpty());
        assertFalse(forget.isFinishing());

        Steps.type(forget, R.id.forget_email, "cy@college.edu");
        Steps.click(forget, R.id.nextmobile);
        // The matching email sends the reset link, logged by FirebaseAuth, and closes the screen.
        assertEquals("Password Link Sent on Your Email Id", ShadowToast.getTextOfLatestToast());
        assertEquals("Password reset link sent to cy@college.edu", ShadowLog.getLogsForTag("FirebaseAuth").get(0).msg);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void logoutSignsOutAndRestartsMain() throws Exception {
        MainActivity main = launch();
        settings(main, DialogInterface.BUTTON_POSITIVE);
        // With nobody signed in, logout only warns and leaves the screen open.
        assertEquals("Already Loged Out\nLogin for signin again...", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        Steps.destroy(main);
        // A user with no stored picture sees the default one and stays signed in.
        String uid = Steps.signUp("Di", "+15550404");
        // Only the profilepic child is blanked; the rest of the record stays in place.
        FirebaseDatabase.getInstance().getReference("user").child(uid).child("profilepic").setValue("");
        main = launch();
        assertAvatarLoaded(main, uid);
        // Logout signs out, finishes this MainActivity and starts a fresh one, whose avatar load
        // must also complete with nobody signed in.
        settings(main, DialogInterface.BUTTON_POSITIVE);
        assertNull(Steps.uid());
        assertTrue(main.isFinishing());
        assertAvatarLoaded(Steps.follow(main, MainActivity.class), null);

        // Once closed, the finished screen shows no server message; the new one does.
        Steps.destroy(main);
        // Counted first so the comparison sees only dialogs shown because of the write below.
        int shown = ShadowDialog.getShownDialogs().size();
        FirebaseDatabase.getInstance().getReference("ServerDatabaseUpdate").child("id").setValue("Update at 9");
        Steps.idle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void feedbackIsStoredUnderTheUid() {
        MainActivity main = launch();
        // Signed out, the feedback button only asks for a login.
        settings(main, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());

        String uid = Steps.signUp("Ed", "+15550505");
        main = launch();
        settings(main, DialogInterface.BUTTON_NEGATIVE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog greets the user with the signed-in user's first name.
        assertEquals("Ed", ((TextView) dialog.findViewById(R.id.username)).getText().toString());
        EditText text = dialog.findViewById(R.id.feedcontent);
        View send = dialog.findViewById(R.id.sndfeed);

        // Sending empty text flags the field and writes nothing, so the FeedBack node stays
        // absent.
        send.performClick();
        Steps.idle();
        assertEquals("Required", text.getError());
        assertNull(read("FeedBack", Object.class));

        text.setText("Nice app");
        send.performClick();
        Steps.idle();
        // The entry sits at FeedBack/<uid> and carries the uid again as a field; the text box is
        // emptied after sending.
        FeedBack stored = read("FeedBack/" + uid, FeedBack.class);
        assertEquals(uid + " Nice app", stored.getUid() + " " + stored.getFeedback());
        assertEquals("Thank You For Your Feed Back", ShadowToast.getTextOfLatestToast());
        assertEquals("", text.getText().toString());
    }

    @Test
    public void serverMessageShowsAtStartOnlyWhenSet() {
        // With no id stored, starting shows no alert dialog at all.
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Once the id is set, the next start shows its text as the dialog's message.
        FirebaseDatabase.getInstance().getReference("ServerDatabaseUpdate").child("id").setValue("Update at 9");
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update at 9", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }
}

/*
 * Drives the community question screen under Robolectric. Each test opens the launcher's main
 * activity, switches to the community list, signs users up through Steps, and posts questions
 * through the ask dialog. It then checks both the rows shown on screen and what lands under the
 * Community node of the database. The helpers chain together: community() gives the activity,
 * open() clicks a button and takes the newest dialog, send() fills and submits that dialog, and
 * rows() reads one text view from each laid-out row in screen order. The later tests follow a
 * question row into Community_Ans to check answers, sign-in gating and listener cleanup.
 */
package com.renvenia.zepbusiness.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Community questions and answers, from the Community tab of the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    private static MainActivity community() {
        // The tests that follow read R.id.communitydata right after the profile-id click, so that
        // click has to leave the community list reachable.
        MainActivity main = AppStartTest.launch(MainActivity.class, "Zep Business");
        Steps.click(main, R.id.profile);
        return main;
    }

    /** Opens a dialog with the button id and returns it. */
    private static Dialog open(Activity activity, int button) {
        Steps.click(activity, button);
        // This relies on the click having shown a dialog at once. If the click shows none,
        // getLatestDialog returns whichever dialog was shown last, which may be one from an
        // earlier step.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The ask and answer dialogs share the answertext and answerbutton ids, so this one helper
     * submits either. Steps.idle runs after the click so the caller's assertions see its effects.
     */
    private static void send(Dialog dialog, String text) {
        ((EditText) dialog.findViewById(R.id.answertext)).setText(text);
        dialog.findViewById(R.id.answerbutton).performClick();
        Steps.idle();
    }

    /** The texts of view id in the list's rows, top of the screen first. */
    private static List<String> rows(Activity activity, int list, int id) {
        RecyclerView rv = activity.findViewById(list);
        List<View> views = new ArrayList<>();
        // Only the children the RecyclerView has laid out are read, so rows scrolled off screen
        // are never counted.
        for (int i = 0; i < rv.getChildCount(); i++) views.add(rv.getChildAt(i));
        // Child order need not match screen order, so rows are sorted by top edge. For example,
        // rows at tops 120 and 0 come out as the one at 0 first.
        views.sort(Comparator.comparingInt(View::getTop));
        List<String> texts = new ArrayList<>();
        // A row without a TextView of this id makes findViewById return null, and the cast then
        // fails, so every row must hold one.
        for (View v : views) texts.add(((TextView) v.findViewById(id)).getText().toString());
        return texts;
    }

    @Test
    public void communityListsQuestionsNewestFirstAndSearchFiltersThem() {
        MainActivity main = community();
        // Each question is sent by whichever user signed up last, so the first question carries
        // the first user's name and the second carries the second user's name.
        Steps.signUp("Ann", "9000000001");
        send(open(main, R.id.check), "How do I Register?");
        Steps.signUp("Bob", "9000000002");
        send(open(main, R.id.check), "When is the quiz?");
        // Newest first: the question written second heads the list.
        assertEquals(Arrays.asList("When is the quiz?", "How do I Register?"), rows(main, R.id.communitydata, R.id.question));
        assertEquals(Arrays.asList("Bob", "Ann"), rows(main, R.id.communitydata, R.id.name));

        // An upper-case query still matches "Register", so the search ignores case. The other
        // question contains no "register" and drops out.
        Steps.type(main, R.id.search, "REGISTER");
        Steps.idle();
        assertEquals(Arrays.asList("How do I Register?"), rows(main, R.id.communitydata, R.id.question));
        // Clearing the query brings both rows back in the same newest-first order.
        Steps.type(main, R.id.search, "");
        Steps.idle();
        assertEquals(Arrays.asList("When is the quiz?", "How do I Register?"), rows(main, R.id.communitydata, R.id.question));
    }

    @Test
    public void askingNeedsSignInAndTextThenWritesTheQuestion() {
        MainActivity main = community();
        // The dialog is opened while signed out, so the first send runs into the sign-in check.
        Dialog dialog = open(main, R.id.check);
        send(dialog, "Is there a fee?");
        // Sign-in is checked before text: non-empty text sent while signed out yields only the
        // toast and leaves the dialog open.
        assertEquals("Please Login First", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        String uid = Steps.signUp("Ann", "9000000001");
        send(dialog, "");
        // Once a user is signed in, empty text sets the field's error instead of showing the
        // toast, and nothing is written under Community.
        assertEquals("Required", ((EditText) dialog.findViewById(R.id.answertext)).getError().toString());
        assertTrue(dialog.isShowing());
        assertFalse(Steps.read("Community").exists());

        send(dialog, "Is there a fee?");
        assertFalse(dialog.isShowing());
        DataSnapshot community = Steps.read("Community");
        assertEquals(1, community.getChildrenCount());
        DataSnapshot question = community.getChildren().iterator().next();
        // The record stores its own push key twice, as id and as questionid, so both must equal
        // the node's key.
        String key = question.getKey();
        assertEquals(key, question.child("id").getValue());
        assertEquals(uid, question.child("uid").getValue());
        assertEquals("Is there a fee?", question.child("question").getValue());
        assertEquals("Ann", question.child("name").getValue());
        assertEquals(key, question.child("questionid").getValue());
        assertEquals(Arrays.asList("Is there a fee?"), rows(main, R.id.communitydata, R.id.question));
    }

    @Test
    public void questionRowOpensItsAnswersWithTheAsker() throws InterruptedException {
        MainActivity main = community();
        String ann = Steps.signUp("Ann", "9000000001");
        send(open(main, R.id.check), "How do I register?");
        RecyclerView list = main.findViewById(R.id.communitydata);
        // The intent is only peeked, not taken, so it stays queued for Steps.follow to open the
        // answers screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(main).peekNextStartedActivity();
        // This value is taken before the answers screen opens and compared again after the screen
        // is destroyed. Equal values show the screen left no extra listeners behind.
        int listening = Steps.listeners();
        Community_Ans answers = Steps.follow(main, Community_Ans.class);
        assertEquals(Steps.read("Community").getChildren().iterator().next().getKey(), opened.getStringExtra("id"));
        assertEquals(ann, opened.getStringExtra("uid"));
        assertEquals("How do I register?", opened.getStringExtra("question"));
        assertEquals("How do I register?", ((TextView) answers.findViewById(R.id.userinfoquestion)).getText().toString());
        assertEquals("Ann", ((TextView) answers.findViewById(R.id.userinfoname)).getText().toString());
        // Glide decodes on its own threads; the layout's default picture is the one inflated from profile_pic.
        ImageView picture = answers.findViewById(R.id.userprofile);
        // Polls at most 500 times, 10 ms apart (about five seconds), running main-thread work on
        // each pass, until some drawable is set.
        for (int i = 0; i < 500 && picture.getDrawable() == null; i++) {
            Thread.sleep(10);
            Steps.idle();
        }
        assertNotNull(picture.getDrawable());
        // The drawable has to come from a resource other than the layout default, which shows the
        // asker's picture replaced it.
        assertNotEquals(R.drawable.profile_pic, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // The first answer is posted before the second user signs up and the second after. Answers
        // therefore list oldest first, the reverse of questions.
        Steps.type(answers, R.id.ans_et, "Fill the form");
        Steps.click(answers, R.id.add_ans);
        Steps.signUp("Bob", "9000000002");
        Steps.type(answers, R.id.ans_et, "At the office");
        Steps.click(answers, R.id.add_ans);
        assertEquals(Arrays.asList("Fill the form", "At the office"), rows(answers, R.id.recycler, R.id.answer));
        assertEquals(Arrays.asList("Ann", "Bob"), rows(answers, R.id.recycler, R.id.name));
        Steps.destroy(answers);
        assertEquals(listening, Steps.listeners());

        // An asker with no user record leaves the name empty.
        Community_Ans orphan = Steps.start(Community_Ans.class, new Intent(opened).putExtra("uid", "gone"));
        assertEquals("", ((TextView) orphan.findViewById(R.id.userinfoname)).getText().toString());
    }

    @Test
    public void answeringNeedsSignInAndTextThenWritesTheAnswer() {
        MainActivity main = community();
        Steps.signUp("Ann", "9000000001");
        send(open(main, R.id.check), "How do I register?");
        // Signing out after asking lets the answers screen open with no user, so both the inline
        // field and the dialog run into the sign-in check.
        FirebaseAuth.getInstance().signOut();
        ((RecyclerView) main.findViewById(R.id.communitydata)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Community_Ans answers = Steps.follow(main, Community_Ans.class);
        String answersPath = "Community/" + answers.getIntent().getStringExtra("id") + "/answers";

        Steps.type(answers, R.id.ans_et, "Fill the form");
        Steps.click(answers, R.id.add_ans);
        assertEquals("LogIn First", ShadowToast.getTextOfLatestToast());
        // Resetting means the next assertion sees a toast raised by the dialog itself, not the one
        // left over from the inline attempt.
        ShadowToast.reset();
        Dialog dialog = open(answers, R.id.addAns);
        send(dialog, "At the office");
        assertEquals("LogIn First", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(Steps.read(answersPath).exists());

        String bob = Steps.signUp("Bob", "9000000002");
        // With a user signed in and empty text, each path sets the Required error on its own field
        // and writes nothing under answers.
        Steps.type(answers, R.id.ans_et, "");
        Steps.click(answers, R.id.add_ans);
        EditText field = answers.findViewById(R.id.ans_et);
        assertEquals("Required", field.getError().toString());
        send(dialog, "");
        assertEquals("Required", ((EditText) dialog.findViewById(R.id.answertext)).getError().toString());
        assertTrue(dialog.isShowing());
        assertFalse(Steps.read(answersPath).exists());

        Steps.type(answers, R.id.ans_et, "Fill the form");
        Steps.click(answers, R.id.add_ans);
        // A successful inline post empties the field.
        assertEquals("", field.getText().toString());
        send(dialog, "At the office");
        assertFalse(dialog.isShowing());
        List<String> written = new ArrayList<>();
        // Both answers, one from each path, are stored with the signed-in user's uid in posting
        // order. The screen shows the same order, with that user's name on both rows.
        for (DataSnapshot answer : Steps.read(answersPath).getChildren()) {
            assertEquals(bob, answer.child("uid").getValue());
            written.add((String) answer.child("answer").getValue());
        }
        assertEquals(Arrays.asList("Fill the form", "At the office"), written);
        assertEquals(written, rows(answers, R.id.recycler, R.id.answer));
        assertEquals(Arrays.asList("Bob", "Bob"), rows(answers, R.id.recycler, R.id.name));
    }
}

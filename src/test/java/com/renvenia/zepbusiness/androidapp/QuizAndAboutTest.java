/*
 * Robolectric tests that open a MainActivity tab, click an entry, and start the screen that click
 * launched through Steps.follow, then check that screen against the app's JSON assets. The helper
 * questions loads an asset's question array into a map keyed by question text, which is also how
 * the on-screen question is looked up. The helper shown checks the four buttons against that
 * entry, and answer clicks a right or a wrong button for it. One test plays whole quizzes with
 * alternating answers and checks the counters and the result dialogs; others cover a missing set,
 * shuffling and the About Us report screen.
 */
package com.renvenia.zepbusiness.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

/** The Quiz tab, its question sets and a played quiz, and the About Us tab's report screen. */
@RunWith(RobolectricTestRunner.class)
public class QuizAndAboutTest {
    /**
     * The answer buttons in the order of the keys ans1 to ans4; shown compares button i with the
     * entry's answer at index i, so this order must match the JSON keys.
     */
    private static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

    /** The questions of one asset's array, by question text; each must have its right answer among its four. */
    private static Map<String, JSONObject> questions(Activity activity, String path, String array) throws Exception {
        try (InputStream in = activity.getAssets().open(path)) {
            // The \A delimiter makes the whole stream a single token, so next() returns the full
            // file; an empty asset throws NoSuchElementException here.
            JSONArray items = new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getJSONArray(array);
            // A set of at least three questions gives the played quiz both right and wrong turns
            // and gives the shuffle test more than one possible first question.
            assertTrue(path, items.length() >= 3);
            Map<String, JSONObject> byText = new HashMap<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject q = items.getJSONObject(i);
                // The correct text must equal one of the four answers exactly; otherwise answer()
                // with right true would find no button to click.
                assertTrue(path + " " + i, answers(q).contains(q.getString("correct")));
                // A repeated question text replaces the earlier entry, so the map size counts
                // distinct questions, and that size sets how many turns the played quiz takes.
                byText.put(q.getString("question"), q);
            }
            return byText;
        }
    }

    private static List<String> answers(JSONObject q) throws Exception {
        List<String> list = new ArrayList<>();
        // getString throws JSONException when a key from ans1 to ans4 is missing, so an incomplete
        // entry fails the test while the asset loads.
        for (int i = 1; i <= 4; i++) list.add(q.getString("ans" + i));
        return list;
    }

    /**
     * Buttons extend TextView, so this cast reads the answer buttons too.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The entry of the question shown, after checking that the buttons show its answers. */
    private static JSONObject shown(Activity quiz, Map<String, JSONObject> set) throws Exception {
        // The lookup uses the exact displayed text; a null means the screen shows a question that
        // is not in the asset read for it.
        JSONObject q = set.get(text(quiz, R.id.question));
        assertNotNull(text(quiz, R.id.question) + " is no question of the set", q);
        // This also requires the buttons to keep the answers in their JSON order, because only the
        // questions may be shuffled.
        for (int i = 0; i < 4; i++) assertEquals(answers(q).get(i), text(quiz, ANSWERS[i]));
        return q;
    }

    /** Clicks the button holding the right answer, or (right false) one that does not. */
    private static void answer(Activity quiz, JSONObject q, boolean right) throws Exception {
        for (int id : ANSWERS) {
            // When right is true this picks the first button whose text equals the correct answer,
            // and when false the first one that differs; if none matches, nothing is clicked.
            if (text(quiz, id).equals(q.getString("correct")) == right) {
                Steps.click(quiz, id);
                return;
            }
        }
    }

    private static MainActivity openTab(int tab) {
        MainActivity main = AppStartTest.launch(MainActivity.class, "Zep Business");
        // Steps.click runs the main looper after the click, so the intent the tab button starts is
        // already recorded.
        Steps.click(main, tab);
        return main;
    }

    @Test
    public void everyQuizEntryOpensItsSetWithItsQuestions() throws Exception {
        MainActivity main = openTab(R.id.quiz);
        // Each row gives the entry button, the screen it must open, the expected quiz extra, the
        // asset path and the array name inside that asset.
        Object[][] entries = {
                {R.id.sw_set1, Quiz_Software_Q_Activity.class, "set1", "SoftwareQuiz/software_quiz_1.json", "SoftwareQuestion"},
                {R.id.sw_set2, Quiz_Software_Q_Activity.class, "set2", "SoftwareQuiz/software_quiz_2.json", "SoftwareQuestion"},
                {R.id.sw_set3, Quiz_Software_Q_Activity.class, "set3", "SoftwareQuiz/software_quiz_3.json", "HardwareQuestion"},
                {R.id.sw_set4, Quiz_Software_Q_Activity.class, "set4", "SoftwareQuiz/software_quiz_4.json", "SoftwareQuestion"},
                {R.id.hw_set1, Quiz_Hardware_Q_Activity.class, "set1", "HardwareQuiz/hardware_quiz_1.json", "HardwareQuestion"},
                {R.id.hw_set2, Quiz_Hardware_Q_Activity.class, "set2", "HardwareQuiz/hardware_quiz_2.json", "HardwareQuestion"},
                {R.id.hw_set3, Quiz_Hardware_Q_Activity.class, "set3", "HardwareQuiz/hardware_quiz_3.json", "HardwareQuestion"},
                {R.id.hw_set4, Quiz_Hardware_Q_Activity.class, "set4", "HardwareQuiz/hardware_quiz_4.json", "HardwareQuestion"},
                {R.id.hw_fullform, Quiz_Hardware_Q_Activity.class, "fullform", "HardwareQuiz/fullformhardware.json", "HardwareQuestion"},
                {R.id.net_set1, Quiz_Hardware_Q_Activity.class, "net1", "NetworkingQuiz/Networking_Quiz_1.json", "NetworkingQuestion"},
                {R.id.net_set2, Quiz_Hardware_Q_Activity.class, "net2", "NetworkingQuiz/Networking_quiz_2.json", "NetworkingQuestion"},
                {R.id.net_set3, Quiz_Hardware_Q_Activity.class, "net3", "NetworkingQuiz/Networking_quiz_3.json", "NetworkingQuestion"},
                {R.id.mg_set1, Quiz_Management_Q_Activity.class, "set1", "ManagementQuiz/mgmt_quiz_1.json", "ManagementQuestion"},
                {R.id.mg_set2, Quiz_Management_Q_Activity.class, "set2", "ManagementQuiz/mgmt_quiz_2.json", "ManagementQuestion"},
        };
        for (Object[] entry : entries) {
            // Steps.follow takes the next intent started from main, so each click must be followed
            // straight away or the rows would read each other's intents.
            Steps.click(main, (Integer) entry[0]);
            @SuppressWarnings("unchecked")
            Activity quiz = Steps.follow(main, (Class<? extends Activity>) entry[1]);
            assertEquals(entry[2], quiz.getIntent().getStringExtra("quiz"));
            shown(quiz, questions(quiz, (String) entry[3], (String) entry[4]));
        }
        // With no toast at all, no entry reached the "No Quiz Available" path.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachQuizCountsRightAndWrongAndEndsWithTheResult() throws Exception {
        MainActivity main = openTab(R.id.quiz);
        Object[][] sets = {
                {R.id.sw_set2, Quiz_Software_Q_Activity.class, "SoftwareQuiz/software_quiz_2.json", "SoftwareQuestion"},
                {R.id.net_set2, Quiz_Hardware_Q_Activity.class, "NetworkingQuiz/Networking_quiz_2.json", "NetworkingQuestion"},
                {R.id.mg_set2, Quiz_Management_Q_Activity.class, "ManagementQuiz/mgmt_quiz_2.json", "ManagementQuestion"},
        };
        List<Dialog> dialogs = new ArrayList<>();
        for (Object[] set : sets) {
            Steps.click(main, (Integer) set[0]);
            @SuppressWarnings("unchecked")
            Activity quiz = Steps.follow(main, (Class<? extends Activity>) set[1]);
            Map<String, JSONObject> questions = questions(quiz, (String) set[2], (String) set[3]);
            Set<String> asked = new HashSet<>();
            for (int n = 0; n < questions.size(); n++) {
                JSONObject q = shown(quiz, questions);
                asked.add(q.getString("question"));
                // Even turns answer right and odd turns wrong, so the expected counts follow from
                // n alone.
                boolean right = n % 2 == 0;
                answer(quiz, q, right);
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                if (right) {
                    assertEquals("Correct!", ((TextView) dialog.findViewById(R.id.right_ans)).getText().toString());
                } else {
                    assertEquals("Wrong!", ((TextView) dialog.findViewById(R.id.wrong_ans)).getText().toString());
                    assertEquals("Answers is " + q.getString("correct"), ((TextView) dialog.findViewById(R.id.ans)).getText().toString());
                }
                // After turn n the correct count is (n+2)/2 and the wrong count (n+1)/2; for
                // example n=0 gives 1 and 0, n=1 gives 1 and 1, and n=2 gives 2 and 1.
                assertEquals(String.valueOf((n + 2) / 2), text(quiz, R.id.correct));
                assertEquals(String.valueOf((n + 1) / 2), text(quiz, R.id.incorrect));
                // The first dialog of each quiz is kept so that the end of the test can check it
                // has closed.
                if (n == 0) dialogs.add(dialog);
            }
            // Equal sets after exactly size() turns mean each question was shown once, with no
            // repeats.
            assertEquals(questions.keySet(), asked);
            assertEquals("Result", text(quiz, R.id.question));
            assertEquals(View.GONE, quiz.findViewById(R.id.hide).getVisibility());
        }
        // The test waits three seconds, then runs what is due on the main thread before checking
        // the kept dialogs.
        Thread.sleep(3000);
        Steps.idle();
        for (Dialog dialog : dialogs) assertFalse(dialog.isShowing());
    }

    @Test
    public void aSetWithNoQuestionsOnlyToastsAndCloses() {
        for (Class<? extends Activity> quiz : Arrays.asList(Quiz_Software_Q_Activity.class, Quiz_Hardware_Q_Activity.class, Quiz_Management_Q_Activity.class)) {
            // The set9 extra names no set, so each quiz screen is started directly with it instead
            // of through an entry button.
            Activity none = Steps.start(quiz, new Intent().putExtra("quiz", "set9"));
            assertEquals("No Quiz Available", ShadowToast.getTextOfLatestToast());
            assertTrue(none.isFinishing());
        }
    }

    @Test
    public void questionsComeShuffled() throws Exception {
        MainActivity main = openTab(R.id.quiz);
        Set<String> first = new HashSet<>();
        // The loop reopens the first hardware set up to 30 times and stops once two different
        // opening questions have been seen; it fails only if all 30 openings showed the same
        // question.
        for (int i = 0; i < 30 && first.size() < 2; i++) {
            Steps.click(main, R.id.hw_set1);
            first.add(text(Steps.follow(main, Quiz_Hardware_Q_Activity.class), R.id.question));
        }
        assertTrue(first.toString(), first.size() > 1);
    }

    @Test
    public void aboutUsReportsAProblem() {
        MainActivity main = openTab(R.id.aboutus);
        assertEquals("Report a problem", text(main, R.id.reportproblem));
        Steps.click(main, R.id.reportproblem);
        reportActivity report = Steps.follow(main, reportActivity.class);
        assertEquals("Send Report", ((Button) report.findViewById(R.id.sendReport)).getText().toString());
        Steps.click(report, R.id.sendReport);
        // The toast after sending is expected to repeat the button label.
        assertEquals("Send Report", ShadowToast.getTextOfLatestToast());
    }
}

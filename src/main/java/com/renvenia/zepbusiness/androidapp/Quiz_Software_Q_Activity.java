/*
 * Runs a four-choice quiz screen. The "quiz" intent extra picks one of four bundled JSON assets,
 * whose entries are parsed into a QuestionItem list. The list is shuffled and shown one question
 * at a time through setQuestion. Each answer button compares its own option with the item's
 * correct string, shows a right or wrong dialog that closeDialog dismisses about two seconds
 * later, updates the shared correct and wrong counters, and moves currentQuestion on.
 * loadallQuestion must fill questionItems before any question is shown. After the last question
 * the question text becomes "Result" and the answer area is hidden.
 */
package com.renvenia.zepbusiness.androidapp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenia.zepbusiness.androidapp.SupportClasses.QuestionItem;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields shared by the four click listeners, so every answer reads and advances the
 * same currentQuestion index.
 */
public class Quiz_Software_Q_Activity extends AppCompatActivity {
    /**
     * currentQuestion indexes the shuffled questionItems and stays in 0..size-1. correct and wrong
     * count answers, so they grow by exactly one per click.
     */
    int currentQuestion = 0, wrong = 0, correct = 0;
    Button answer1, answer2, answer3, answer4;
    TextView tv_question, correctans, incorrectans;
    /**
     * One Dialog is reused for both outcomes. Each click swaps its layout with setContentView
     * before looking up the text views in it.
     */
    Dialog myDialog;
    /**
     * Holds only the most recent dismiss timer, so closeDialog can cancel a countdown still
     * pending from the previous answer.
     */
    Timer dialogTimer;
    /**
     * The view with id hide holds the answer area. It is set to GONE when the quiz reaches its
     * end.
     */
    RelativeLayout relativeLayout;
    ImageView back;
    TableLayout tableLayout;
    Intent intent;
    /**
     * Holds the "quiz" extra, compared against "set1" to "set4" to choose which asset is parsed.
     */
    String loQuiz;
    List<QuestionItem> questionItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, or each findViewById below returns null.
        setContentView(R.layout.activity_quiz_q_software);
        answer1 = findViewById(R.id.answer1);
        answer2 = findViewById(R.id.answer2);
        answer3 = findViewById(R.id.answer3);
        answer4 = findViewById(R.id.answer4);
        tv_question = findViewById(R.id.question);
        correctans = findViewById(R.id.correct);
        incorrectans = findViewById(R.id.incorrect);
        tableLayout = findViewById(R.id.show);
        relativeLayout = findViewById(R.id.hide);
        // Runs before the listeners are attached, so the list exists when the emptiness check and
        // shuffle below read it.
        loadallQuestion();

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created before any listener is attached, so the first click always has a dialog to fill
        // and show.
        myDialog = new Dialog(this);

        // Shuffling must come after loadallQuestion fills the list and before the first
        // setQuestion, so index 0 is already the random first question.
        // With no questions loaded (unknown set or unreadable asset) only the toast is left to
        // show, so the screen closes.
        if (questionItems.isEmpty()) {
            finish();
            return;
        }
        Collections.shuffle(questionItems);
        setQuestion(currentQuestion);

        // Grades the first option: equals is an exact, case-sensitive match. For example, ans1
        // "Linux" against correct "linux" counts as wrong.
        answer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionItems.get(currentQuestion).getAns1().equals(questionItems.get(currentQuestion).getCorrect())) {
                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView textView = myDialog.findViewById(R.id.right_ans);
                    textView.setText("Correct!");
                    myDialog.show();
                    // The dismiss countdown starts right after show. The counter and the next
                    // question then update while the dialog is still on screen.
                    closeDialog();
                    correct++;
                }
                else {
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView wrongTextView = myDialog.findViewById(R.id.wrong_ans);
                    TextView rightAnswText = myDialog.findViewById(R.id.ans);
                    wrongTextView.setText("Wrong!");
                    // The wrong-answer dialog also shows the item's correct string, so the user
                    // sees the expected option.
                    rightAnswText.setText("Answers is " + questionItems.get(currentQuestion).getCorrect());
                    myDialog.show();
                    closeDialog();
                    wrong++;
                }

                // With 5 questions the indices run 0 to 4. Answering at index 3 moves to 4, while
                // answering at index 4 takes the else branch and stays there.
                if (currentQuestion < questionItems.size()-1) {
                    currentQuestion++;
                    setQuestion(currentQuestion);
                }
                else {
                    // The question view is reused to show the end state, because only the answer
                    // area is hidden.
                    tv_question.setText("Result");
                    relativeLayout.setVisibility(View.GONE);
                }

                // Both totals are rewritten after every answer, including the last, so the final
                // score is visible on the result screen.
                correctans.setText(String.valueOf(correct));
                incorrectans.setText(String.valueOf(wrong));
            }
        });

        // Same flow as the first button, but graded against ans2. Here correct++ comes before the
        // dialog, which gives the same result because it all runs in one click.
        answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionItems.get(currentQuestion).getAns2().equals(questionItems.get(currentQuestion).getCorrect())) {
                    correct++;
                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView textView = myDialog.findViewById(R.id.right_ans);
                    textView.setText("Correct!");
                    myDialog.show();
                    closeDialog();
                }
                else {
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView wrongTextView = myDialog.findViewById(R.id.wrong_ans);
                    TextView rightAnswText = myDialog.findViewById(R.id.ans);
                    wrongTextView.setText("Wrong!");
                    rightAnswText.setText("Answers is " + questionItems.get(currentQuestion).getCorrect());
                    myDialog.show();
                    closeDialog();
                    wrong++;
                }

                if (currentQuestion < questionItems.size()-1) {
                    currentQuestion++;
                    setQuestion(currentQuestion);
                }
                else {
                    tv_question.setText("Result");
                    relativeLayout.setVisibility(View.GONE);
                }

                correctans.setText(String.valueOf(correct));
                incorrectans.setText(String.valueOf(wrong));
            }
        });

        // Same flow as the other buttons, graded against ans3.
        answer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionItems.get(currentQuestion).getAns3().equals(questionItems.get(currentQuestion).getCorrect())) {
                    correct++;
                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView textView = myDialog.findViewById(R.id.right_ans);
                    textView.setText("Correct!");
                    myDialog.show();
                    closeDialog();
                }
                else {
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView wrongTextView = myDialog.findViewById(R.id.wrong_ans);
                    TextView rightAnswText = myDialog.findViewById(R.id.ans);
                    wrongTextView.setText("Wrong!");
                    rightAnswText.setText("Answers is " + questionItems.get(currentQuestion).getCorrect());
                    myDialog.show();
                    closeDialog();
                    wrong++;
                }

                if (currentQuestion < questionItems.size()-1) {
                    currentQuestion++;
                    setQuestion(currentQuestion);
                }
                else {
                    tv_question.setText("Result");
                    relativeLayout.setVisibility(View.GONE);
                }

                correctans.setText(String.valueOf(correct));
                incorrectans.setText(String.valueOf(wrong));
            }
        });

        // Same flow as the other buttons, graded against ans4.
        answer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questionItems.get(currentQuestion).getAns4().equals(questionItems.get(currentQuestion).getCorrect())) {
                    correct++;
                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView textView = myDialog.findViewById(R.id.right_ans);
                    textView.setText("Correct!");
                    myDialog.show();
                    closeDialog();
                }
                else {
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView wrongTextView = myDialog.findViewById(R.id.wrong_ans);
                    TextView rightAnswText = myDialog.findViewById(R.id.ans);
                    wrongTextView.setText("Wrong!");
                    rightAnswText.setText("Answers is " + questionItems.get(currentQuestion).getCorrect());
                    myDialog.show();
                    closeDialog();
                    wrong++;
                }

                if (currentQuestion < questionItems.size()-1) {
                    currentQuestion++;
                    setQuestion(currentQuestion);
                }
                else {
                    tv_question.setText("Result");
                    relativeLayout.setVisibility(View.GONE);
                }

                correctans.setText(String.valueOf(correct));
                incorrectans.setText(String.valueOf(wrong));
            }
        });
    }

    /**
     * Copies the question and its four options from the item at position into the views. The
     * position must be a valid index, or get throws.
     */
    private void setQuestion(int position) {
        tv_question.setText(questionItems.get(position).getQuestion());
        answer1.setText(questionItems.get(position).getAns1());
        answer2.setText(questionItems.get(position).getAns2());
        answer3.setText(questionItems.get(position).getAns3());
        answer4.setText(questionItems.get(position).getAns4());
    }

    /**
     * Builds a new list on each call. The four branches differ only in asset path and array key. A
     * JSONException stops parsing at the failing element, and items already added stay. If element
     * 3 lacks a field, items 0 to 2 remain.
     */
    private void loadallQuestion(){
        intent = getIntent();
        // The caller must supply the "quiz" extra, since its value is compared directly below.
        loQuiz = intent.getStringExtra("quiz");
        questionItems = new ArrayList<>();

        // set1 reads software_quiz_1.json and its "SoftwareQuestion" array.
        if (loQuiz.equals("set1")) {
            String loadedJson = loadJsonasset("SoftwareQuiz/software_quiz_1.json");
            try {
                JSONObject jsonObject = new JSONObject(loadedJson);
                // getJSONArray throws JSONException if the key is missing. The catch below then
                // leaves the list empty.
                JSONArray jsonArray = jsonObject.getJSONArray("SoftwareQuestion");
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String question = obj.getString("question");
                    String ans1 = obj.getString("ans1");
                    String ans2 = obj.getString("ans2");
                    String ans3 = obj.getString("ans3");
                    String ans4 = obj.getString("ans4");
                    String correct = obj.getString("correct");
                    // Each entry needs all six string fields, since getString throws on a missing
                    // key. The correct value must equal one option's text exactly, or no button
                    // can score it.
                    questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (loQuiz.equals("set2")) {
            // set2 follows the set1 parsing steps with software_quiz_2.json.
            String loadedJson = loadJsonasset("SoftwareQuiz/software_quiz_2.json");
            try {
                JSONObject jsonObject = new JSONObject(loadedJson);
                JSONArray jsonArray = jsonObject.getJSONArray("SoftwareQuestion");
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String question = obj.getString("question");
                    String ans1 = obj.getString("ans1");
                    String ans2 = obj.getString("ans2");
                    String ans3 = obj.getString("ans3");
                    String ans4 = obj.getString("ans4");
                    String correct = obj.getString("correct");
                    questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (loQuiz.equals("set3")) {
            // set3 reads software_quiz_3.json, but from a different array key than the other sets.
            String loadedJson = loadJsonasset("SoftwareQuiz/software_quiz_3.json");
            try {
                JSONObject jsonObject = new JSONObject(loadedJson);
                // This branch reads the "HardwareQuestion" array, so the asset must use that key
                // for any items to load.
                JSONArray jsonArray = jsonObject.getJSONArray("HardwareQuestion");
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String question = obj.getString("question");
                    String ans1 = obj.getString("ans1");
                    String ans2 = obj.getString("ans2");
                    String ans3 = obj.getString("ans3");
                    String ans4 = obj.getString("ans4");
                    String correct = obj.getString("correct");
                    questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (loQuiz.equals("set4")) {
            // set4 follows the set1 parsing steps with software_quiz_4.json.
            String loadedJson = loadJsonasset("SoftwareQuiz/software_quiz_4.json");
            try {
                JSONObject jsonObject = new JSONObject(loadedJson);
                JSONArray jsonArray = jsonObject.getJSONArray("SoftwareQuestion");
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String question = obj.getString("question");
                    String ans1 = obj.getString("ans1");
                    String ans2 = obj.getString("ans2");
                    String ans3 = obj.getString("ans3");
                    String ans4 = obj.getString("ans4");
                    String correct = obj.getString("correct");
                    questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else Toast.makeText(getApplicationContext(), "No Quiz Available", Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads a whole asset file into memory and decodes it as UTF-8. Any exception is shown as a
     * toast, and the method returns the empty string, so the JSON parse that follows fails and
     * yields no questions.
     */
    private String loadJsonasset(String jsonFileName){
        String json = "";
        try {
            InputStream is = getAssets().open(jsonFileName);
            // The buffer is sized from available() and filled by one read call, so the file is
            // taken in a single pass.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);

        } catch (Exception ex){
            // The exception's own text is shown to the user. json keeps its initial value when
            // this runs.
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
        }
        return json;
    }

    /**
     * Each call starts its own Timer, which dismisses myDialog about 2000 ms later. Cancelling the
     * timer inside its task ends that timer's thread after it runs once. The previous answer's
     * countdown is cancelled, so it can't close this answer's dialog.
     */
    private void closeDialog() {
        // Stops the earlier countdown before starting a new one, since a quick second answer would
        // otherwise start a second timer.
        if (dialogTimer != null) {
            dialogTimer.cancel();
        }
        final Timer timer = new Timer();
        dialogTimer = timer;
        // The task runs on the Timer's own background thread, not on the thread that handled the
        // click.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Dismisses whichever layout the dialog holds at that moment, so this countdown
                // always closes the latest answer's dialog.
                myDialog.dismiss();
                timer.cancel(); //this will cancel the timer of the system
            }
        }, 2000); // dismiss the dialog after 2 seconds
    }
}

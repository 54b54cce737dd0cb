/*
 * Runs a four-option management quiz: onCreate reads a set name from the launching intent's "quiz"
 * extra, loadallQuestion parses the matching JSON asset into QuestionItem objects, and the list is
 * shuffled before setQuestion shows the first entry. Each answer button compares its option's text
 * with the item's correct string, shows a right or wrong dialog that closeDialog dismisses two
 * seconds later, updates the tallies and advances currentQuestion. After the last question the
 * prompt reads "Result" and the view with id hide is set to GONE. currentQuestion, correct, wrong
 * and myDialog are shared by all four click handlers.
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

public class Quiz_Management_Q_Activity extends AppCompatActivity {

    /**
     * currentQuestion indexes questionItems and only ever moves forward; each answer click adds
     * one to exactly one of correct or wrong, so their sum is the number of answer clicks.
     */
    int currentQuestion = 0,wrong=0,correct=0;
    Button answer1,answer2,answer3,answer4;
    RelativeLayout relativeLayout;
    TableLayout tableLayout;
    TextView tv_question,correctans,incorrectans;
    ImageView back;

    Intent intent;
    String loQuiz;
    List<QuestionItem> questionItems;
    /**
     * One Dialog is reused for every answer; each click swaps its content view to the right or
     * wrong layout before showing it.
     */
    Dialog myDialog;
    /**
     * Holds the most recent countdown started by closeDialog, so the next call can cancel it.
     */
    Timer dialogTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_q_management);

        answer1 = findViewById(R.id.answer1);
        answer2 = findViewById(R.id.answer2);
        answer3 = findViewById(R.id.answer3);
        answer4 = findViewById(R.id.answer4);

        tv_question = findViewById(R.id.question);

        // Textview
        correctans = findViewById(R.id.correct);
        incorrectans = findViewById(R.id.incorrect);

        tableLayout = findViewById(R.id.show);
        relativeLayout = findViewById(R.id.hide);
        // Must run before the empty check and shuffle below, since it is what assigns
        // questionItems.
        loadallQuestion();

        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Created before the handlers are attached, because every click handler sets its content
        // and shows it.
        myDialog = new Dialog(this);

        // Shuffle only after loadallQuestion has filled the list and before the first setQuestion,
        // so the first question shown already comes from the shuffled order.
        // With no questions loaded (unknown set or unreadable asset) only the toast is left to
        // show, so the screen closes.
        if (questionItems.isEmpty()) {
            finish();
            return;
        }
        Collections.shuffle(questionItems);


        setQuestion(currentQuestion);



        answer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An option counts as right only when its text equals the correct string exactly,
                // case included; the other three handlers differ only in which getter they
                // compare.
                if (questionItems.get(currentQuestion).getAns1().equals(questionItems.get(currentQuestion).getCorrect())){
                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView rightans = myDialog.findViewById(R.id.right_ans);
                    rightans.setText("Correct!");
                    myDialog.show();
                    closeDialog();

                    ++correct;
                }else{
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView wrongans = myDialog.findViewById(R.id.wrong_ans);
                    TextView ans = myDialog.findViewById(R.id.ans);
                    wrongans.setText("Wrong!");
                    // The wrong dialog also shows the correct answer text so the user sees it
                    // before the next question appears.
                    ans.setText("Answers is "+questionItems.get(currentQuestion).getCorrect());

                    myDialog.show();
                    closeDialog();

                    ++wrong;
                }

                // Advances only while a later question exists: with 5 questions, answering index 3
                // moves to 4, while answering index 4 fails 4 < 4, shows the result state and
                // leaves currentQuestion at 4.
                if(currentQuestion < questionItems.size() -1){
                    ++currentQuestion;
                    setQuestion(currentQuestion);
                }else{
                    tv_question.setText("Result");
                    relativeLayout.setVisibility(View.GONE);
                }

                // Both tallies are rewritten after every click, whichever branch ran.
                correctans.setText(String.valueOf(correct));
                incorrectans.setText(String.valueOf(wrong));


            }
        });

        answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionItems.get(currentQuestion).getAns2().equals(questionItems.get(currentQuestion).getCorrect())){
                    // Here the tally is bumped before the dialog is built; since the count views
                    // are only set at the end, the order has no visible effect.
                    ++correct;

                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView rightans = myDialog.findViewById(R.id.right_ans);
                    rightans.setText("Correct!");
                    myDialog.show();
                    closeDialog();

                }else{
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView wrongans = myDialog.findViewById(R.id.wrong_ans);
                    TextView ans = myDialog.findViewById(R.id.ans);
                    wrongans.setText("Wrong!");
                    ans.setText("Answers is "+questionItems.get(currentQuestion).getCorrect());

                    myDialog.show();
                    closeDialog();

                    ++wrong;
                }

                // Same bound check as the first handler, so the last index is never passed to
                // setQuestion.
                if(currentQuestion < questionItems.size() -1){
                    ++currentQuestion;
                    setQuestion(currentQuestion);
                }else{
                    tv_question.setText("Result");
                    relativeLayout.setVisibility(View.GONE);
                }

                correctans.setText(String.valueOf(correct));
                incorrectans.setText(String.valueOf(wrong));

            }
        });

        answer3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (questionItems.get(currentQuestion).getAns3().equals(questionItems.get(currentQuestion).getCorrect())){
                    ++correct;

                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView rightans = myDialog.findViewById(R.id.right_ans);
                    rightans.setText("Correct!");
                    myDialog.show();
                    closeDialog();

                }else{
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView wrongans = myDialog.findViewById(R.id.wrong_ans);
                    TextView ans = myDialog.findViewById(R.id.ans);
                    wrongans.setText("Wrong!");
                    ans.setText("Answers is "+questionItems.get(currentQuestion).getCorrect());

                    myDialog.show();
                    closeDialog();

                    ++wrong;
                }

                if(currentQuestion < questionItems.size() -1){
                    ++currentQuestion;
                    setQuestion(currentQuestion);
                }else{
                    tv_question.setText("Result");
                    relativeLayout.setVisibility(View.GONE);
                }

                correctans.setText(String.valueOf(correct));
                incorrectans.setText(String.valueOf(wrong));

            }
        });

        answer4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparison against the fourth option, otherwise identical to the three handlers
                // above.
                if (questionItems.get(currentQuestion).getAns4().equals(questionItems.get(currentQuestion).getCorrect())){
                    ++correct;

                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView rightans = myDialog.findViewById(R.id.right_ans);
                    rightans.setText("Correct!");
                    myDialog.show();
                    closeDialog();

                }else{
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    TextView wrongans = myDialog.findViewById(R.id.wrong_ans);
                    TextView ans = myDialog.findViewById(R.id.ans);
                    wrongans.setText("Wrong!");
                    ans.setText("Answers is "+questionItems.get(currentQuestion).getCorrect());

                    myDialog.show();
                    closeDialog();

                    ++wrong;
                }

                if(currentQuestion < questionItems.size() -1){
                    ++currentQuestion;
                    setQuestion(currentQuestion);
                }else{
                    tv_question.setText("Result");
                    relativeLayout.setVisibility(View.GONE);
                }

                correctans.setText(String.valueOf(correct));
                incorrectans.setText(String.valueOf(wrong));

            }
        });
    }

    /**
     * Pulls the prompt and all four option texts from one item; position must be a valid index,
     * which the empty check in onCreate and the bound checks in the handlers provide.
     */
    private void setQuestion(int position){
        tv_question.setText(questionItems.get(position).getQuestion());
        answer1.setText(questionItems.get(position).getAns1());
        answer2.setText(questionItems.get(position).getAns2());
        answer3.setText(questionItems.get(position).getAns3());
        answer4.setText(questionItems.get(position).getAns4());
    }

    private void loadallQuestion(){
        intent = getIntent();
        // The extra chooses which asset is parsed; the value is compared with equals right after,
        // with no other default.
        loQuiz = intent.getStringExtra("quiz");
        questionItems = new ArrayList<>();

        // "set1" and "set2" select different asset files but run identical parsing; any other
        // value leaves the list empty.
        if (loQuiz.equals("set1")) {

            String json = loadJsonasset("ManagementQuiz/mgmt_quiz_1.json");
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("ManagementQuestion");

                // Each element must hold all six keys; getString throws JSONException on a missing
                // one, which ends the loop and keeps the items already added.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);

                    String question, ans1, ans2, ans3, ans4, correctAns;

                    question = o.getString("question");
                    ans1 = o.getString("ans1");
                    ans2 = o.getString("ans2");
                    ans3 = o.getString("ans3");
                    ans4 = o.getString("ans4");
                    correctAns = o.getString("correct");

                    // Items are stored in file order here; the shuffle in onCreate reorders
                    // questions but never the four options within one.
                    questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correctAns));

                }
            } catch (JSONException e) {
                // A parse failure is only logged, so the caller sees whatever was collected before
                // it, possibly nothing.
                e.printStackTrace();
            }
        } else if (loQuiz.equals("set2")) {

            // Second set uses the same root key "ManagementQuestion" and element layout as the
            // first.
            String json = loadJsonasset("ManagementQuiz/mgmt_quiz_2.json");
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("ManagementQuestion");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject o = jsonArray.getJSONObject(i);

                    String question, ans1, ans2, ans3, ans4, correctAns;

                    question = o.getString("question");
                    ans1 = o.getString("ans1");
                    ans2 = o.getString("ans2");
                    ans3 = o.getString("ans3");
                    ans4 = o.getString("ans4");
                    correctAns = o.getString("correct");

                    questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correctAns));

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // The list stays empty, so onCreate closes the screen right after this toast.
            Toast.makeText(getApplicationContext(), "No Quiz Available", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Reads the asset into a buffer sized by available() and decodes it as UTF-8. On any exception
     * it toasts the message and returns "", which new JSONObject rejects with JSONException,
     * leaving the caller with no items from that file.
     */
    private String loadJsonasset(String path) {
        String json = null;
        try {
            InputStream is = getAssets().open(path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_SHORT).show();
            // Returning an empty string rather than null keeps the JSONObject call on the
            // JSONException path caught by the caller.
            return "";
        }

        return json;
    }

    private void closeDialog(){
        // A new Timer is created per call, and its task runs on the Timer's own thread. Cancelling
        // it inside run ends that thread once the dismiss is done. The previous answer's countdown
        // is cancelled, so it can't close this answer's dialog.
        if (dialogTimer != null) {
            dialogTimer.cancel();
        }
        // Kept final so the anonymous task can cancel its own Timer.
        final Timer timer = new Timer();
        dialogTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Fires 2000 ms after scheduling; if a newer answer cancelled this Timer first,
                // this dismiss never runs.
                myDialog.dismiss();
                timer.cancel();
            }
        }, 2000);
    }
}

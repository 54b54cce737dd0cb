/*
 * Runs a four-option multiple-choice quiz screen. loadallQuestion reads the set named by the
 * launching intent's "quiz" extra from a JSON asset into questionItems, and onCreate shuffles that
 * list before showing the first item. Each answer button compares its option text with the item's
 * correct text, shows a right or wrong dialog that closeDialog dismisses two seconds later, and
 * updates the counters. It then moves to the next item or, after the last one, shows the result
 * state. The four handlers and setQuestion share currentQuestion, correct, wrong and the single
 * reused myDialog.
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

public class Quiz_Hardware_Q_Activity extends AppCompatActivity {
    /**
     * Each button shows one option of the current item, and its handler checks that same option
     * (answer1 checks getAns1, and so on), so a button and its option must stay paired.
     */
    Button answer1,answer2,answer3,answer4;
    TextView tv_question;
    /**
     * currentQuestion indexes the shuffled questionItems and only grows, by one per answer, until
     * it reaches size()-1; correct and wrong count answers and always add up to the number of
     * clicks so far.
     */
    int currentQuestion=0,wrong=0,correct=0;
    TextView correctans,incorrectans;
    TableLayout tableLayout;
    RelativeLayout relativeLayout;
    /**
     * One dialog serves every answer; each handler swaps its content layout between the right and
     * wrong variants before showing it.
     */
    Dialog myDialog;
    /**
     * Holds the Timer from the latest closeDialog call so the next call can cancel it; it stays
     * null until the first answer.
     */
    Timer dialogTimer;
    ImageView back;

    /**
     * Filled once by loadallQuestion and shuffled in onCreate; all later reads index it with
     * currentQuestion.
     */
    List<QuestionItem> questionItems;
    Intent intent;
    /**
     * The set key read from the intent; loadallQuestion matches it exactly, and case counts,
     * against set1 to set4, fullform and net1 to net3.
     */
    String loQuiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_q_hardware);
        answer1 = findViewById(R.id.answer1);
        answer2 = findViewById(R.id.answer2);
        answer3 = findViewById(R.id.answer3);
        answer4 = findViewById(R.id.answer4);
        tv_question = findViewById(R.id.question);
        correctans = findViewById(R.id.correct);
        incorrectans = findViewById(R.id.incorrect);
        tableLayout = findViewById(R.id.show);
        relativeLayout = findViewById(R.id.hide);

        // This must run before the emptiness check and the shuffle below, since both read the list
        // it builds.
        loadallQuestion();
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myDialog = new Dialog(this);
        // The shuffle happens after loading and before the first setQuestion, so the first
        // question shown already comes from the shuffled order. The order is different on each
        // launch.
        // With no questions loaded (unknown set or unreadable asset) only the toast is left to
        // show, so the screen closes.
        if (questionItems.isEmpty()) {
            finish();
            return;
        }
        Collections.shuffle(questionItems);
        // Shows item 0 of the shuffled list; the handlers below show each later item after an
        // answer.
        setQuestion(currentQuestion);

        answer1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The answer counts as correct only when this option's text equals the correct
                // text exactly. If the correct text in the asset matches none of the four options,
                // every button scores it as wrong; if two options match, both score as correct.
                if(questionItems.get(currentQuestion).getAns1().equals(questionItems.get(currentQuestion).getCorrect())){


                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    // A transparent window background lets the dialog layout's own shape show
                    // without the default dialog frame.
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView rightans = myDialog.findViewById(R.id.right_ans);
                    rightans.setText("Correct!");
                    myDialog.show();
                    closeDialog();
                    correct++;
                }else {
                    // The wrong-answer layout has a second text view, which is filled with the
                    // correct answer text.
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView wrongans = myDialog.findViewById(R.id.wrong_ans);
                    TextView ans = myDialog.findViewById(R.id.ans);
                    wrongans.setText("Wrong!");
                    // This reads the current item before currentQuestion is advanced below, so it
                    // names the answer to the question just attempted.
                    ans.setText("Answers is "+questionItems.get(currentQuestion).getCorrect());
                    myDialog.show();
                    closeDialog();
                    wrong++;
                }
                // Moves on only while a later item exists. With 10 items the index goes 0 to 9;
                // answering at index 9 fails 9 < 9, so the else branch shows the result and
                // currentQuestion stays at 9.
                if (currentQuestion < questionItems.size()-1){

                    currentQuestion++;
                    setQuestion(currentQuestion);

                }else{

                    // In the result state the question view is reused as a heading; the option
                    // buttons keep the last item's text.
                    tv_question.setText("Result");

                    // Hides the view with id hide, switching the screen from question mode to the
                    // result view.
                    relativeLayout.setVisibility(View.GONE);
                }
                // The totals are refreshed after every answer, not only at the end, so they show
                // the running score during the quiz.
                correctans.setText(String.valueOf(correct));

                incorrectans.setText(String.valueOf(wrong));
            }
        });
        answer2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the first button, checked against option two. Here correct is
                // increased before the dialog is shown, which leaves the result the same.
                if(questionItems.get(currentQuestion).getAns2().equals(questionItems.get(currentQuestion).getCorrect())){
                    correct++;
                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView rightans = myDialog.findViewById(R.id.right_ans);
                    rightans.setText("Correct!");
                    myDialog.show();
                    closeDialog();
                }else {
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView wrongans = myDialog.findViewById(R.id.wrong_ans);
                    TextView ans = myDialog.findViewById(R.id.ans);
                    wrongans.setText("Wrong!");
                    ans.setText("Answers is "+questionItems.get(currentQuestion).getCorrect());
                    myDialog.show();
                    closeDialog();
                    wrong++;
                }
                if (currentQuestion < questionItems.size()-1){

                    currentQuestion++;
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
                // Same flow as the first button, checked against option three.
                if(questionItems.get(currentQuestion).getAns3().equals(questionItems.get(currentQuestion).getCorrect())){
                    correct++;

                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView rightans = myDialog.findViewById(R.id.right_ans);
                    rightans.setText("Correct!");
                    myDialog.show();
                    closeDialog();
                }else {
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView wrongans = myDialog.findViewById(R.id.wrong_ans);
                    TextView ans = myDialog.findViewById(R.id.ans);
                    wrongans.setText("Wrong!");
                    ans.setText("Answers is "+questionItems.get(currentQuestion).getCorrect());
                    myDialog.show();
                    closeDialog();
                    wrong++;
                }
                if (currentQuestion < questionItems.size()-1){

                    currentQuestion++;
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
                // Same flow as the first button, checked against option four.
                if(questionItems.get(currentQuestion).getAns4().equals(questionItems.get(currentQuestion).getCorrect())){
                    correct++;
                    myDialog.setContentView(R.layout.toast_for_quiz_right_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView rightans = myDialog.findViewById(R.id.right_ans);
                    rightans.setText("Correct!");
                    myDialog.show();
                    closeDialog();

                }else {
                    myDialog.setContentView(R.layout.toast_for_quiz_wrong_ans);
                    myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    TextView wrongans = myDialog.findViewById(R.id.wrong_ans);
                    TextView ans = myDialog.findViewById(R.id.ans);
                    wrongans.setText("Wrong!");
                    ans.setText("Answers is "+questionItems.get(currentQuestion).getCorrect());
                    myDialog.show();
                    closeDialog();
                    wrong++;
                }
                if (currentQuestion < questionItems.size()-1){

                    currentQuestion++;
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
     * Copies the question and its four options at the given index into the views. The parameter
     * hides the field of the same name, so callers pass currentQuestion explicitly; the index must
     * be within 0..size()-1.
     */
    private void setQuestion(int currentQuestion) {
        tv_question.setText(questionItems.get(currentQuestion).getQuestion());
        answer1.setText(questionItems.get(currentQuestion).getAns1());
        answer2.setText(questionItems.get(currentQuestion).getAns2());
        answer3.setText(questionItems.get(currentQuestion).getAns3());
        answer4.setText(questionItems.get(currentQuestion).getAns4());
    }

    /**
     * Picks one asset file and array key from the intent's quiz key, then parses each array
     * element into a QuestionItem in file order. An unknown key only shows a toast and leaves the
     * list empty.
     */
    private void loadallQuestion(){
        intent=getIntent();
        // The value must match one of the branch keys below; any other value falls through to the
        // toast branch.
        loQuiz=intent.getStringExtra("quiz");
        // A fresh list on each call means items are never duplicated from an earlier load.
        questionItems =new ArrayList<>();
        if(loQuiz.equals("set1")) {
            String json = loadJsonasset("HardwareQuiz/hardware_quiz_1.json");
            try {
                JSONObject jsonObject = new JSONObject(json);
                // The hardware sets, set1 to set4 and fullform, keep their items under
                // HardwareQuestion, while the networking sets use NetworkingQuestion; a file whose
                // key differs from its branch's key loads nothing.
                JSONArray jsonArray = jsonObject.getJSONArray("HardwareQuestion");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String question = object.getString("question");
                    String ans1 = object.getString("ans1");
                    String ans2 = object.getString("ans2");
                    String ans3 = object.getString("ans3");
                    String ans4 = object.getString("ans4");
                    // Every element needs all six string fields. getString throws JSONException on
                    // a missing key, which ends the loop, so items parsed before the bad element
                    // stay in the list and the rest are skipped.
                    String correct = object.getString("correct");
                    // The QuestionItem constructor takes the question, the four options in button
                    // order, and then the correct text.
                    questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
                }
            } catch (JSONException e) {
                // Parse errors are only printed; the screen goes on with whatever was added, and
                // the emptiness check in onCreate closes it when nothing was.
                e.printStackTrace();
            }

        }else if(loQuiz.equals("set2")) {
        String json = loadJsonasset("HardwareQuiz/hardware_quiz_2.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HardwareQuestion");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String question = object.getString("question");
                String ans1 = object.getString("ans1");
                String ans2 = object.getString("ans2");
                String ans3 = object.getString("ans3");
                String ans4 = object.getString("ans4");
                String correct = object.getString("correct");
                questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }else if(loQuiz.equals("set3")) {
        String json = loadJsonasset("HardwareQuiz/hardware_quiz_3.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HardwareQuestion");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String question = object.getString("question");
                String ans1 = object.getString("ans1");
                String ans2 = object.getString("ans2");
                String ans3 = object.getString("ans3");
                String ans4 = object.getString("ans4");
                String correct = object.getString("correct");
                questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }else if(loQuiz.equals("set4")) {
        String json = loadJsonasset("HardwareQuiz/hardware_quiz_4.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HardwareQuestion");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String question = object.getString("question");
                String ans1 = object.getString("ans1");
                String ans2 = object.getString("ans2");
                String ans3 = object.getString("ans3");
                String ans4 = object.getString("ans4");
                String correct = object.getString("correct");
                questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    } else if(loQuiz.equals("fullform")) {
        String json = loadJsonasset("HardwareQuiz/fullformhardware.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("HardwareQuestion");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String question = object.getString("question");
                String ans1 = object.getString("ans1");
                String ans2 = object.getString("ans2");
                String ans3 = object.getString("ans3");
                String ans4 = object.getString("ans4");
                String correct = object.getString("correct");
                questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    } else if(loQuiz.equals("net1")) {
        // The three networking branches use the same parsing as the hardware ones, reading files
        // from the NetworkingQuiz asset folder.
        String json = loadJsonasset("NetworkingQuiz/Networking_Quiz_1.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("NetworkingQuestion");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String question = object.getString("question");
                String ans1 = object.getString("ans1");
                String ans2 = object.getString("ans2");
                String ans3 = object.getString("ans3");
                String ans4 = object.getString("ans4");
                String correct = object.getString("correct");
                questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }else if(loQuiz.equals("net2")) {
        String json = loadJsonasset("NetworkingQuiz/Networking_quiz_2.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("NetworkingQuestion");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String question = object.getString("question");
                String ans1 = object.getString("ans1");
                String ans2 = object.getString("ans2");
                String ans3 = object.getString("ans3");
                String ans4 = object.getString("ans4");
                String correct = object.getString("correct");
                questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }else if(loQuiz.equals("net3")) {
        String json = loadJsonasset("NetworkingQuiz/Networking_quiz_3.json");
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = jsonObject.getJSONArray("NetworkingQuestion");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String question = object.getString("question");
                String ans1 = object.getString("ans1");
                String ans2 = object.getString("ans2");
                String ans3 = object.getString("ans3");
                String ans4 = object.getString("ans4");
                String correct = object.getString("correct");
                questionItems.add(new QuestionItem(question, ans1, ans2, ans3, ans4, correct));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }else{
            // The toast uses the application context, so it still shows after onCreate finishes
            // the activity because the list is empty.
            Toast.makeText(getApplicationContext(),"No Quiz Available",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Reads a whole asset file into a UTF-8 string. Any exception during open or read shows its
     * text in a toast and returns an empty string, so the caller's JSON parse fails and loads no
     * items from that file.
     */
    private String loadJsonasset(String fileName) {
        String json="";
        try{
            InputStream is = getAssets().open(fileName);
            // The buffer size comes from available(), and a single read call fills it, so the
            // returned text is taken to be the entire asset.
            int size = is.available();
            byte[] buffer=new byte[size];
            is.read(buffer);
            is.close();
            // Decoding as UTF-8 keeps non-ASCII characters in the question text intact.
            json=new String(buffer, StandardCharsets.UTF_8);
        }catch (Exception ex){

            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_SHORT).show();
            return  "";
        }
        return json;
    }
    // Dismisses the answer dialog after two seconds.
    private void closeDialog() {
        // Each call creates its own Timer, so every answer gets a separate two-second countdown.
        // The previous answer's countdown is cancelled, so it can't close this answer's dialog.
        if (dialogTimer != null) {
            dialogTimer.cancel();
        }
        final Timer timer = new Timer();    //At this line a new Thread will be created
        // Stored before scheduling so that a following answer cancels this countdown, not an older
        // one.
        dialogTimer = timer;
        // The task runs once after a 2000 ms delay on the timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                myDialog.dismiss();
                // Cancelling the timer after its single task ends its background thread instead of
                // leaving it idle.
                timer.cancel();
            }
        }, 2000);
    }

}

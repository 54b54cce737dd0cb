/*
 * Shows one community question with its asker's name and picture, lists its answers, and lets a
 * signed-in user post new ones. The question id, asker uid and question text arrive as intent
 * extras. The id selects the Community/<id>/answers node and the uid selects user/<uid>. Two live
 * listeners attached in onCreate keep the answer list and the asker header current, and onDestroy
 * detaches them from the same paths. Answers can be posted from the inline field or from a dialog
 * opened by the floating button; both write a SendAnswer under a push key, which the answers
 * listener then picks up and redraws.
 */
package com.renvenia.zepbusiness.androidapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.Adapter.CommunityAnswersAdapter;
import com.renvenia.zepbusiness.androidapp.SupportClasses.SendAnswer;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Community_Ans extends AppCompatActivity {
    RecyclerView recyclerView;
    CircleImageView userpic;
    RelativeLayout add_ans;
    TextView username,userquestion,viewallans;
    CommunityAnswersAdapter answersAdapter;
    EditText add_ans_et;
    List<UserData> userData;
    List<SendAnswer> mAnswers;
    ImageView back;
    Dialog myDialog;
    /**
     * id and userid are read from the intent before loadData and loaduser run, because both
     * methods build their database paths from these values.
     */
    String id,question,userid;
    Intent intent;
    /**
     * Kept so onDestroy can remove exactly these listener instances; a Firebase listener stays
     * attached until it is removed.
     */
    ValueEventListener userListener, answersListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community__ans);
        recyclerView = findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        FloatingActionButton floatingActionButton = findViewById(R.id.addAns);

        userpic = findViewById(R.id.userprofile);
        username = findViewById(R.id.userinfoname);
        userquestion = findViewById(R.id.userinfoquestion);
        viewallans = findViewById(R.id.ansviewall);
        add_ans_et = findViewById(R.id.ans_et);
        add_ans = findViewById(R.id.add_ans);

        add_ans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addAnswer();
            }
        });
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The list is created before loadData attaches its listener, because that callback clears
        // and refills this same list.
        mAnswers = new ArrayList<>();
        intent = getIntent();
        id = intent.getStringExtra("id");
        userid= intent.getStringExtra("uid");
        question=intent.getStringExtra("question");
        userquestion.setText(question);

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog = new Dialog(Community_Ans.this);
                myDialog.setContentView(R.layout.dialog_for_add_answer);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final EditText dialog_addAns = myDialog.findViewById(R.id.answertext);
                final Button dialog_ansBtn = myDialog.findViewById(R.id.answerbutton);

                myDialog.show();

                dialog_ansBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only an empty string is rejected; text made only of spaces passes and is
                        // saved as typed.
                        if(dialog_addAns.getText().toString().isEmpty())
                        {
                            dialog_addAns.setError("Required");
                            dialog_addAns.requestFocus();
                        }
                        else if (FirebaseAuth.getInstance().getCurrentUser() == null)
                        {
                            Toast.makeText(getApplicationContext(),"LogIn First",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            ProgressDialog progressDialog = new ProgressDialog(Community_Ans.this);
                            progressDialog.setMessage("Loading");
                            progressDialog.show();

                            // This local userid is the signed-in poster and shadows the field of
                            // the same name, which holds the question asker's uid.
                            final String userid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Community").child(id).child("answers");
                            // push() produces a new unique, time-ordered key, so answers posted at
                            // the same time do not overwrite each other.
                            String key = databaseReference.push().getKey();
                            SendAnswer sendAnswer = new SendAnswer(userid,dialog_addAns.getText().toString());
                            // setValue is asynchronous and its result is not awaited here. The new
                            // answer appears once the answers listener receives the changed node.
                            databaseReference.child(key).setValue(sendAnswer);

                            progressDialog.cancel();
                            myDialog.dismiss();
                        }
                    }
                });


            }
        });
        loadData();
        loaduser();
    }
    /**
     * Checks login before the text, so a signed-out user gets the toast even when the field is
     * empty. Otherwise it writes the field's text as an answer by the current user, the same way
     * the dialog path does.
     */
    private  void addAnswer()
    {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
            Toast.makeText(getApplicationContext(),"LogIn First",Toast.LENGTH_SHORT).show();
        }
        else
        {
            String ansText = add_ans_et.getText().toString();

            if(ansText.isEmpty())
            {
                add_ans_et.setError("Required");
                add_ans_et.requestFocus();
            }

            else
            {
                ProgressDialog progressDialog = new ProgressDialog(Community_Ans.this);
                progressDialog.setMessage("Loading");
                progressDialog.show();

                final String userid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Community").child(id).child("answers");
                String key = databaseReference.push().getKey();
                SendAnswer sendAnswer = new SendAnswer(userid, ansText);
                databaseReference.child(key).setValue(sendAnswer);
                // Clearing the field right after queueing the write keeps a second tap from
                // submitting the same text again.
                add_ans_et.setText(null);

                progressDialog.cancel();
            }
        }
    }
    /**
     * Listens to user/<userid>, the asker taken from the intent rather than the signed-in user,
     * and refreshes the header name and picture on every change. Glide loads the profilepic value
     * into the circle image. Read errors reach onCancelled, which ignores them.
     */
    private void loaduser()
    {
        userListener = FirebaseDatabase.getInstance().getReference("user").child(userid)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        UserData userData = dataSnapshot.getValue(UserData.class);
                        // An asker with no record leaves the name and picture empty.
                        if (userData == null) {
                            return;
                        }
                        username.setText(userData.getFirstname());
                        Glide.with(getApplicationContext()).load(userData.getProfilepic()).into(userpic);

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }

    /**
     * The try block only covers exceptions thrown while the listener is being attached. Errors in
     * later callbacks are not caught here, and a cancelled read is ignored.
     */
    public  void loadData()
    {
        try {
            answersListener = FirebaseDatabase.getInstance().getReference("Community").child(id).child("answers")
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            // Each callback carries the whole answers node, so the list must be
                            // cleared first; otherwise every update would append all answers
                            // again.
                            mAnswers.clear();
                            for (DataSnapshot answerdata:dataSnapshot.getChildren()) {
                                SendAnswer answer = answerdata.getValue(SendAnswer.class);
                                // Answers are added in the order the children are delivered, which
                                // for push keys is posting order.
                                mAnswers.add(answer);
                            }
                            // A new adapter is built and set on every update instead of notifying
                            // the existing one.
                            answersAdapter = new CommunityAnswersAdapter(getApplicationContext(),mAnswers);
                            recyclerView.setAdapter(answersAdapter);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These paths rebuild the ones used when attaching; removeEventListener needs the same
        // location and the same listener instance to detach it.
        FirebaseDatabase.getInstance().getReference("user").child(userid).removeEventListener(userListener);
        FirebaseDatabase.getInstance().getReference("Community").child(id).child("answers").removeEventListener(answersListener);
    }
}

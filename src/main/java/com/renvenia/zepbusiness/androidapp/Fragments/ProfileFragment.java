/*
 * Shows the community questions stored under the Firebase node "Community" in a vertical list. A
 * logged-in user can add a question through a dialog, and the list narrows as text is typed in the
 * search box. loadData keeps a live listener that rebuilds mQuestions and sets a new
 * CommunityAdapter on every change, while filter reads that same list and hands the adapter a
 * filtered copy. Adding a question reads the poster's record under "user/<uid>" once, then writes
 * the question under a fresh push key in "Community", and the live listener then picks that write
 * up.
 */
package com.renvenia.zepbusiness.androidapp.Fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenia.zepbusiness.androidapp.Adapter.CommunityAdapter;
import com.renvenia.zepbusiness.androidapp.R;
import com.renvenia.zepbusiness.androidapp.SupportClasses.QuestionID;
import com.renvenia.zepbusiness.androidapp.SupportClasses.SendQuestion;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {

    RecyclerView recyclerView;
    FloatingActionButton addQuestionfab;
    /**
     * Holds the full, unfiltered contents of the latest snapshot; filter only reads it.
     */
    List<SendQuestion> mQuestions;
    CommunityAdapter communityAdapter;
    List<UserData> userData;
    List<QuestionID> questionIDS;
    EditText searching;
    RelativeLayout main,submit;
    Dialog myDialog;
    /**
     * Set by loadData so that onDestroyView can remove the same listener.
     */
    ValueEventListener communityListener;

    public ProfileFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container,false);

        recyclerView = view.findViewById(R.id.communitydata);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        // The last child is shown at the top. Questions added here are stored under push keys,
        // which sort by creation time, so the newest of them comes first.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);

        //Initialise list
        mQuestions = new ArrayList<>();
        userData = new ArrayList<>();
        questionIDS = new ArrayList<>();


        searching = view.findViewById(R.id.search);
        main = view.findViewById(R.id.questionlayout);
        submit = view.findViewById(R.id.submitlayout);
        addQuestionfab = view.findViewById(R.id.check);

        addQuestionfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap. myDialog always points at the latest one,
                // which is the one the write callback dismisses.
                myDialog = new Dialog(getActivity());
                myDialog.setContentView(R.layout.dialog_for_add_question);
                myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final EditText dialog_addquestion = myDialog.findViewById(R.id.answertext);
                final Button answerbutton = myDialog.findViewById(R.id.answerbutton);

                myDialog.show();

                answerbutton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {


                        // With no signed-in user, only a toast is shown and the dialog stays open.
                        if(FirebaseAuth.getInstance().getCurrentUser() == null)
                        {
                            Toast.makeText(getContext(),"Please Login First",Toast.LENGTH_SHORT).show();
                        }

                        else
                        {

                            // Empty text marks the field and returns without touching the
                            // database; text made only of spaces still passes.
                            if(dialog_addquestion.getText().toString().isEmpty())
                            {
                                dialog_addquestion.setError("Required");
                                dialog_addquestion.requestFocus();
                                return;
                            }


                            else
                            {
                                // The uid is used both to look up the poster's record and as a
                                // field of the stored question.
                                final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();

                                final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Community");

                                DatabaseReference userReference = FirebaseDatabase.getInstance().getReference("user").child(uid);
                                // Read the poster's name once so the question is pushed a single time
                                userReference.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                        UserData userData = dataSnapshot.getValue(UserData.class);
                                        String firstName = userData.getFirstname();
                                        // push().getKey() only makes a new unique key on the
                                        // device; the single write happens in setValue on that
                                        // child.
                                        String question_id = databaseReference.push().getKey();
                                        // The question text is read from the dialog when this
                                        // callback runs, not when the button was pressed.
                                        SendQuestion sendQuestion = new SendQuestion(question_id,uid,dialog_addquestion.getText().toString(),firstName,question_id);
                                        databaseReference.child(question_id).setValue(sendQuestion);

                                        // The dialog closes only after the user record arrives; if
                                        // that read is cancelled, the dialog stays open and
                                        // nothing is written.
                                        myDialog.dismiss();

                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                            }

                        }

                    }

                });

            }
        });



        // Each edit of the search box filters again from the full list.
        searching.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                filter(s.toString());
            }
        });

        loadData();
        return view;
    }

    /**
     * This is a case-insensitive substring match over the full list, and an empty search keeps
     * every question. mQuestions is never changed here, so shortening the search brings items back.
     */
    public void filter(String text)
    {
        ArrayList<SendQuestion> filteredlist = new ArrayList<>();
        for (SendQuestion item : mQuestions)
        {
            if (item.getQuestion().toLowerCase().contains(text.toLowerCase())){
                filteredlist.add(item);
            }
        }

        // The adapter only exists once the first data load has arrived
        if (communityAdapter != null)
        {
            communityAdapter.filterlist(filteredlist);
        }
    }

    public void loadData()
    {
        // Only errors raised while the listener is being attached are caught here; the callbacks
        // run later, outside this try.
        try
        {
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Community");
            communityListener = databaseReference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The list is cleared before it is refilled, so deleted or changed questions
                    // do not linger.
                    mQuestions.clear();
                    for (DataSnapshot ds: dataSnapshot.getChildren())
                    {
                        SendQuestion sendQuestion = ds.getValue(SendQuestion.class);
                        mQuestions.add(sendQuestion);
                    }

                    // The new adapter is given the full list rather than a filtered copy, and
                    // filter runs again only when the search text changes.
                    communityAdapter = new CommunityAdapter(getContext(),mQuestions,userData);
                    recyclerView.setAdapter(communityAdapter);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        catch (Exception e)
        {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops its callbacks from rebuilding an adapter for a list whose
        // view is gone.
        super.onDestroyView();
        // The next onCreateView attaches a new listener for its new view.
        FirebaseDatabase.getInstance().getReference("Community").removeEventListener(communityListener);
    }
}

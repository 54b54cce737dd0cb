/*
 * Two-step password reset. The user first enters a mobile number, which is looked up among user
 * records by contactnumber. On a match, the form switches to an email step that greets them by
 * first name. The email typed in that step must equal the emailid stored on the matched record,
 * and only then is a Firebase password-reset mail sent and the activity closed. The fields
 * emailAddress and mobilevalue carry the lookup result from checkDetils to checkEmail, so
 * checkEmail depends on an earlier successful lookup.
 */
package com.renvenia.zepbusiness.androidapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Forget_Pass extends AppCompatActivity {
    ImageView backbtn;
    EditText email,password,mobilenumber;
    RelativeLayout rel1,rel2;
    String mobilevalue;
    /**
     * Stays null until checkDetils finds a record; while it is null, the equals check in
     * checkEmail fails and shows the invalid-address toast.
     */
    String emailAddress;
    Button next,savepassword,nextcheckemail;
    TextView slogan,username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget__pass);

        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        email = findViewById(R.id.forget_email);
        mobilenumber = findViewById(R.id.forget_mobilenumber);
        slogan = findViewById(R.id.slogan);
        nextcheckemail = findViewById(R.id.nextmobile);
        username = findViewById(R.id.usernamme);

        rel1 = findViewById(R.id.email_relative);
        password = findViewById(R.id.password);
        next = findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; checkDetils trims the number before querying.
                if(mobilenumber.getText().toString().isEmpty()){
                    mobilenumber.setError("Required");
                    mobilenumber.requestFocus();
                }
                else {
                        checkDetils();
                }

            }
        });

        nextcheckemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(email.getText().toString().isEmpty())
                {
                    email.setError("Required");
                    email.requestFocus();
                }
                else
                {
                    checkEmail();
                }
            }
        });


    }
    /**
     * Runs a one-time query on the user node for an exact contactnumber match. The stored value
     * must equal the trimmed input character for character, including any spaces or symbols in the
     * stored number.
     */
    public void checkDetils()
    {
        final String mobilenumberValue = mobilenumber.getText().toString().trim();

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Checking The User Details");
        progressDialog.show();

        FirebaseDatabase.getInstance().getReference("user").orderByChild("contactnumber").equalTo(mobilenumberValue)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                        String firstname="";

                        // A query with no matches returns a snapshot whose value is null, which
                        // leads to the error toast.
                        if (dataSnapshot.getValue() != null) {
                            progressDialog.dismiss();
                            // If several records share the number, each pass overwrites the
                            // previous values, so the last child returned decides the email and
                            // name.
                            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                mobilevalue = snapshot.child("contactnumber").getValue().toString();
                                emailAddress = snapshot.child("emailid").getValue().toString();
                                firstname = snapshot.child("firstname").getValue().toString();
                            }

                            // The mobile step is hidden and the email step is shown in place on
                            // the same screen; no new activity is opened.
                            mobilenumber.setVisibility(View.GONE);
                            email.setVisibility(View.VISIBLE);
                            next.setVisibility(View.GONE);
                            nextcheckemail.setVisibility(View.VISIBLE);
                            slogan.setText("Register Email Address");
                            username.setVisibility(View.VISIBLE);
                            username.setText("Hello "+firstname);

                        } else {
                            progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "Wrong Attempt Trouble Situation...", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // The progress dialog is dismissed on both outcomes, so it does not stay
                        // up after a failed query.
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });


    }
    /**
     * Compares the raw entered text with the stored email without trimming and with case
     * sensitivity, so a trailing space or a different letter case fails the match.
     */
    public void checkEmail()
    {
        if(email.getText().toString().equals(emailAddress))
        {
            // The reset mail goes to the entered address, which at this point equals the stored
            // one.
            FirebaseAuth.getInstance().sendPasswordResetEmail(email.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        Toast.makeText(getApplicationContext(), "Password Link Sent on Your Email Id", Toast.LENGTH_LONG).show();
                        // The activity closes only on success, so after a failure the user stays
                        // on the email step and can try again.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        else
        {
            Toast.makeText(getApplicationContext(),"Register Email Address is Invalid",Toast.LENGTH_SHORT).show();
        }
    }
}

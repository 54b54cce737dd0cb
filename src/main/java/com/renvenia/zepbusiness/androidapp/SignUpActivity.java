/*
 * Registers a new user by verifying their phone number through Firebase phone auth and then
 * signing in with the resulting credential. The send button checks the four detail fields and
 * starts verification with the shared callbacks. Those callbacks either sign in at once when the
 * number verifies automatically, or keep the verification id that the check button later pairs
 * with the typed code. Both paths meet in signInWithPhoneAuthCredential, which on success stores
 * the details and replaces this screen with MainActivity.
 */
package com.renvenia.zepbusiness.androidapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;

import java.util.concurrent.TimeUnit;

/**
 * Registration: the mobile number is verified by OTP, then the details are saved under
 * user/<uid> with the bundled picture as the profile picture.
 */
public class SignUpActivity extends AppCompatActivity {

    EditText firstname, lastname, emailid, contactnumber, otpnumber;
    Button sendotp, checkOtp;
    ImageView backbtn;

    /**
     * Null until onCodeSent runs; the check button refuses to build a credential while it is still
     * null.
     */
    String mVerificationId;
    /**
     * Assigned at the end of onCreate. The send button reads it only when clicked, and by then it
     * is set.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mcallbacks;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        firstname = findViewById(R.id.firstname);
        lastname = findViewById(R.id.lastname);
        emailid = findViewById(R.id.emailid);
        contactnumber = findViewById(R.id.contactnumber);
        otpnumber = findViewById(R.id.otp_number);
        sendotp = findViewById(R.id.sendotp);
        checkOtp = findViewById(R.id.checkOtp);

        mAuth = FirebaseAuth.getInstance();

        backbtn = findViewById(R.id.backbtn);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each empty field is marked and focused, and no OTP is requested.
                for (EditText field : new EditText[]{firstname, lastname, emailid, contactnumber}) {
                    // The loop stops at the first empty field, in the order first name, last name,
                    // email, number. For example, with last name and email both empty, only last
                    // name is marked.
                    if (field.getText().toString().isEmpty()) {
                        field.setError("Required");
                        field.requestFocus();
                        return;
                    }
                }
                // The toast and the code box appear before the request is made. The number is
                // passed exactly as typed, with a 60-second timeout bound to this activity.
                Toast.makeText(getApplicationContext(), "OTP Sent", Toast.LENGTH_LONG).show();
                otpnumber.setVisibility(View.VISIBLE);
                checkOtp.setVisibility(View.VISIBLE);
                PhoneAuthProvider.getInstance().verifyPhoneNumber(contactnumber.getText().toString(), 60, TimeUnit.SECONDS, SignUpActivity.this, mcallbacks);
            }
        });

        checkOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otpnumber.getText().toString().isEmpty()) {
                    otpnumber.setError("Required");
                    otpnumber.requestFocus();
                    return;
                }
                // A code typed before onCodeSent has delivered an id cannot be checked, so the
                // user is told and nothing is sent.
                if (mVerificationId == null) {
                    Toast.makeText(getApplicationContext(), "OTP Not Sent Yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, otpnumber.getText().toString());
                signInWithPhoneAuthCredential(credential);
            }
        });

        mcallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // Automatic verification needs no typed code and signs in without the check
                // button.
                signInWithPhoneAuthCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // Only the provider's message is shown; the screen stays open for another attempt.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // Each new send replaces this id when its code arrives, so the check uses the
                // latest request.
                mVerificationId = verificationId;
            }
        };
    }

    /**
     * The user record is written only after a successful sign-in, under the new user's uid.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    String profilepic = "android.resource://" + getPackageName() + "/" + R.drawable.profile_pic;
                    UserData user = new UserData(firstname.getText().toString(), lastname.getText().toString(),
                            emailid.getText().toString(), contactnumber.getText().toString(), profilepic);
                    // setValue replaces the node at user/<uid> with the fields read through
                    // UserData's getters. MainActivity starts without waiting for the write to
                    // finish.
                    FirebaseDatabase.getInstance().getReference("user").child(mAuth.getCurrentUser().getUid()).setValue(user);
                    startActivity(new Intent(SignUpActivity.this, MainActivity.class));
                    finish();
                } else {
                    // Any failed sign-in, whatever its cause, shows this same message.
                    Toast.makeText(getApplicationContext(), "Wrong OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}

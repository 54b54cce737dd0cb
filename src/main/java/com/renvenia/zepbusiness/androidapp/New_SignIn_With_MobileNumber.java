/*
 * Signs in an existing user by phone number and SMS code. checkMobileNumberBeforeOtp first looks
 * for a user record whose contactnumber equals the typed text. A match starts Firebase phone
 * verification with mcallbacks, and no match sends the user to SignUpActivity. onCodeSent stores
 * the verification id that the OTP button needs to build a credential, while automatic
 * verification skips the typed code and signs in directly. signInWithPhoneAuthCredential opens
 * MainActivity on success and closes this screen.
 */
package com.renvenia.zepbusiness.androidapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

public class New_SignIn_With_MobileNumber extends AppCompatActivity {

    TextView signuphere;
    Button contactNxt, nameNxt, passwordNxt, emailNxt, otpNxt, intrestNxt;
    EditText et_contact,otpnumber;
    DatabaseReference reference;

    /**
     * Set by onCodeSent and kept for the life of the activity; a second code request overwrites it
     * with the newer id.
     */
    String mVerificationId;
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Built in onCreate, so it exists before any button can trigger verifyPhoneNumber.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mcallbacks;
    FirebaseAuth mAuth;
    ImageView backtoMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new__sign_in__with__mobile_number);

        contactNxt = findViewById(R.id.sendotp);
        otpNxt = findViewById(R.id.checkOtp);

        et_contact = findViewById(R.id.mobileNumber);
        otpnumber = findViewById(R.id.otp_number);

        mAuth = FirebaseAuth.getInstance();

        backtoMain = findViewById(R.id.backbtn);
        backtoMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        signuphere = findViewById(R.id.tv_signup);
        signuphere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), SignUpActivity.class));
                finish();
            }
        });

        findViewById(R.id.forgetpass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(New_SignIn_With_MobileNumber.this, Forget_Pass.class));
            }
        });

        contactNxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkMobileNumberBeforeOtp();
            }
        });

        otpNxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (otpnumber.getText().toString().isEmpty()) {
                    otpnumber.setError("Required");
                    otpnumber.requestFocus();
                    return;
                }
                // mVerificationId is set in onCodeSent, so a code typed before that callback has
                // run can't be checked yet.
                if (mVerificationId == null) {
                    Toast.makeText(getApplicationContext(), "OTP Not Sent Yet", Toast.LENGTH_SHORT).show();
                    return;
                }
                String otp_number = otpnumber.getText().toString();
                // The credential pairs the stored verification id with the typed code. The toast
                // shows at once, while the sign-in result arrives later in onComplete.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, otp_number);
                signInWithPhoneAuthCredential(credential);
                Toast.makeText(getApplicationContext(), "Verifing Entered OTP!", Toast.LENGTH_LONG).show();
            }
        });

        // onVerificationCompleted runs when Firebase verifies the number without the typed code,
        // as with instant verification or automatic SMS retrieval, and signs in with that
        // credential. onVerificationFailed shows the error and closes this screen, so the user
        // must reopen it to retry.
        mcallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                signInWithPhoneAuthCredential(phoneAuthCredential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {

                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                finish();

            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                mVerificationId = verificationId;
                mResendToken = token;
            }
        };

    }


    @Override
    protected void onStart() {
        super.onStart();
        mAuth.getCurrentUser();
    }

    /**
     * Shows the OTP views again on every result. On success it moves to MainActivity and finishes,
     * so back doesn't return here. Any unsuccessful task, whatever its cause, shows the same Wrong
     * OTP message and leaves the screen open for another try.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                reference = FirebaseDatabase.getInstance().getReference("user");
                otpNxt.setVisibility(View.VISIBLE);
                otpnumber.setVisibility(View.VISIBLE);
                if (task.isSuccessful()) {
                    startActivity(new Intent(New_SignIn_With_MobileNumber.this, MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "Wrong OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The query compares contactnumber by exact text, so the stored number and the input must be
     * written the same way. The same typed text is then handed to verifyPhoneNumber. The progress
     * dialog is dismissed in every callback branch.
     */
    public void checkMobileNumberBeforeOtp() {
        String PhoneNumber = et_contact.getText().toString();
        if (PhoneNumber.isEmpty()) {
            et_contact.setError("Required");
            et_contact.requestFocus();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait");
        progressDialog.show();
        FirebaseDatabase.getInstance().getReference("user").orderByChild("contactnumber").equalTo(et_contact.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                // A non-null value means at least one user record has this number. The OTP field
                // appears before the code is requested, so the user can type the code once it
                // arrives.
                if (dataSnapshot.getValue() != null) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "OTP Sent", Toast.LENGTH_LONG).show();
                    otpNxt.setVisibility(View.VISIBLE);
                    otpnumber.setVisibility(View.VISIBLE);
                    // Asks Firebase for a code with a 60-second timeout, tying the request to this
                    // activity; the results go to mcallbacks.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(PhoneNumber, 60, TimeUnit.SECONDS, New_SignIn_With_MobileNumber.this, mcallbacks);
                } else {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "You Are Not Register Yet\n First Register Yourself", Toast.LENGTH_LONG).show();
                    startActivity(new Intent(New_SignIn_With_MobileNumber.this, SignUpActivity.class));
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed or denied query only shows the error. The user stays on this screen and
                // can press send again.
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}

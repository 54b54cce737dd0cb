/*
 * Admin login screen that compares the entered username and password against fixed literals and
 * opens AdminDashBoard when both match.
 */
package com.renvenia.zepbusiness.androidapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class AdminSignin extends AppCompatActivity {

    EditText username,password;
    Button signin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_signin);

        username = findViewById(R.id.uname);
        password = findViewById(R.id.pass);
        signin = findViewById(R.id.btnsignin);

        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both inputs are trimmed, so leading or trailing spaces typed by the user do not
                // affect the match. The comparison itself is case-sensitive.
                String name = username.getText().toString().trim();
                String pass = password.getText().toString().trim();

                // On a mismatch nothing happens: no message is shown and the screen stays as it
                // is.
                if(name.equals("admin") && pass.equals("ADMIN_PASSWORD_PLACEHOLDER"))
                {
                    Intent intent = new Intent(AdminSignin.this,AdminDashBoard.class);
                    startActivity(intent);
                }
            }
        });

    }
}

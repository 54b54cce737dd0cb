/*
 * Shows the report screen; its send button only displays a long "Send Report" toast, and the class
 * does nothing else on that click.
 */
package com.renvenia.zepbusiness.androidapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

public class reportActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Button sendReport = findViewById(R.id.sendReport);
        sendReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast uses the application context, so it does not depend on this activity
                // staying open.
                Toast.makeText(getApplicationContext(),"Send Report",Toast.LENGTH_LONG).show();
            }
        });
    }
}

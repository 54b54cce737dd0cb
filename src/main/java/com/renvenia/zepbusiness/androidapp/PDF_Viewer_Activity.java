/*
 * Loads one of seven fixed documents into a WebView, chosen by the "pdf" string extra of the
 * starting intent. The values "1" to "7" each map to one URL passed to loadUrl; any other value
 * shows a short toast and leaves the WebView blank. The floating back button just finishes the
 * activity.
 */
package com.renvenia.zepbusiness.androidapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.Toast;

public class PDF_Viewer_Activity extends AppCompatActivity {
    WebView pdfloader;
    FloatingActionButton back;
    Intent intent;
    ScrollView scrollView;
    String pdfNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf__viewer_);

        pdfloader = findViewById(R.id.pdfview);
        pdfloader.getSettings().setJavaScriptEnabled(true);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra is read once in onCreate, so the document shown is fixed for this activity
        // instance.
        intent = getIntent();
        pdfNumber=intent.getStringExtra("pdf");


        // Matching is exact string equality, so "01" or " 1" fall through to the toast rather than
        // loading the first document.
        if (pdfNumber.equals("1")) {
            pdfloader.loadUrl("https://drive.google.com/file/d/1WI88rYi2p3OmjSe-CTuwpikMksWtDNTk/view?usp=sharing");
        }
        else if (pdfNumber.equals("2")) {
            pdfloader.loadUrl("https://drive.google.com/file/d/1Zbz7FShYIJsewzZ4DpO_vH1cvDjgVtpb/view?usp=sharing");
        }
        else if (pdfNumber.equals("3")) {
            pdfloader.loadUrl("https://drive.google.com/file/d/1Hhy3vHfuoCM2XG8FtF_Ur1NNuYKssfNl/view?usp=sharing");
        }
        else if (pdfNumber.equals("4")) {
            pdfloader.loadUrl("https://drive.google.com/file/d/1Cf2nqiusjEwN2XZJeUvnzmd8XSHcNh1Z/view?usp=sharing");
        }
        else if (pdfNumber.equals("5")) {
            pdfloader.loadUrl("https://drive.google.com/file/d/1-J4CyfFxaAfT96SoKDHP36DBNjh52v9B/view?usp=sharing");
        }
        else if (pdfNumber.equals("6")) {
            pdfloader.loadUrl("https://drive.google.com/file/d/1ktuFZ0CS-NISCCrNuLIxnQ3S2wDmtp_r/view?usp=sharing");
        }
        else if (pdfNumber.equals("7")) {
            pdfloader.loadUrl("https://drive.google.com/file/d/1KE-G7yDZAs5Eo9IEsI-4aGdVuPTDK7cZ/view?usp=sharing");
        }
        else {
            // For an unknown value the activity stays open with an empty WebView rather than
            // finishing.
            Toast.makeText(getApplicationContext(),"No PDF Avaiable",Toast.LENGTH_SHORT).show();

        }

    }
}

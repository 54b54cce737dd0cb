/*
 * Admin form for events. When Post is tapped, it checks that the title, date, content and image
 * fields are filled, stopping at the first empty one. It then writes a PostNewEvent under a fresh
 * push key in ZepEvents and clears all four fields.
 */
package com.renvenia.zepbusiness.androidapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenia.zepbusiness.androidapp.Database.PostNewEvent;
import com.renvenia.zepbusiness.androidapp.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Admin form that posts a new event under "ZepEvents".
 */
public class Adm_Event_Fragment extends Fragment
{
    EditText title,date,content,image;
    Button post;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_adm_event, container, false);

        title = view.findViewById(R.id.event_title);
        date = view.findViewById(R.id.event_date);
        content = view.findViewById(R.id.event_content);
        image = view.findViewById(R.id.event_image);
        post = view.findViewById(R.id.event_post);

        post.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // One array serves both the required check and the reset below, so adding a field
                // here covers both steps.
                final EditText[] fields = {title, date, content, image};
                for (EditText e : fields)
                {
                    if (e.getText().toString().isEmpty())
                    {
                        e.setError("Required");
                        e.requestFocus();
                        return;
                    }
                }

                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("ZepEvents");
                // push() generates a unique, time-ordered key on the device; unlike blog posts,
                // the event does not store its own key.
                String key = reference.push().getKey();
                // All four values are stored exactly as typed, including the date, which is not
                // checked or parsed.
                PostNewEvent postNewEvent = new PostNewEvent(title.getText().toString(), date.getText().toString(),
                        content.getText().toString(), image.getText().toString());
                reference.child(key).setValue(postNewEvent);
                // Shown as soon as the write is issued, without waiting for the database to
                // confirm it.
                Toast.makeText(getContext(),"Event Posted",Toast.LENGTH_SHORT).show();

                for (EditText e : fields)
                {
                    // Each field is emptied so the form is ready for the next event.
                    e.setText(null);
                }
            }
        });

        return view;
    }
}

/*
 * Admin form for blog posts. When Post is tapped, it requires both the content and the image
 * fields to be filled. It then writes a PostNewBlogs under a fresh push key in NewBlogs, stamped
 * with the current time and the author id "admin", and clears the form. Checking stops at the
 * first empty field, which gets the error and focus.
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

import com.renvenia.zepbusiness.androidapp.Database.PostNewBlogs;
import com.renvenia.zepbusiness.androidapp.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Admin form that posts a blog under "NewBlogs" with the user id "admin".
 */
public class Adm_Blogs_Fragment extends Fragment
{
    EditText content,image;
    Button post;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_adm_blogs, container, false);

        content = view.findViewById(R.id.blog_content);
        image = view.findViewById(R.id.blog_image);
        post = view.findViewById(R.id.blog_post);

        post.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same array drives the check and the clearing afterwards, so a field added
                // here becomes both required and reset.
                final EditText[] fields = {content, image};
                for (EditText e : fields)
                {
                    if (e.getText().toString().isEmpty())
                    {
                        e.setError("Required");
                        e.requestFocus();
                        return;
                    }
                }

                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("NewBlogs");
                // push() creates a unique, time-ordered key on the device without a round trip,
                // and the same key is stored in the post as its id.
                String key = reference.push().getKey();
                // The time is saved as display text with a 12-hour clock and an AM/PM marker in
                // the device's locale, not as a numeric timestamp.
                String time = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date());
                // The literal user id "admin" has no user record, so the Blogs list shows these
                // posts without an author.
                PostNewBlogs postNewBlogs = new PostNewBlogs("admin", key, time, content.getText().toString(), image.getText().toString());
                reference.child(key).setValue(postNewBlogs);
                // The toast confirms the write was issued, not that it was stored; failures are
                // not reported.
                Toast.makeText(getContext(),"Blog Posted",Toast.LENGTH_SHORT).show();

                for (EditText e : fields)
                {
                    // Clearing with null empties each field, ready for the next post.
                    e.setText(null);
                }
            }
        });

        return view;
    }
}

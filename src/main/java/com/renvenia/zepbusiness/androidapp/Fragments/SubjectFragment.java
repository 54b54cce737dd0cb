/*
 * Shows blog entries from the Firebase node "NewBlogs" in a vertical list and has a button that
 * opens UploaddatafromClient for signed-in users. readBlogs keeps a live listener whose callback
 * clears mBlogs, refills it from the snapshot and sets a new NewBlogsFetchingAdapter.
 * onDestroyView removes that listener through the stored reference.
 */
package com.renvenia.zepbusiness.androidapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renvenia.zepbusiness.androidapp.Adapter.NewBlogsFetchingAdapter;
import com.renvenia.zepbusiness.androidapp.UploaddatafromClient;
import com.renvenia.zepbusiness.androidapp.FethingClasses.NewBlogsFetch;
import com.renvenia.zepbusiness.androidapp.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class SubjectFragment extends Fragment
{

    ImageView menu;

    FloatingActionButton addBlog;


    /**Model Class**/
    private List<NewBlogsFetch> mBlogs;

    private RecyclerView recyclerView;

    private NewBlogsFetchingAdapter newBlogsFetchingAdapter;

    /**
     * Visible only until the first callback of readBlogs, whatever that callback holds.
     */
    RelativeLayout blog_card;

    /**
     * Kept so that onDestroyView removes the same listener that readBlogs added.
     */
    private ValueEventListener blogsListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_subject, container, false);

        blog_card = view.findViewById(R.id.blog_card);

        /**Layout Manager**/
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
        // Reverse layout with stack-from-end shows the last child at the top, so entries appear in
        // the reverse of Firebase's key order.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);

        recyclerView = view.findViewById(R.id.blog_container);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The list must exist before readBlogs runs, because its callback clears it.
        mBlogs = new ArrayList<>();
        readBlogs();


        /**Add new Item */
        addBlog = view.findViewById(R.id.addBlogs);
        addBlog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Signed-out users get only a toast; the upload screen opens only when a user is
                // signed in.
                if(FirebaseAuth.getInstance().getCurrentUser() == null)
                {
                    Toast.makeText(getContext(),"Please Login First",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    startActivity(new Intent(getContext(), UploaddatafromClient.class));
                }
            }
        });

        return view;
    }

    private void readBlogs()
    {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference("NewBlogs");
        // The listener stays attached until onDestroyView, so the list is rebuilt and a fresh
        // adapter is set after every change.
        blogsListener = reference.addValueEventListener(new ValueEventListener()
        {
            @Override
            public void onDataChange(DataSnapshot snapshot)
            {
                mBlogs.clear();
                blog_card.setVisibility(View.GONE);
                for (DataSnapshot snapshot1 : snapshot.getChildren())
                {
                    // Each child is mapped onto NewBlogsFetch by its field names, in key order.
                    NewBlogsFetch newBlogsFetch = snapshot1.getValue(NewBlogsFetch.class);
                    mBlogs.add(newBlogsFetch);
                }
                newBlogsFetchingAdapter = new NewBlogsFetchingAdapter(getContext(),mBlogs);
                recyclerView.setAdapter(newBlogsFetchingAdapter);
            }

            @Override
            public void onCancelled(DatabaseError e)
            {

            }
        });
    }

    @Override
    public void onDestroyView()
    {
        // Removing the listener keeps callbacks from touching the RecyclerView of a view that has
        // been destroyed.
        super.onDestroyView();
        // The next onCreateView attaches a new listener for its new view.
        FirebaseDatabase.getInstance().getReference("NewBlogs").removeEventListener(blogsListener);
    }
}

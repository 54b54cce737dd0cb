/*
 * Lists every entry under the "ZepEvents" node in a vertical recycler. Reverse layout with
 * stack-from-end puts the last child in key order at the top. A value listener attached in
 * onCreate rebuilds the list and a fresh adapter on each change, and onDestroy detaches it. The
 * back icon closes the screen.
 */
package com.renvenia.zepbusiness.androidapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renvenia.zepbusiness.androidapp.Adapter.Zep_Events_Blogs;
import com.renvenia.zepbusiness.androidapp.Database.PostNewEvent;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class Zep_Events_Blogs_ViewAll extends AppCompatActivity {
    Zep_Events_Blogs eventsAdapter;
    RecyclerView eventRecyclerView;
    private List<PostNewEvent> mEvents;
    ValueEventListener eventListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zep__events__blogs__view_all);

        eventRecyclerView = findViewById(R.id.recycler_event_blog);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        eventRecyclerView.setLayoutManager(manager);
        manager.setReverseLayout(true);
        manager.setStackFromEnd(true);
        eventRecyclerView.setHasFixedSize(true);
        mEvents = new ArrayList<>();
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        readEvent();
    }

    private void readEvent() {
        eventListener = FirebaseDatabase.getInstance().getReference("ZepEvents").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Clearing first makes each snapshot replace the list rather than add to it; every
                // child is added, with no filtering.
                mEvents.clear();
                for (DataSnapshot shot : snapshot.getChildren()) {
                    PostNewEvent events = shot.getValue(PostNewEvent.class);
                    mEvents.add(events);
                }
                eventsAdapter = new Zep_Events_Blogs(getApplicationContext(), mEvents);
                eventRecyclerView.setAdapter(eventsAdapter);

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A new reference to the same path can detach the listener, since Firebase matches
        // listeners by path and listener object.
        FirebaseDatabase.getInstance().getReference("ZepEvents").removeEventListener(eventListener);
    }
}

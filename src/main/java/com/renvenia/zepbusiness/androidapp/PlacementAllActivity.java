/*
 * Shows every entry under the Firebase "Placements" node in a three-column grid and narrows it as
 * the user types in the search box. readPlacement keeps a listener on the node that refills
 * mPlacements and sets a new adapter on each snapshot. After each edit the TextWatcher passes the
 * whole search text to filter, which builds a matching subset from mPlacements and hands it to the
 * adapter's filterlist. onDestroy removes the stored listener.
 */
package com.renvenia.zepbusiness.androidapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.renvenia.zepbusiness.androidapp.Adapter.NewPlacementFetchingAdapter;
import com.renvenia.zepbusiness.androidapp.Database.PlacementData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PlacementAllActivity extends AppCompatActivity {
    /**
     * Holds every placement from the latest snapshot; filter reads it but never changes it.
     */
    private List<PlacementData> mPlacements;
    private NewPlacementFetchingAdapter newPlacementFetchingAdapter;
    RecyclerView placementRecyclerView;
    CircleImageView backbtn;
    EditText search;
    /**
     * Stored so onDestroy can remove this exact listener object.
     */
    ValueEventListener placementListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placement_all);
        backbtn = findViewById(R.id.back);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        placementRecyclerView = findViewById(R.id.recyclerviewall);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        placementRecyclerView.setLayoutManager(gridLayoutManager);
        placementRecyclerView.setHasFixedSize(true);

        mPlacements = new ArrayList<>();
        readPlacement();

        search = findViewById(R.id.search);

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Receives the full current text after every change, including deletions; an empty
                // box yields "" and matches every entry, since any string contains "".
                filter(editable.toString());
            }
        });
    }

    public void filter(String text) {
        ArrayList<PlacementData> filteredlist = new ArrayList<>();

        for (PlacementData data : mPlacements) {
            // A case-insensitive substring test across company, stdname, designation and salary,
            // tried in that order; the else-if chain adds an entry at most once even when several
            // fields match. E.g. "eng" keeps an entry whose designation is "Engineer" even if no
            // other field matches.
            if (data.getCompany().toLowerCase().contains(text.toLowerCase())) {
                filteredlist.add(data);
            }else if (data.getStdname().toLowerCase().contains(text.toLowerCase())) {
                filteredlist.add(data);
            } else if (data.getDesignation().toLowerCase().contains(text.toLowerCase())) {
                filteredlist.add(data);
            } else if (data.getSalary().toLowerCase().contains(text.toLowerCase())) {
                filteredlist.add(data);
            }
        }

        // mPlacements itself is not changed, so deleting characters widens the result again. The
        // adapter only exists once the first snapshot has arrived.
        if (newPlacementFetchingAdapter != null) {
            newPlacementFetchingAdapter.filterlist(filteredlist);
        }

    }

    private void searchPlacement(String query) {
        FirebaseDatabase.getInstance().getReference("Placements").startAt(query).endAt(query + "\uf8ff").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mPlacements.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    PlacementData user = snapshot.getValue(PlacementData.class);
                    mPlacements.add(user);
                }

                newPlacementFetchingAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void readPlacement() {
        placementListener = FirebaseDatabase.getInstance().getReference("Placements").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the list rather than add to it.
                mPlacements.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    PlacementData user = snapshot.getValue(PlacementData.class);
                    mPlacements.add(user);
                }

                // The new adapter gets the full mPlacements, not the last filtered list, so text
                // left in the search box is not reapplied when new data arrives.
                newPlacementFetchingAdapter = new NewPlacementFetchingAdapter(PlacementAllActivity.this, mPlacements);
                placementRecyclerView.setAdapter(newPlacementFetchingAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener readPlacement stored, so later changes to Placements no longer
        // reach this screen.
        FirebaseDatabase.getInstance().getReference("Placements").removeEventListener(placementListener);
    }
}

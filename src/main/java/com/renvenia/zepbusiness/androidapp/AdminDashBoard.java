/*
 * Admin screen that shows one of three admin fragments (blogs, events, placements) in
 * R.id.container, starting with blogs. Each of the three image views runs the same steps. A
 * replace holding one new fragment is committed, then setFragment commits a second replace holding
 * another new instance. Because the transactions commit in that order, the instance given to
 * setFragment is the one left in the container.
 */
package com.renvenia.zepbusiness.androidapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.renvenia.zepbusiness.androidapp.Fragments.Adm_Blogs_Fragment;
import com.renvenia.zepbusiness.androidapp.Fragments.Adm_Event_Fragment;
import com.renvenia.zepbusiness.androidapp.Fragments.Adm_Placement_BlankFragment;

public class AdminDashBoard extends AppCompatActivity {

    ImageView blogs_iv;
    ImageView event_iv;
    ImageView placement_iv;
    Intent intent;
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_dashboard);


        blogs_iv = findViewById(R.id.blogs);
        event_iv = findViewById(R.id.event);
        placement_iv = findViewById(R.id.placement);

        intent = getIntent();

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Adm_Blogs_Fragment adm_blogs_fragment = new Adm_Blogs_Fragment();
        // Blogs is the default tab, so it is loaded right after the layout is set and the
        // container is filled on first show.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new Adm_Blogs_Fragment()).commit();
        setFragment(adm_blogs_fragment);

        blogs_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the blogs icon builds a fresh blogs fragment even if blogs is already
                // showing, because replace discards whatever fragment is in the container.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Adm_Blogs_Fragment adm_blogs_fragment = new Adm_Blogs_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new Adm_Blogs_Fragment()).commit();
                setFragment(adm_blogs_fragment);
            }
        });
        event_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The events tab follows the same two-commit order as blogs, so adm_event_fragment
                // is the instance that remains shown.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Adm_Event_Fragment adm_event_fragment = new Adm_Event_Fragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new Adm_Event_Fragment()).commit();
                setFragment(adm_event_fragment);
            }
        });
        placement_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placements tab follows the same pattern, ending with adm_placement_fragment
                // in the container.
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                Adm_Placement_BlankFragment adm_placement_fragment = new Adm_Placement_BlankFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new Adm_Placement_BlankFragment()).commit();
                setFragment(adm_placement_fragment);
            }
        });
    }

    /**
     * Uses its own new transaction each time, so calls do not share state. commit only schedules
     * the replace, which runs asynchronously, and it throws IllegalStateException if called after
     * the activity has saved its state.
     */
    private void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}

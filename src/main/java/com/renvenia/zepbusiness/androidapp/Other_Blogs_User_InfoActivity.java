/*
 * Shows one user's profile header and that user's blogs, picked by the "userid" string extra of
 * the starting intent. onCreate starts two Firebase listeners: setUserInfo watches the user's node
 * under "user", and readBlogs watches all of "NewBlogs", keeps the entries whose userId matches
 * and shows them in a three-column grid. A touch on the grid swaps it for a vertical list fed by a
 * third listener from listBlogs. The "on"/"off" tag on recyclerView1 records which view is
 * showing, so onBackPressed can go back to the grid before closing. Both blog listeners refill the
 * same mBlogs list, and onDestroy detaches each listener that was attached.
 */
package com.renvenia.zepbusiness.androidapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.Adapter.GridViewAdapter;
import com.renvenia.zepbusiness.androidapp.Adapter.User_Uploaded_Blogs;
import com.renvenia.zepbusiness.androidapp.FethingClasses.NewBlogsFetch;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Other_Blogs_User_InfoActivity extends AppCompatActivity {
    /**
     * recyclerView is the grid; recyclerView1 is the list shown after a touch on the grid, and its
     * tag reads "on" while it is visible.
     */
    private RecyclerView recyclerView, recyclerView1;
    private GridViewAdapter gridViewAdapter;
    /**
     * Shared by the grid and list listeners: each one clears it and refills it with the matching
     * blogs before building its adapter.
     */
    private List<NewBlogsFetch> mBlogs;
    private User_Uploaded_Blogs user_uploaded_blogs;
    LinearLayout linearLayout;

    ImageView backbtn;
    CircleImageView userProfile;
    FloatingActionButton updatebtn;
    Bundle bundle;
    Intent intent;
    TextView email, name, lname, contact;
    TextView nopost;
    String userid;
    /**
     * Stored so onDestroy can remove these exact objects; listListener stays null until the grid
     * is first touched.
     */
    ValueEventListener userListener, blogsListener, listListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other__blogs__user__info);

        userProfile = findViewById(R.id.mydp);
        name = findViewById(R.id.name);
        lname = findViewById(R.id.lname);
        email = findViewById(R.id.email);
        contact = findViewById(R.id.contact);
        backbtn = findViewById(R.id.backActivity);
        nopost=findViewById(R.id.Nopost);
        linearLayout=findViewById(R.id.line);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bundle = new Bundle();
        intent = getIntent();
        // userid picks both the profile node and the blogs kept, and onDestroy uses it again to
        // reach the same user reference.
        userid = intent.getStringExtra("userid");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // With reverse layout and stack-from-end together, the last entry of mBlogs is drawn at the
        // top and the list opens scrolled to it.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3);

        recyclerView = findViewById(R.id.user_post_grid_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView1 = findViewById(R.id.user_post_list_recycler);
        recyclerView1.setLayoutManager(linearLayoutManager);
        recyclerView1.setHasFixedSize(true);

        mBlogs = new ArrayList<>();

        readBlogs();

        // Set in onCreate because onBackPressed calls equals on the tag and needs a value there;
        // "off" means the grid is showing.
        recyclerView1.setTag("off");

        setUserInfo();

        // Touching the grid switches to the list view of the user's blogs
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Runs on every motion event, not only a tap, and returning true consumes it so
                // the grid itself never scrolls. listBlogs attaches its listener only on the first
                // call, so later events just reset the tag and visibility.
                recyclerView1.setTag("on");
                recyclerView.setVisibility(View.GONE);
                recyclerView1.setVisibility(View.VISIBLE);
                listBlogs();
                return true;
            }
        });

        nopost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), UploaddatafromClient.class));
            }
        });

        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Edit_Users_Details.class));
            }
        });

    }

    @Override
    public void onBackPressed() {
        // With the list showing, back only returns to the grid and keeps listListener attached for
        // the next switch; with the grid showing, it closes the screen.
        if (recyclerView1.getTag().equals("on")){
            recyclerView1.setTag("off");
            recyclerView1.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }else {
            finish();
        }

    }

    private void setUserInfo() {
        // addValueEventListener returns the listener passed in, so userListener is the object
        // onDestroy later removes from the same child reference.
        userListener = FirebaseDatabase.getInstance().getReference("user").child(userid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The listener fires again whenever this user's node changes, so the header fields
                // are refreshed each time. A user with no record leaves them empty.
                UserData userData = dataSnapshot.getValue(UserData.class);
                if (userData == null) {
                    return;
                }
                Glide.with(getApplicationContext()).load(userData.getProfilepic()).into(userProfile);
                name.setText(userData.getFirstname());
                email.setText(userData.getEmailid());
                contact.setText(userData.getContactnumber());
                lname.setText(userData.getLastname());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void readBlogs() {
        // Hidden before any data arrives; nothing in this screen makes it visible again.
        linearLayout.setVisibility(View.GONE);
        // The whole NewBlogs node is read and filtered here on the device, so a change to any
        // blog, even another user's, reruns this loop.
        blogsListener = FirebaseDatabase.getInstance().getReference("NewBlogs").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each snapshot replace the list: three matching blogs and
                // then a fourth added gives 4 items, not 3 + 4 = 7.
                mBlogs.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    NewBlogsFetch user = snapshot.getValue(NewBlogsFetch.class);
                    if (userid.equals(user.getUserId())) {
                        mBlogs.add(user);
                    }


                }

                // A fresh adapter is built and set on every snapshot instead of notifying the old
                // one.
                gridViewAdapter = new GridViewAdapter(getApplicationContext(), mBlogs);
                // An empty result shows nopost, which opens UploaddatafromClient when clicked.
                if (gridViewAdapter.getItemCount() == 0){
                    nopost.setVisibility(View.VISIBLE);
                }else {
                    nopost.setVisibility(View.GONE);
                }
                recyclerView.setAdapter(gridViewAdapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void listBlogs() {
        linearLayout.setVisibility(View.GONE);
        // One listener serves the list however many touches and returns switch to it.
        if (listListener != null) {
            return;
        }
        // Same query and filter as readBlogs, but the result feeds recyclerView1 through
        // User_Uploaded_Blogs.
        listListener = FirebaseDatabase.getInstance().getReference("NewBlogs").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Refills the same mBlogs that readBlogs passes to the grid adapter; whichever
                // listener fires last leaves its result there, and both apply the same filter.
                mBlogs.clear();
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    NewBlogsFetch user = snapshot.getValue(NewBlogsFetch.class);
                    if (userid.equals(user.getUserId())) {
                        mBlogs.add(user);
                    }


                }

                user_uploaded_blogs = new User_Uploaded_Blogs(getApplicationContext(), mBlogs);
                recyclerView1.setAdapter(user_uploaded_blogs);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen's listeners and its list rows' listeners go with it.
        FirebaseDatabase.getInstance().getReference("user").child(userid).removeEventListener(userListener);
        FirebaseDatabase.getInstance().getReference("NewBlogs").removeEventListener(blogsListener);
        // listListener exists only once the grid has been touched, so it is removed only in that
        // case.
        if (listListener != null) {
            FirebaseDatabase.getInstance().getReference("NewBlogs").removeEventListener(listListener);
        }
        recyclerView1.setAdapter(null);
    }
}

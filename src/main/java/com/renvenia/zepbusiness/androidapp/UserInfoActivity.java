/*
 * Shows the signed-in user's profile and the posts they wrote under the "NewBlogs" node. The posts
 * appear first as a three-column grid and, after any touch on the grid, as a vertical list. Value
 * listeners on the user record and on NewBlogs keep the views current. The grid's listener and the
 * list's listener both refill the one shared mBlogs with the posts whose user id matches. The list
 * recycler's tag, "on" or "off", records which view is showing, so Back returns from list to grid
 * before closing; onDestroy removes the listeners.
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends AppCompatActivity {
    CircleImageView userProfile;
    ImageView backbtn;
    TextView name;
    TextView lname;
    TextView email;
    TextView contact;
    Bundle bundle;
    private RecyclerView recyclerView;
    private GridViewAdapter gridViewAdapter;
    private User_Uploaded_Blogs user_uploaded_blogs;
    private RecyclerView recyclerView1;
    private List<NewBlogsFetch> mBlogs;
    FloatingActionButton updatebtn;
    TextView nopost;
    LinearLayout linearLayout;
    DatabaseReference userRef, blogsRef;
    /**
     * Each listener is kept so onDestroy can detach it; listListener stays null until the list is
     * first shown.
     */
    ValueEventListener userListener, blogsListener, listListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        userProfile = findViewById(R.id.mydp);
        name = findViewById(R.id.name);
        lname = findViewById(R.id.lname);
        email = findViewById(R.id.email);
        contact = findViewById(R.id.contact);
        backbtn = findViewById(R.id.backActivity);
        nopost = findViewById(R.id.Nopost);
        linearLayout = findViewById(R.id.line);
        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bundle = new Bundle();

        // Reverse layout with stack-from-end shows the last item of mBlogs at the top, so the
        // latest-added post comes first.
        LinearLayoutManager newLinearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        newLinearLayoutManager.setReverseLayout(true);
        newLinearLayoutManager.setStackFromEnd(true);
        // The grid keeps the default order, oldest key first, while the list uses the reversed
        // manager above.
        GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView = findViewById(R.id.user_post_grid_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView1 = findViewById(R.id.user_post_list_recycler);
        recyclerView1.setLayoutManager(newLinearLayoutManager);
        recyclerView1.setHasFixedSize(true);
        mBlogs = new ArrayList<>();
        // This must run before any touch on the grid, since listBlogs attaches to blogsRef, which
        // readBlogs assigns.
        readBlogs();

        // The tag must be set before onBackPressed can read it; "off" means the grid is showing.
        recyclerView1.setTag("off");
        setUserInfo();
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                // This opens the upload screen; the text can only be tapped while it is visible,
                // which is when the user has no posts.
                startActivity(new Intent(getApplicationContext(), UploaddatafromClient.class));
            }
        });

        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UserInfoActivity.this,Edit_Users_Details.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
     // Back from the list only swaps the visibility back to the grid; the list listener stays
     // attached.
     if(recyclerView1.getTag().equals("on")){
         recyclerView1.setTag("off");
         recyclerView1.setVisibility(View.GONE);
         recyclerView.setVisibility(View.VISIBLE);
     }else{
         finish();
     }
    }


    /**
     * Requires a signed-in user. The listener stays attached until onDestroy and refreshes the
     * fields on every change to the user record.
     */
    private void setUserInfo() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        String userid = firebaseUser.getUid();
        userRef = FirebaseDatabase.getInstance().getReference("user").child(userid);
        userListener = userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                UserData user = snapshot.getValue(UserData.class);
                // Glide is bound to the application context, so the image load is not tied to this
                // activity's lifecycle.
                Glide.with(getApplicationContext()).load(user.getProfilepic()).into(userProfile);
                name.setText(user.getFirstname());
                email.setText(user.getEmailid());
                contact.setText(user.getContactnumber());
                lname.setText(user.getLastname());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void readBlogs() {
        linearLayout.setVisibility(View.GONE);
        blogsRef = FirebaseDatabase.getInstance().getReference("NewBlogs");
        blogsListener = blogsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Clearing first makes each snapshot rebuild the list from scratch, so deleted
                // posts disappear and none are counted twice.
                mBlogs.clear();
                String userid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                for (DataSnapshot shot : snapshot.getChildren()) {
                    NewBlogsFetch newBlogsFetch = shot.getValue(NewBlogsFetch.class);
                    // Calling equals on userid means a post without a user id is skipped rather
                    // than failing. E.g. with three posts, two carrying this uid, mBlogs holds two
                    // and the no-post text is hidden.
                    if (userid.equals(newBlogsFetch.getUserId())) {
                        mBlogs.add(newBlogsFetch);
                    }
                }

                // A new adapter is built on every change, and its item count decides whether the
                // no-post text shows.
                gridViewAdapter = new GridViewAdapter(getApplicationContext(), mBlogs);
                if (gridViewAdapter.getItemCount() == 0) {
                    nopost.setVisibility(View.VISIBLE);
                } else {
                    nopost.setVisibility(View.GONE);
                }
                recyclerView.setAdapter(gridViewAdapter);

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    private void listBlogs() {
        linearLayout.setVisibility(View.GONE);
        // One listener serves the list however many touches switch to it.
        if (listListener != null) {
            return;
        }
        // This listens on the same NewBlogs reference as the grid listener, so each change runs
        // both. They build the same filtered list, so whichever runs last leaves the same
        // contents.
        listListener = blogsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                // mBlogs is the same list the grid adapter holds, so refilling it here also changes
                // the grid's data.
                mBlogs.clear();
                String userid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                for (DataSnapshot shot : snapshot.getChildren()) {
                    NewBlogsFetch newBlogsFetch = shot.getValue(NewBlogsFetch.class);

                    if (userid.equals(newBlogsFetch.getUserId())) {
                        mBlogs.add(newBlogsFetch);
                    }
                }
                // The adapter is built over the shared mBlogs, so the list and the grid show the
                // same posts.
                user_uploaded_blogs = new User_Uploaded_Blogs(getApplicationContext(), mBlogs);
                recyclerView1.setAdapter(user_uploaded_blogs);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The screen's listeners and its list rows' listeners go with it.
        userRef.removeEventListener(userListener);
        blogsRef.removeEventListener(blogsListener);
        if (listListener != null) {
            blogsRef.removeEventListener(listListener);
        }
        recyclerView1.setAdapter(null);
    }
}

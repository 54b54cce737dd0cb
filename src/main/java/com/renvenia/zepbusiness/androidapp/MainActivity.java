/*
 * Hosts the app's main screen, where a row of five tab icons swaps fragments into
 * fragment_container, tints the chosen icon and sets the title text, with the Feed fragment shown
 * at launch. Firebase sign-in state decides three things: the avatar picture, what a tap on the
 * avatar opens, and whether the settings dialog can log out or send feedback. Two long-lived
 * database listeners, one on the signed-in user's record and one on ServerDatabaseUpdate, are
 * attached in onCreate and removed in onDestroy. The feedback dialog attaches its own listener,
 * which lives only as long as that dialog.
 */
package com.renvenia.zepbusiness.androidapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.Fragments.AboutUsFragment;
import com.renvenia.zepbusiness.androidapp.Fragments.FeedFragment;
import com.renvenia.zepbusiness.androidapp.Fragments.ProfileFragment;
import com.renvenia.zepbusiness.androidapp.Fragments.QuizFragment;
import com.renvenia.zepbusiness.androidapp.Fragments.SubjectFragment;
import com.renvenia.zepbusiness.androidapp.SupportClasses.FeedBack;
import com.renvenia.zepbusiness.androidapp.SupportClasses.QuestionID;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity extends AppCompatActivity {

    /**
     * head is the title text that each tab changes; username is bound only inside the feedback
     * dialog and is rebound each time that dialog opens.
     */
    TextView head,username;
    ImageView feed_iv, subject_iv, quiz_iv, profile_iv, aboutus_iv,setting;
    CircleImageView userProfile;
    CircleImageView circleImageView;
    FragmentTransaction fragmentTransaction;
    Intent intent;
    Bundle bundle;
    Dialog myDialog;
    /**
     * sendfeed is the feedback dialog's send control and, like username, is rebound on every
     * opening of that dialog.
     */
    RelativeLayout sendfeed;
    /**
     * userRef and userListener are assigned together, and only when a user was signed in when
     * setUserInfo ran; onDestroy checks userRef for null before removing userListener.
     */
    DatabaseReference userRef;
    /**
     * serverListener is set by serverUpdate at the end of onCreate and removed in onDestroy.
     */
    ValueEventListener userListener, serverListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before every findViewById below, or those lookups find no views.
        setContentView(R.layout.activity_main);

        //Tv
        head = findViewById(R.id.heading);

        //ImageView
        feed_iv = findViewById(R.id.feed);
        subject_iv = findViewById(R.id.subject);
        quiz_iv = findViewById(R.id.quiz);
        profile_iv = findViewById(R.id.profile);
        aboutus_iv = findViewById(R.id.aboutus);


        userProfile = findViewById(R.id.userprofilePic);
        setting = findViewById(R.id.settings);

        // CircleImageView Bar Button
        circleImageView = findViewById(R.id.newlogo);
        circleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        intent = getIntent();
        bundle = new Bundle();

        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        FeedFragment feedFragment = new FeedFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FeedFragment()).commit();
        // setFragment puts a Feed screen in fragment_container so the app opens on the Feed tab.
        setFragment(feedFragment);
        feedFragment.setArguments(bundle);

        // Only the other four icons are dimmed at launch, so the Feed icon stands out as the
        // current tab and matches the title set next.
        subject_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
        quiz_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
        profile_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
        aboutus_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));

        head.setText("ZEP Feeds");
        // Each tab listener follows one pattern: set the title, hide the logo, tint its own icon
        // with selecticon and the other four with unselecticon, then let setFragment swap a new
        // fragment into the container. A new tab must update all five tints to keep exactly one
        // icon highlighted.
        feed_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                head.setText("Zep Feeds");
                circleImageView.setVisibility(View.GONE);
                feed_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.selecticon));
                subject_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                quiz_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                profile_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                aboutus_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                FeedFragment feedFragment = new FeedFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FeedFragment()).commit();
                setFragment(feedFragment);
            }
        });


        // Same pattern as the Feed tab, showing SubjectFragment under the title Zep Blogs.
        subject_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                head.setText("Zep Blogs");
                circleImageView.setVisibility(View.GONE);
                subject_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.selecticon));
                feed_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                quiz_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                profile_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                aboutus_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                SubjectFragment subjectFragment = new SubjectFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FeedFragment()).commit();
                setFragment(subjectFragment);
            }
        });


        // Same pattern, showing QuizFragment under the title Quiz.
        quiz_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                head.setText("Quiz");
                circleImageView.setVisibility(View.GONE);
                quiz_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.selecticon));
                subject_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                feed_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                profile_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                aboutus_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                QuizFragment quizFragment = new QuizFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FeedFragment()).commit();
                setFragment(quizFragment);
            }
        });

        // Same pattern, showing ProfileFragment under the title Zep Community.
        profile_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                head.setText("Zep Community");
                circleImageView.setVisibility(View.GONE);
                profile_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.selecticon));
                subject_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                quiz_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                feed_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                aboutus_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                ProfileFragment profileFragment = new ProfileFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FeedFragment()).commit();
                setFragment(profileFragment);
            }
        });

        // Same pattern, showing AboutUsFragment under the title About Us.
        aboutus_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                head.setText("About Us");
                circleImageView.setVisibility(View.GONE);
                aboutus_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.selecticon));
                subject_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                quiz_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                profile_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                feed_iv.setColorFilter(getApplicationContext().getResources().getColor(R.color.unselecticon));
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                AboutUsFragment aboutUsFragment = new AboutUsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FeedFragment()).commit();
                setFragment(aboutUsFragment);
            }
        });

        // Runs after userProfile has been looked up, since both branches of setUserInfo load an
        // image into it.
        setUserInfo();

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The builder uses the clicked view's root context. The dialog offers Logout as
                // its positive button and Feed Back as its negative one.
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getRootView().getContext());

                builder.setMessage("Please Perform Action");
                builder.setTitle("User Settings");
                builder.setIcon(R.drawable.ic_settings_black_24dp);
                builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // Sign-in state is read when Logout is pressed, so the check reflects the
                        // state at that moment rather than at launch.
                        FirebaseUser Fuser = FirebaseAuth.getInstance().getCurrentUser();
                        if (Fuser == null) {
                            Toast.makeText(getApplicationContext(), "Already Loged Out\nLogin for signin again...", Toast.LENGTH_LONG).show();
                        } else {
                            // After signOut, a fresh MainActivity is started and this one
                            // finished. onCreate then reruns with no user, so setUserInfo shows
                            // the default picture, and the old instance's onDestroy removes its
                            // listeners.
                            FirebaseAuth.getInstance().signOut();
                            startActivity(new Intent(MainActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                }).setNegativeButton("Feed Back", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // feedback() checks sign-in itself and shows a toast instead of the form
                        // when no user is signed in.
                        MainActivity.this.feedback();
                    }
                });

                builder.show();
            }
        });

        userProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Signed-out users are sent to the phone sign-in screen and signed-in users to
                // UserInfoActivity; both open with the same slide-up animation.
                FirebaseUser Fuser = FirebaseAuth.getInstance().getCurrentUser();
                if (Fuser == null) {
                    Intent intent = new Intent(MainActivity.this, New_SignIn_With_MobileNumber.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                } else {
                    Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }
        });

        // Attaches the ServerDatabaseUpdate listener last. Its first callback follows the initial
        // read, so a pending message can pop up soon after launch.
        serverUpdate();

    }

    /**
     * Shows the default picture when signed out. When signed in, it loads the picture stored at
     * user/<uid>. addValueEventListener keeps the listener attached until onDestroy, so the avatar
     * reloads on every change to that record.
     */
    private void setUserInfo() {
        FirebaseUser Fuser = FirebaseAuth.getInstance().getCurrentUser();
        if (Fuser == null) {
            Glide.with(getApplicationContext()).load(R.drawable.profile_pic).into(userProfile);
        } else {
            String uid = Fuser.getUid();
            userRef = FirebaseDatabase.getInstance().getReference("user").child(uid);
            userListener = userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    UserData u = dataSnapshot.getValue(UserData.class);
                    // An empty profilepic string falls back to the bundled profile_pic drawable;
                    // any other value is passed to Glide as the image source.
                    if (u.getProfilepic().equals("")) {
                        Glide.with(getApplicationContext()).load(R.drawable.profile_pic).into(userProfile);
                    } else {
                        Glide.with(getApplicationContext()).load(u.getProfilepic()).into(userProfile);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
        }
    }

    /**
     * Uses a new transaction on every call, because a committed FragmentTransaction can't be
     * committed again. replace removes whatever fragment the container held before adding the
     * given one.
     */
    private void setFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Opens the feedback form only for a signed-in user. The form is prefilled with the first name
     * from user/<uid>, and each send writes a FeedBack record keyed by that uid.
     */
    private void feedback() {
        FirebaseUser Fuser = FirebaseAuth.getInstance().getCurrentUser();
        if (Fuser == null) {
            Toast.makeText(getApplicationContext(), "Please Login First", Toast.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = getLayoutInflater().inflate(R.layout.feedbackformdialogbox, null);
            username = view.findViewById(R.id.username);
            sendfeed = view.findViewById(R.id.sndfeed);
            EditText feedcont = view.findViewById(R.id.feedcontent);
            String uid = Fuser.getUid();
            // This one reference serves two roles: it is the source of the name and, through
            // getKey, it supplies the uid used as the feedback key.
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference("user").child(uid);
            // Fills the dialog's name field with the stored first name. The listener stays
            // attached until the dialog closes, so the name updates if the record changes while
            // the dialog is open.
            final ValueEventListener nameListener = reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    UserData data = dataSnapshot.getValue(UserData.class);
                    String userfullname = data.getFirstname();
                    username.setText(userfullname);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });
            sendfeed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isEmpty checks length only, so a message made only of spaces, such as "  ",
                    // passes and is stored.
                    if (feedcont.getText().toString().isEmpty()) {
                        feedcont.setError("Required");
                        feedcont.requestFocus();
                        return;
                    }
                    DatabaseReference f = FirebaseDatabase.getInstance().getReference("FeedBack");
                    // getKey returns the last path segment, here the uid. setValue at
                    // FeedBack/<uid> replaces any earlier feedback from the same user, so after
                    // two sends only the newer text remains.
                    String key = reference.getKey();
                    FeedBack p = new FeedBack(key, feedcont.getText().toString());
                    f.child(key).setValue(p);
                    Toast.makeText(getApplicationContext(), "Thank You For Your Feed Back", Toast.LENGTH_SHORT).show();
                    // Clearing the text leaves the dialog open, so the user can send again or
                    // close it.
                    feedcont.setText(null);
                }
            });

            builder.setView(view);
            AlertDialog dialog = builder.create();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface di) {
                    // Removing the name listener on dismiss stops further callbacks from writing
                    // into the closed dialog's views. A cancel by back press or outside tap also
                    // ends in dismiss, so every way of closing the dialog reaches this line.
                    reference.removeEventListener(nameListener);
                }
            });
            dialog.show();
        }
    }

    /**
     * Watches ServerDatabaseUpdate until onDestroy removes the listener. A dialog opens on
     * the first read and after every change whose id text is non-empty. An empty id means there is
     * no message to show.
     */
    private void serverUpdate(){

        serverListener = FirebaseDatabase.getInstance().getReference("ServerDatabaseUpdate").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The whole ServerDatabaseUpdate node is read as a QuestionID, and only its id
                // text is used as the message.
                QuestionID q = dataSnapshot.getValue(QuestionID.class);
                String text = q.getId();
                if (!text.equals("")) {
                    // Each qualifying change builds and shows a new dialog without closing the
                    // last one, so two quick changes leave two dialogs stacked.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    View view = getLayoutInflater().inflate(R.layout.server_message_dialog,null);
                    TextView messagetv = view.findViewById(R.id.message);
                    messagetv.setText(text);
                    builder.setView(view);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished screen no longer shows the avatar or server messages.
        FirebaseDatabase.getInstance().getReference("ServerDatabaseUpdate").removeEventListener(serverListener);
        // userRef stays null when nobody was signed in at launch, because setUserInfo then
        // attaches no listener.
        if (userRef != null) {
            userRef.removeEventListener(userListener);
        }
    }
}

/*
 * Shows blog posts in card_for_blogs rows. Time, content and image come straight from the post,
 * while the author's name and picture are filled in later from a one-time read of user/<userId>.
 * Each bind first resets the author views and their listeners. If the read then finds a user, its
 * callback shows the author and attaches one listener that opens Other_Blogs_User_InfoActivity for
 * that author. If nobody is signed in at tap time, that listener shows a toast instead.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.FethingClasses.NewBlogsFetch;
import com.renvenia.zepbusiness.androidapp.Other_Blogs_User_InfoActivity;
import com.renvenia.zepbusiness.androidapp.R;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * Blog posts for the Blogs tab, each with its author's name and picture from user/<userId>. A post
 * whose author has no user record (such as the admin's) shows no author.
 */
public class NewBlogsFetchingAdapter extends RecyclerView.Adapter<NewBlogsFetchingAdapter.ViewHolder> {

    private Context mcontext;
    private List<NewBlogsFetch> mBlogs;

    public NewBlogsFetchingAdapter(Context mcontext, List<NewBlogsFetch> mBlogs) {
        this.mcontext = mcontext;
        this.mBlogs = mBlogs;
    }

    @NonNull
    @Override
    public NewBlogsFetchingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.card_for_blogs, parent, false);
        return new NewBlogsFetchingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewBlogsFetchingAdapter.ViewHolder holder, int position) {
        final NewBlogsFetch blog = mBlogs.get(position);

        holder.time.setText(blog.getTime());
        holder.cont.setText(blog.getContent());
        // The post picture loads asynchronously with Glide; the author picture is loaded
        // separately once the user record arrives.
        Glide.with(mcontext).load(blog.getImage()).into(holder.img);

        // The author stays hidden and untappable until a user record arrives for this post.
        holder.username.setText(null);
        holder.userImage.setVisibility(View.GONE);
        // Listeners are cleared as well as the views; otherwise a recycled row would still open
        // the previous post's author.
        holder.username.setOnClickListener(null);
        holder.userImage.setOnClickListener(null);

        // The read is keyed by the post's userId, which is the literal "admin" for posts made
        // through the admin blog form.
        FirebaseDatabase.getInstance().getReference("user").child(blog.getUserId())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        UserData user = snapshot.getValue(UserData.class);
                        // getValue gives null when nothing is stored at the path, and returning
                        // here leaves the hidden, untappable state set above.
                        if (user == null) {
                            return;
                        }
                        // First and last name are joined by one space; for example, firstname "A"
                        // and lastname "B" show as "A B".
                        holder.username.setText(user.getFirstname() + " " + user.getLastname());
                        holder.userImage.setVisibility(View.VISIBLE);
                        Glide.with(mcontext).load(user.getProfilepic()).into(holder.userImage);

                        // One listener object serves both the name and the picture, so a tap on
                        // either leads to the same screen.
                        View.OnClickListener openAuthor = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sign-in is checked at tap time rather than at bind time, so rows
                                // already on screen work once the user signs in.
                                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                    Toast.makeText(mcontext, "Please Login First", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent intent = new Intent(mcontext, Other_Blogs_User_InfoActivity.class);
                                    // The author's id travels under the key "userid", which the
                                    // profile screen must read under the same name.
                                    intent.putExtra("userid", blog.getUserId());
                                    mcontext.startActivity(intent);
                                }
                            }
                        };
                        holder.username.setOnClickListener(openAuthor);
                        holder.userImage.setOnClickListener(openAuthor);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    public int getItemCount() {
        return mBlogs.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView cont, time;
        TextView username;
        public ImageView img;
        CircleImageView userImage;

        public ViewHolder(View itemView) {
            super(itemView);
            cont = itemView.findViewById(R.id.postcontent);
            img = itemView.findViewById(R.id.postimage);
            time = itemView.findViewById(R.id.time);
            username = itemView.findViewById(R.id.name);
            userImage = itemView.findViewById(R.id.profile_pic);
        }
    }
}

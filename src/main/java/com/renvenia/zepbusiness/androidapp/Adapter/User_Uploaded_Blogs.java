/*
 * Shows the blog posts in the given list, each with content, time, image, author, like button,
 * like count, share button and a menu. Each ViewHolder stores the Firebase references and
 * listeners of the post it shows, so release can detach exactly those. The like button's tag is
 * written by the islike listener and read by the click handler to choose between adding and
 * removing the current user's entry under likes/<postId>. Firebase then fires both like listeners,
 * which redraw the icon and count. The menu lets the post's publisher delete it from NewBlogs and
 * lets anyone share a link to the app.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.FethingClasses.NewBlogsFetch;
import com.renvenia.zepbusiness.androidapp.R;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists blog posts with the author's name and photo, like state, like count, share and a per-post
 * menu. Each bind attaches live Firebase listeners for the author, the like state and the like
 * count, and removes those of the post the row showed before; recycling a row removes them too.
 */
public class User_Uploaded_Blogs extends RecyclerView.Adapter<User_Uploaded_Blogs.ViewHolder> {


        private Context mcontext;
        /**
         * Held by reference. Positions passed to onBindViewHolder index straight into it.
         */
        private List<NewBlogsFetch> mBlogs;
        private DatabaseReference reference;
        private FirebaseAuth mAuth;

        public User_Uploaded_Blogs(Context mcontext, List<NewBlogsFetch> mBlogs) {
            this.mcontext = mcontext;
            this.mBlogs = mBlogs;
        }


        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.user_post_detail_crad, viewGroup, false);
            return new User_Uploaded_Blogs.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {

            final NewBlogsFetch blog = mBlogs.get(i);
            // Must run before the new listeners are stored on the holder. Otherwise the old post's
            // listeners would drop out of the holder fields and keep writing another post's author
            // and likes into this reused row.
            release(holder);


            holder.cont.setText(blog.getContent());
            holder.time.setText(blog.getTime());

            // Author details come from user/<userId>. The listener stays attached while the row
            // shows this post and runs again on every change to that node.
            String userId =blog.getUserId();
            // This local reference shadows the field of the same name; only the holder keeps it
            // for later removal.
            DatabaseReference reference = FirebaseDatabase.getInstance()
                    .getReference("user")
                    .child(userId);

            holder.authorRef = reference;
            holder.authorListener = reference.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // getValue maps the node's fields onto UserData by name and returns null when
                    // user/<userId> does not exist.
                    UserData user = snapshot.getValue(UserData.class);
                    // A post whose author has no record shows no author.
                    if (user == null) {
                        holder.username.setText(null);
                        // Clearing the Glide request stops a reused row from keeping the previous
                        // author's photo.
                        Glide.with(mcontext).clear(holder.userImage);
                        return;
                    }
                    // A first name "A" and last name "B" give "A B". A missing part is joined by
                    // Java as the text "null".
                    String name=user.getFirstname()+" "+user.getLastname();
                    holder.username.setText(name);

                    Glide.with(mcontext).load(user.getProfilepic()).into(holder.userImage);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

            // fit().centerCrop() waits until the ImageView is laid out, then scales the image to
            // fill it and crops the overflow.
            Picasso.with(mcontext).load(blog.getImage()).fit().centerCrop().into(holder.img);

            // Both like listeners attach to this one likes/<postId> node, so release detaches both
            // through this single reference.
            holder.likesRef = FirebaseDatabase.getInstance().getReference().child("likes").child(blog.getId());
            // Each helper returns the listener it registered, and storing it here is what lets
            // release remove exactly that listener later.
            holder.likeListener = islike(blog.getId(),holder.likebutton);
            holder.countListener = nrlikes(holder.likecount,blog.getId());
            holder.likebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tag is "like" when the current user has no entry and "Liked" when they
                    // do. A tap on an unliked post writes true under their uid, and a tap on a
                    // liked one removes it. The icon, tag and count are not changed here: the
                    // islike and nrlikes listeners update them when Firebase reports the write.
                    if(holder.likebutton.getTag().equals("like")){
                        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                        FirebaseDatabase.getInstance().getReference().child("likes")
                                .child(blog.getId())
                                .child(firebaseUser.getUid())
                                .setValue(true);
                    }else {
                        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                        FirebaseDatabase.getInstance().getReference().child("likes")
                                .child(blog.getId())
                                .child(firebaseUser.getUid())
                                .removeValue();
                    }
                }
            });

            holder.menuimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the post id and its author's id so the menu can check ownership
                    // before deleting.
                    menu(view,blog.getId(),blog.getUserId());

                }
            });

            holder.shareimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The message is a fixed line followed by a store link built from the
                        // app's package name. Any exception while starting the chooser is caught,
                        // and the tap then does nothing.
                        String shareMessage= "\nDownload This Amazing Application and be updated with technology\n\n";
                        shareMessage= shareMessage + "https://play.google.com/store/apps/details?id="+"com.renvenia.zepbusiness.androidapp" +"\n\n";
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Zep Business");
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        mcontext.startActivity(Intent.createChooser(intent, "choose one"));
                    } catch(Exception e) {

                    }
                }
            });
        }

        /**
         * Watches likes/<postid> and shows the liked icon with tag "Liked" when a child keyed by
         * the current user's uid exists. Otherwise it shows the unliked icon with tag "like". The
         * user is read once, when the listener is created, so every later callback checks that
         * same uid.
         */
        private ValueEventListener islike(String postid,ImageView imageView){
            final FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("likes")
                    .child(postid);
            return reference.addValueEventListener((new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if(snapshot.child(firebaseUser.getUid()).exists()){
                        imageView.setImageResource(R.drawable.ic_like_24dp);
                        imageView.setTag("Liked");
                    }else {
                        imageView.setImageResource(R.drawable.ic_unlike_24dp);
                        imageView.setTag("like");
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            }));
        }

        /**
         * Shows how many children sit under likes/<postid>, one per user who liked the post; three
         * uids give "3 Likes ". It fires once when attached and again on every change to that
         * node.
         */
        private ValueEventListener nrlikes(final  TextView likes, String postid){
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference().child("likes")
                    .child(postid);
            return reference.addValueEventListener((new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    likes.setText(snapshot.getChildrenCount()+" Likes ");
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            }));
        }

        private void menu(View v, final String postid, final String publisher)
        {
            // Builds the dialog on the root view's context, the one the tapped view belongs to.
            AlertDialog.Builder builder = new AlertDialog.Builder(v.getRootView().getContext());
            builder.setMessage("Please Perform Action");
            builder.setTitle("Blogs");
            builder.setIcon(R.drawable.ic_settings_black_24dp);

            builder.setPositiveButton("Delete Post", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Deletion goes ahead only when the signed-in uid equals the post's userId.
                    // Anyone else gets a "Not Applicable" toast.
                    String firebaseUser = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    // only the publisher may delete the post
                    if(firebaseUser.equals(publisher)){
                        // Finds posts by their stored id field rather than by key. It reads the
                        // result once and removes every matching child, so several posts sharing
                        // that id would all be deleted.
                        FirebaseDatabase.getInstance().getReference().child("NewBlogs")
                                .orderByChild("id").equalTo(postid)
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        for (DataSnapshot sp : snapshot.getChildren())
                                        {
                                            sp.getRef().removeValue();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {

                                    }
                                });
                    }else {
                        Toast.makeText(mcontext,"Not Applicable",Toast.LENGTH_LONG).show();
                    }
                }
            }).setNegativeButton("Share", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        String shareMessage= "\nDownload This Amazing Application and be updated with technology\n\n";
                        shareMessage= shareMessage + "https://play.google.com/store/apps/details?id="+"com.renvenia.zepbusiness.androidapp" +"\n\n";
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Zep Business");
                        intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        mcontext.startActivity(Intent.createChooser(intent, "choose one"));
                    } catch(Exception e) {

                    }

                }
            }).setNeutralButton("Cancle", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            // Each of the three buttons closes the dialog after its handler runs; Cancel only
            // closes it.
            builder.show();

        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Detaching here stops a row that has scrolled off from being updated by its old
            // post's listeners.
            release(holder);
        }

        /** Removes the row's listeners for the post it showed, so they no longer write into it. */
        private void release(ViewHolder holder) {
            // authorRef stands in for all three listeners because onBindViewHolder sets them
            // together. Nulling it makes a second release a no-op, for example a bind that follows
            // a recycle.
            if (holder.authorRef != null) {
                holder.authorRef.removeEventListener(holder.authorListener);
                holder.likesRef.removeEventListener(holder.likeListener);
                holder.likesRef.removeEventListener(holder.countListener);
                holder.authorRef = null;
            }
        }

        @Override
        public int getItemCount() {
            return mBlogs.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView cont, user,time;
            TextView username;
            public ImageView img, menuimg,likebutton,unlikebutton,shareimg;
            ImageView userImage;
            /**
             * Set in onBindViewHolder and cleared by release. A null authorRef means the row
             * currently holds no listeners.
             */
            DatabaseReference authorRef, likesRef;
            ValueEventListener authorListener, likeListener, countListener;

            public ProgressBar progress_circular_v;
            public TextView likecount;

            public ViewHolder(View itemView) {
                super(itemView);
                cont = itemView.findViewById(R.id.postcontent);
                img = itemView.findViewById(R.id.postimage);
                likebutton = itemView.findViewById(R.id.likepost);
                time = itemView.findViewById(R.id.time);
                likecount = itemView.findViewById(R.id.likecounting);
                menuimg = itemView.findViewById(R.id.postmenu);
                shareimg=itemView.findViewById(R.id.share);
                progress_circular_v = itemView.findViewById(R.id.progress_circular);
                username=itemView.findViewById(R.id.name);
                userImage=itemView.findViewById(R.id.profile_pic);



            }
        }


    }

/*
 * Shows events as cards on the view-all screen, each row filled from the PostNewEvent at its
 * position with title, date, text and image. Rows have no click handling, and the caller's list is
 * kept by reference.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenia.zepbusiness.androidapp.Database.PostNewEvent;
import com.renvenia.zepbusiness.androidapp.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.squareup.picasso.Picasso;

import java.util.List;

public class Zep_Events_Blogs extends RecyclerView.Adapter<Zep_Events_Blogs.ViewHolder> {

    private Context mcontext;
    private List<PostNewEvent> mEvents;

    private DatabaseReference reference;
    private FirebaseAuth mAuth;
    Dialog myDialog;

    public Zep_Events_Blogs(Context mcontext, List<PostNewEvent> mEvents) {
        this.mcontext = mcontext;
        this.mEvents = mEvents;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.viewall_events_activity_layoutcard, parent, false);
        return new Zep_Events_Blogs.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final PostNewEvent event = mEvents.get(position);

        holder.title.setText(event.getTitle());
        holder.date.setText(event.getDate());
        holder.content.setText(event.getContent());
        // fit().centerCrop() scales each image to the ImageView's laid-out size and crops the
        // overflow, so every card image fills its view whatever the source size.
        Picasso.with(mcontext).load(event.getImage()).fit().centerCrop().into(holder.eventimg);

    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title, date, content;
        ImageView eventimg;

        public ViewHolder(View itemView) {
            super(itemView);

            // The card layout uses the same ids as the blog card: the title goes into the view
            // with id name, the date into time, the content into postcontent and the image into
            // postimage. Renaming ids in that layout means changing these lookups too.
            title = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.time);
            content = itemView.findViewById(R.id.postcontent);
            eventimg = itemView.findViewById(R.id.postimage);

        }
    }

}

/*
 * Shows a list of events as cards with title, date, text and image, each row filled from the
 * PostNewEvent at its position in the list passed to the constructor. Glide loads each image in
 * the background. Tapping any row opens the Zep_Events_Blogs_ViewAll screen, and every row opens
 * it the same way. The adapter holds the caller's list itself, so changes to that list appear only
 * after the caller notifies the adapter.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.Database.PostNewEvent;
import com.renvenia.zepbusiness.androidapp.R;
import com.renvenia.zepbusiness.androidapp.Zep_Events_Blogs_ViewAll;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import java.util.List;

public class NewEventFetchingAdapter extends RecyclerView.Adapter<NewEventFetchingAdapter.ViewHolder> {

    private Context mcontext;
    private List<PostNewEvent> mEvents;

    private DatabaseReference reference;
    private FirebaseAuth mAuth;
    Dialog myDialog;


    /**
     * Stores the given list itself, not a copy. getItemCount and onBindViewHolder read it on every
     * call, so it has to stay non-null for the adapter's lifetime.
     */
    public NewEventFetchingAdapter(Context mcontext, List<PostNewEvent> mEvents) {
        this.mcontext = mcontext;
        this.mEvents = mEvents;
    }

    @NonNull
    @Override
    public NewEventFetchingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.card_for_event, parent, false);
        return new NewEventFetchingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewEventFetchingAdapter.ViewHolder holder, int position) {
        final PostNewEvent event = mEvents.get(position);

        holder.title.setText(event.getTitle());
        holder.date.setText(event.getDate());
        holder.content.setText(event.getContent());
        // Glide ties the request to the ImageView, so when a recycled row is bound again, this
        // load replaces any earlier one still pending for that view.
        Glide.with(mcontext).load(event.getImage()).into(holder.eventimg);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The intent carries no extras, so the opened screen learns nothing about
                    // which event was tapped.
                    Intent intent = new Intent(mcontext, Zep_Events_Blogs_ViewAll.class);
                    mcontext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img,menuimg,likebutton,unlikebutton,shareimg;
        TextView title,date,content,likecount;
        ImageView eventimg;



        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            content = itemView.findViewById(R.id.content);
            // Only these four views are looked up. The other view fields declared above are never
            // assigned here.
            eventimg = itemView.findViewById(R.id.img);

        }
    }


}

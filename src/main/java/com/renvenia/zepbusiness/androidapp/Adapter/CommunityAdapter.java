/*
 * Binds SendQuestion records to card_for_community rows, showing each question's text and the name
 * stored on the question itself. onCreateViewHolder inflates a card, and the ViewHolder looks up
 * its two text views once. onBindViewHolder fills those views for a position and attaches a click
 * listener that opens Community_Ans with the question's id, uid and text as extras. filterlist
 * replaces the list the adapter reads from, so item count and binding follow the new list from
 * then on.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.zepbusiness.androidapp.Community_Ans;
import com.renvenia.zepbusiness.androidapp.R;
import com.renvenia.zepbusiness.androidapp.SupportClasses.SendQuestion;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per community question with the asker's first name. Tapping a row opens its answers.
 */
public class CommunityAdapter extends RecyclerView.Adapter<CommunityAdapter.ViewHolder> {

    private Context mcontext;
    /**
     * Read by position when binding and by size in getItemCount; filterlist swaps this reference
     * instead of editing the list's contents.
     */
    private List<SendQuestion> mQuestions;
    private List<UserData> userData;

    public CommunityAdapter(Context mcontext, List<SendQuestion> mQuestions, List<UserData> userData) {
        this.mcontext = mcontext;
        this.mQuestions = mQuestions;
        this.userData = userData;
    }

    @NonNull
    @Override
    public CommunityAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the card the parent's layout params while
        // leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(mcontext).inflate(R.layout.card_for_community, parent, false);
        return new CommunityAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommunityAdapter.ViewHolder holder, int position) {
        // Final so the click listener below can capture it; a new listener is set on every bind,
        // so a recycled row always opens the question it currently shows.
        final SendQuestion question = mQuestions.get(position);

        holder.question.setText(question.getQuestion());
        holder.name.setText(question.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, Community_Ans.class);
                // Community_Ans is started with the keys "id", "uid" and "question", so a renamed
                // key here must match the name that screen reads.
                intent.putExtra("id", question.getId());
                intent.putExtra("uid", question.getUid());
                intent.putExtra("question", question.getQuestion());
                mcontext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView question, name;

        public ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            name = itemView.findViewById(R.id.name);
        }
    }

    /**
     * Swaps the list and redraws all rows.
     */
    public void filterlist(ArrayList<SendQuestion> filteredlist) {
        // The passed list itself is kept, so later changes the caller makes to it show up on the
        // next redraw.
        mQuestions = filteredlist;
        notifyDataSetChanged();
    }
}

/*
 * Binds SendAnswer records to card_for_answer rows. The answer text is set at once, and the name
 * is filled in later from a one-time read of user/<uid>. The ViewHolder caches the two text views,
 * and the read's callback writes into the holder captured for that bind.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.zepbusiness.androidapp.R;
import com.renvenia.zepbusiness.androidapp.SupportClasses.SendAnswer;
import com.renvenia.zepbusiness.androidapp.SupportClasses.UserData;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

/**
 * One row per answer with the answerer's first name, read from user/<uid>.
 */
public class CommunityAnswersAdapter extends RecyclerView.Adapter<CommunityAnswersAdapter.ViewHolder> {

    private Context mcontext;
    private List<SendAnswer> mAnswers;

    public CommunityAnswersAdapter(Context mcontext, List<SendAnswer> mAnswers) {
        this.mcontext = mcontext;
        this.mAnswers = mAnswers;
    }

    @NonNull
    @Override
    public CommunityAnswersAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.card_for_answer, parent, false);
        return new CommunityAnswersAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final CommunityAnswersAdapter.ViewHolder holder, int position) {
        final SendAnswer answer = mAnswers.get(position);

        holder.answer.setText(answer.getAnswer());
        // Clearing the name first stops a recycled row from showing the previous answer's name
        // while the read is pending.
        holder.name.setText(null);

        // A single-value listener reads the record once and then detaches, so each bind starts one
        // fresh read keyed by the answer's uid.
        FirebaseDatabase.getInstance().getReference("user").child(answer.getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        UserData user = snapshot.getValue(UserData.class);
                        // Only the first name is shown for an answer, not the full name.
                        holder.name.setText(user.getFirstname());
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    public int getItemCount() {
        return mAnswers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView answer, name;

        public ViewHolder(View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.answer);
            name = itemView.findViewById(R.id.name);
        }
    }
}

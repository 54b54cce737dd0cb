/*
 * Shows placement records as rows holding a student name and a round photo, each filled from the
 * PlacementData at that position. A search screen can swap the list in place through filterlist.
 * Each bind also builds a dialog from the placement dialog layout with a transparent window
 * background. It stores the dialog in the adapter-wide myDialog field, replacing the one built at
 * the previous bind. No click listener is set on rows here.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renvenia.zepbusiness.androidapp.Database.PlacementData;
import com.renvenia.zepbusiness.androidapp.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class NewPalcementViewAllAdapter  extends RecyclerView.Adapter<NewPalcementViewAllAdapter.ViewHolder>{

    private Context mcontext;
    private List<PlacementData> mPlacements;

    private DatabaseReference reference;
    private FirebaseAuth mAuth;
    Dialog myDialog;

    public NewPalcementViewAllAdapter(Context mcontext, List<PlacementData> mPlacements) {
        this.mcontext = mcontext;
        this.mPlacements = mPlacements;
    }

    @NonNull
    @Override
    public NewPalcementViewAllAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mcontext).inflate(R.layout.card_for_placement, parent, false);
        return new NewPalcementViewAllAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewPalcementViewAllAdapter.ViewHolder holder, int position) {


        // RecyclerView passes a position from 0 to getItemCount()-1, so it stays within
        // mPlacements's size.
        final PlacementData placement = mPlacements.get(position);

        holder.std_name.setText(placement.getStdname());
        // The photo goes into a CircleImageView, which draws it clipped to a circle. Glide drops
        // any earlier load into the same view when a row is reused.
        Glide.with(mcontext).load(placement.getImage()).into(holder.std_pic);

        myDialog = new Dialog(mcontext);
        myDialog.setContentView(R.layout.dialog_for_placement);
        // A transparent window background removes the default dialog backdrop, so only what the
        // dialog layout itself draws is visible.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    @Override
    public int getItemCount() {
        return mPlacements.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public CircleImageView std_pic;
        public TextView std_name;
        public RelativeLayout std_item;

        public ViewHolder(View itemView) {
            super(itemView);


            // std_item is looked up here but gets no listener in this adapter.
            std_item = itemView.findViewById(R.id.std_item);
            std_name = itemView.findViewById(R.id.stdname);
            std_pic = itemView.findViewById(R.id.stdpic);
        }
    }

    /**
     * Replaces the list reference with the filtered list, without copying it, and redraws every
     * row. An empty list leaves no rows, and later edits to filteredlist show only after another
     * notify.
     */
    public void  filterlist(ArrayList<PlacementData> filteredlist)
    {
        mPlacements=filteredlist;
        notifyDataSetChanged();
    }

}

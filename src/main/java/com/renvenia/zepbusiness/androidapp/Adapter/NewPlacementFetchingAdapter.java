/*
 * Shows placement records as rows with a student name and a round photo. Tapping a row fills a
 * dialog with that student's name, company, designation and salary, then shows it. Each bind
 * rebuilds the dialog into the adapter-wide myDialog field, so a click always uses the dialog from
 * the most recent bind and writes the clicked row's data into it just before showing. filterlist
 * swaps in another list and redraws all rows, which lets a search screen narrow what is shown.
 */
package com.renvenia.zepbusiness.androidapp.Adapter;

import android.app.Activity;
import android.app.Dialog;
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

    public class NewPlacementFetchingAdapter extends RecyclerView.Adapter<NewPlacementFetchingAdapter.ViewHolder> {

        private Activity mcontext;
        private List<PlacementData> mPlacements;

        private DatabaseReference reference;
        private FirebaseAuth mAuth;
        Dialog myDialog;


        /**
         * Takes an Activity because the Dialog built in onBindViewHolder needs a context with a
         * window. The list is stored by reference, not copied.
         */
        public NewPlacementFetchingAdapter(Activity mcontext, List<PlacementData> mPlacements) {
            this.mcontext = mcontext;
            this.mPlacements = mPlacements;
        }

        @NonNull
        @Override
        public NewPlacementFetchingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mcontext).inflate(R.layout.card_for_placement, parent, false);
            return new NewPlacementFetchingAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final NewPlacementFetchingAdapter.ViewHolder holder, int position) {


            final PlacementData placement = mPlacements.get(position);

            holder.std_name.setText(placement.getStdname());
            Glide.with(mcontext).load(placement.getImage()).into(holder.std_pic);

            // Built on every bind, so scrolling creates a new dialog per row shown. Only the last
            // one stays reachable through the field.
            myDialog = new Dialog(mcontext);
            myDialog.setContentView(R.layout.dialog_for_placement);
            myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            holder.std_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // These views are looked up at click time, so they belong to whichever dialog
                    // the latest bind created.
                    TextView tv_sname = myDialog.findViewById(R.id.tv_sname);
                    TextView tv_cname = myDialog.findViewById(R.id.tv_cname);
                    TextView tv_designation = myDialog.findViewById(R.id.tv_designation);
                    TextView tv_salary = myDialog.findViewById(R.id.tv_salary);
                    CircleImageView iv_profilepic = myDialog.findViewById(R.id.iv_profilepic);


                    // getAdapterPosition gives the row's current place in the list. It stays right
                    // even if items were inserted or removed since this row was bound.
                    tv_sname.setText(mPlacements.get(holder.getAdapterPosition()).getStdname());
                    tv_cname.setText(mPlacements.get(holder.getAdapterPosition()).getCompany());
                    tv_designation.setText(mPlacements.get(holder.getAdapterPosition()).getDesignation());
                    tv_salary.setText(mPlacements.get(holder.getAdapterPosition()).getSalary());
                    // An image value of exactly "default" shows the bundled profile_pic drawable
                    // and loads nothing. Any other value is handed to Glide.
                    if (placement.getImage().equals("default")) {
                        iv_profilepic.setImageResource(R.drawable.profile_pic);
                    } else {

                        Glide.with(mcontext).load(mPlacements.get(holder.getAdapterPosition()).getImage()).into(iv_profilepic);

                    }

                    // The same dialog object is reused across clicks, and its fields are
                    // overwritten first, so it always displays the student tapped last.
                    myDialog.show();

                }
            });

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


                std_item = itemView.findViewById(R.id.std_item);
                std_name = itemView.findViewById(R.id.stdname);
                std_pic = itemView.findViewById(R.id.stdpic);
            }
        }

        /**
         * Replaces the list reference with the given list, without copying it, and redraws all
         * rows. Clicks after this read names and details from the new list.
         */
        public void filterlist(ArrayList<PlacementData> filteredlist) {
            mPlacements = filteredlist;
            notifyDataSetChanged();
        }


    }

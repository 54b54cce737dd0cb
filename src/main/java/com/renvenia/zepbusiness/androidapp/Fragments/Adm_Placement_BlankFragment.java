/*
 * Admin form for placements. When Post is tapped, it checks that the student name, company,
 * designation, salary and image fields are filled, stopping at the first empty one, which gets the
 * error and focus. It then writes a PlacementData under a fresh push key in Placements and clears
 * all five fields.
 */
package com.renvenia.zepbusiness.androidapp.Fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renvenia.zepbusiness.androidapp.Database.PlacementData;
import com.renvenia.zepbusiness.androidapp.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Admin form that posts a new placement under "Placements".
 */
public class Adm_Placement_BlankFragment extends Fragment
{
    EditText stdname,company,designation,salary,image;
    Button post;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_adm_placement, container, false);

        stdname = view.findViewById(R.id.plc_stdname);
        company = view.findViewById(R.id.plc_company);
        designation = view.findViewById(R.id.plc_designation);
        salary = view.findViewById(R.id.plc_salary);
        image = view.findViewById(R.id.plc_image);
        post = view.findViewById(R.id.plc_post);

        post.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The order here sets which empty field is flagged first, and the same array
                // drives the reset after posting.
                final EditText[] fields = {stdname, company, designation, salary, image};
                for (EditText e : fields)
                {
                    if (e.getText().toString().isEmpty())
                    {
                        e.setError("Required");
                        e.requestFocus();
                        return;
                    }
                }

                DatabaseReference reference = FirebaseDatabase.getInstance().getReference("Placements");
                // push() generates a unique, time-ordered key on the device, so separate postings
                // never overwrite each other.
                String key = reference.push().getKey();
                // Every value, including salary, is stored as the raw text typed, with no number
                // parsing or formatting.
                PlacementData placementData = new PlacementData(stdname.getText().toString(), company.getText().toString(),
                        designation.getText().toString(), salary.getText().toString(), image.getText().toString());
                reference.child(key).setValue(placementData);
                // Appears as soon as the write is issued; a rejected write is not reported.
                Toast.makeText(getContext(),"Placement Posted",Toast.LENGTH_SHORT).show();

                for (EditText e : fields)
                {
                    // Every field is emptied after posting, so the next placement starts from a
                    // blank form.
                    e.setText(null);
                }
            }
        });

        return view;
    }
}

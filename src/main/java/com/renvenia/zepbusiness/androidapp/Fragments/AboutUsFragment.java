/*
 * Inflates the About Us layout and makes its reportproblem text open reportActivity when tapped.
 */
package com.renvenia.zepbusiness.androidapp.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvenia.zepbusiness.androidapp.R;
import com.renvenia.zepbusiness.androidapp.reportActivity;

/**
 * About Us tab: a short description of the app and a link to the report screen.
 */
public class AboutUsFragment extends Fragment
{
    TextView reportproblem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        // The view is looked up on the freshly inflated layout, because the fragment's getView()
        // is not set until onCreateView returns.
        reportproblem = view.findViewById(R.id.reportproblem);
        reportproblem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starting through the fragment hands the launch to the host activity, with
                // getActivity() as the intent's context.
                startActivity(new Intent(getActivity(), reportActivity.class));
            }
        });

        return view;
    }
}

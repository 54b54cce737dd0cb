/*
 * Inflates the quiz menu and wires each of its fourteen buttons through setQuiz. Each button opens
 * one of three quiz screens, with a set name in the "quiz" extra. Names such as "set1" repeat
 * across screens, so a set is identified by the pair of screen and name, not by the name alone.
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

import com.renvenia.zepbusiness.androidapp.Quiz_Hardware_Q_Activity;
import com.renvenia.zepbusiness.androidapp.Quiz_Management_Q_Activity;
import com.renvenia.zepbusiness.androidapp.Quiz_Software_Q_Activity;
import com.renvenia.zepbusiness.androidapp.R;

/**
 * Quiz tab: one button per question set, each opening its quiz screen with the set's "quiz" extra.
 */
public class QuizFragment extends Fragment
{
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);

        setQuiz(view, R.id.sw_set1, Quiz_Software_Q_Activity.class, "set1");
        setQuiz(view, R.id.sw_set2, Quiz_Software_Q_Activity.class, "set2");
        setQuiz(view, R.id.sw_set3, Quiz_Software_Q_Activity.class, "set3");
        setQuiz(view, R.id.sw_set4, Quiz_Software_Q_Activity.class, "set4");
        // The hardware screen also serves the "fullform" set and the three network sets "net1" to
        // "net3", so it must handle those extra values as well as set1 to set4.
        setQuiz(view, R.id.hw_set1, Quiz_Hardware_Q_Activity.class, "set1");
        setQuiz(view, R.id.hw_set2, Quiz_Hardware_Q_Activity.class, "set2");
        setQuiz(view, R.id.hw_set3, Quiz_Hardware_Q_Activity.class, "set3");
        setQuiz(view, R.id.hw_set4, Quiz_Hardware_Q_Activity.class, "set4");
        setQuiz(view, R.id.hw_fullform, Quiz_Hardware_Q_Activity.class, "fullform");
        setQuiz(view, R.id.net_set1, Quiz_Hardware_Q_Activity.class, "net1");
        setQuiz(view, R.id.net_set2, Quiz_Hardware_Q_Activity.class, "net2");
        setQuiz(view, R.id.net_set3, Quiz_Hardware_Q_Activity.class, "net3");
        setQuiz(view, R.id.mg_set1, Quiz_Management_Q_Activity.class, "set1");
        setQuiz(view, R.id.mg_set2, Quiz_Management_Q_Activity.class, "set2");

        return view;
    }

    /**
     * activity and quiz are final so the anonymous listener can capture them, and each button
     * keeps its own pair.
     */
    private void setQuiz(View view, int id, final Class<?> activity, final String quiz)
    {
        view.findViewById(id).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // getActivity() gives the intent its context, and the target screen reads the set
                // name from the "quiz" extra.
                Intent intent = new Intent(getActivity(), activity);
                intent.putExtra("quiz", quiz);
                startActivity(intent);
            }
        });
    }
}

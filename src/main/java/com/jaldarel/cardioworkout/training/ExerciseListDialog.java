/*
 * Lists a workout's exercises in a frameless dialog. Three parallel lists of names, preview ids
 * and times go in through newInstance and are stored in the argument Bundle. onCreate reads them
 * back, and onCreateView hands them to an ExerciseListAdapter on an AnimatedRecyclerView. A done
 * button closes the dialog, and nothing is reported back to the host.
 */
package com.jaldarel.cardioworkout.training;

import adapters.ExerciseListAdapter;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaldarel.cardioworkout.R;
import com.jaldarel.cardioworkout.utils.AnimatedRecyclerView;

import java.util.ArrayList;

public class ExerciseListDialog extends DialogFragment {

    private ArrayList names;
    private ArrayList previews;
    private ArrayList times;

    /**
     * The adapter receives the three lists side by side, so they belong in the same order. names
     * must hold strings and the other two integers, to match the Bundle calls below.
     */
    static ExerciseListDialog newInstance(ArrayList names, ArrayList previews,
                                          ArrayList times) {
        ExerciseListDialog f = new ExerciseListDialog();

        Bundle args = new Bundle();
        args.putStringArrayList("names", names);
        args.putIntegerArrayList("previews", previews);
        // The times list is stored under "time", and onCreate reads it back under that same key.
        args.putIntegerArrayList("time", times);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        names = getArguments().getStringArrayList("names");
        previews = getArguments().getIntegerArrayList("previews");
        times = getArguments().getIntegerArrayList("time");

        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = 2132017164;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(2131558439, container, false);
        AnimatedRecyclerView exercises = rootView.findViewById(R.id.recyclerview_exercises_list);

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        exercises.setLayoutManager(layoutManager);

        // The adapter is given getActivity() as its context, so the view has to be created while
        // the fragment is attached.
        exercises.setAdapter(new ExerciseListAdapter(getActivity(), names, previews, times));

        final Button doneButton = rootView.findViewById(R.id.countdown_dialog_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });

        return rootView;
    }

}

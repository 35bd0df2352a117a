/*
 * Shows one exercise in a frameless dialog with an image, a name, a description and a close
 * button. The three values go in through newInstance, are kept in the fragment's argument Bundle,
 * are read back in onCreate, and are put into the inflated views in onCreateView. The host
 * activity must implement DismissListener, which onAttach checks. The host is told through
 * onDialogDismissed each time the dialog closes, whether by the close button or by any other
 * dismissal.
 */
package com.jaldarel.cardioworkout.training;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jaldarel.cardioworkout.R;

public class ExerciseInfoDialog extends DialogFragment {

    private DismissListener listener;

    private int imageId;
    private String exerciseName;
    private String exerciseDescription;

    /**
     * The keys written here must match the ones read in onCreate. Keeping the values in the
     * arguments lets them come back when the system recreates the fragment.
     */
    static ExerciseInfoDialog newInstance(int exerciseImageID, String exerciseName, String exerciseDescription) {
        ExerciseInfoDialog f = new ExerciseInfoDialog();

        Bundle args = new Bundle();
        args.putInt("exerciseImageID", exerciseImageID);
        args.putString("exerciseName", exerciseName);
        args.putString("exerciseDescription", exerciseDescription);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host without DismissListener fails here with a RuntimeException, not later when the
        // dialog is dismissed.
        if (activity instanceof DismissListener) {
            listener = (DismissListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate runs before onCreateView, so these fields are filled before the views are
        // bound.
        imageId = getArguments().getInt("exerciseImageID");
        exerciseName = getArguments().getString("exerciseName");
        exerciseDescription = getArguments().getString("exerciseDescription");

        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = 2132017164;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(2131558466, container, false);

        ImageView exerciseImage = rootView.findViewById(R.id.exercise_info_image);
        TextView exerciseName = rootView.findViewById(R.id.exercise_info_name);
        TextView exerciseDescription = rootView.findViewById(R.id.exercise_info_description);

        // imageId is loaded as a resource into the image view through Glide, using the application
        // context.
        Glide.with(getActivity().getApplicationContext())
                .load(imageId)
                .f().into(exerciseImage);
        exerciseName.setText(this.exerciseName);
        exerciseDescription.setText(this.exerciseDescription);

        final ImageView imageViewClose = rootView.findViewById(R.id.items_dialog_close);

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allowing state loss lets the dialog close even after the host has saved its
                // state.
                dismissAllowingStateLoss();
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // listener is set only in onAttach, so it is checked before use.
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }

    public interface DismissListener {
        void onDialogDismissed();
    }
}

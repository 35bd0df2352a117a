/*
 * Runs a timed rest in a frameless dialog that shows the next exercise's name and image. Two
 * animators share the restTime length: one counts the number in the ring down from restTime to 0,
 * and the other fills the ring from 0 to 100. Only the fill animator drives the host's
 * RestCountdownListener: onRestStarted when it starts, onRestFinished when it ends, and then the
 * dialog dismisses itself. The count animator sends onAlmostFinished once. The skip button marks
 * the rest as skipped and cancels the fill animator, which still reaches onAnimationEnd.
 */
package com.jaldarel.cardioworkout.training;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.natasa.progressviews.CircleProgressBar;
import com.jaldarel.cardioworkout.R;

public class RestCountdownDialog extends DialogFragment {

    private CircleProgressBar progressBar;
    private int restTime;
    private ValueAnimator progressAnimator;
    private int nextExerciseImageId;
    private String nextExerciseName;

    private RestCountdownListener listener;

    /**
     * Keeps onAlmostFinished to a single call. The update listener runs on every frame, and the
     * animated value stays at 2 for several frames in a row.
     */
    private boolean almostFinishedSent = false;
    /**
     * Set by the skip button or by an early dismiss, then passed to onRestFinished. It stays false
     * when the countdown runs out on its own.
     */
    private boolean skipped = false;

    static RestCountdownDialog newInstance(int restTime, int nextExerciseImageId, String nextExerciseName) {
        RestCountdownDialog f = new RestCountdownDialog();

        Bundle args = new Bundle();
        args.putInt("restTime", restTime);
        args.putInt("nextExerciseImageID", nextExerciseImageId);
        args.putInt("nextExerciseImageID", nextExerciseImageId);
        args.putString("nextExerciseName", nextExerciseName);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof RestCountdownListener) {
            listener = (RestCountdownListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // restTime is in seconds: both animators run for restTime * 1000 ms, so a restTime of 30
        // gives a 30000 ms rest.
        restTime = getArguments().getInt("restTime");
        nextExerciseImageId = getArguments().getInt("nextExerciseImageID");
        nextExerciseName = getArguments().getString("nextExerciseName");

        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = 2132017164;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(2131558467, container, false);
        progressBar = rootView.findViewById(R.id.exercise_rest_progressbar);

        progressBar.setTextColor(getResources().getColor(2131100506));
        progressBar.setTextSize(100);

        final Button skip = rootView.findViewById(R.id.exercise_rest_skip);

        TextView nextExerciseNameView = rootView.findViewById(R.id.exercise_rest_next_name);
        nextExerciseNameView.setText(nextExerciseName);

        ImageView nextExerciseImage = rootView.findViewById(R.id.exercise_rest_image);

        Glide.with(getActivity().getApplicationContext())
                .load(nextExerciseImageId)
                .f().into(nextExerciseImage);


        // ofInt produces whole numbers, so with restTime 30 the ring text steps through 30, 29,
        // and so on down to 0 over the rest.
        final ValueAnimator countdownAnimator = ValueAnimator.ofInt(restTime, 0);
        countdownAnimator.setDuration(restTime * 1000);
        countdownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                progressBar.setText(animation.getAnimatedValue().toString());
                // The animated value is an Integer; parsing its text back to an int allows the
                // comparison with 2.
                if (Integer.parseInt(animation.getAnimatedValue().toString()) == 2 && !almostFinishedSent) {
                    listener.onAlmostFinished();
                    almostFinishedSent = true;
                }
            }
        });


        progressAnimator = ValueAnimator.ofInt(0, 100);
        progressAnimator.setDuration(restTime * 1000);

        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                progressBar.setProgress(Integer.parseInt(animation.getAnimatedValue().toString()));
            }
        });

        // Only this animator carries start and end callbacks, so it alone decides when the rest
        // begins and finishes for the host.
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onRestStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onRestFinished(skipped);
                // After a skip, the count animator would otherwise keep running and updating the
                // ring text; cancelling it stops those updates once the dialog goes away.
                countdownAnimator.cancel();

                dismissAllowingStateLoss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        progressAnimator.start();
        countdownAnimator.start();

        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // skipped is set before cancel because cancelling leads straight into
                // onAnimationEnd, which reads it.
                skipped = true;
                progressAnimator.cancel();
            }
        });

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // If the ring is still running, the rest is cut short: cancelling it also goes through
        // onAnimationEnd, so the host receives onRestFinished as a skip.
        if (progressAnimator != null) {
            // A skip that is already recorded is kept, and otherwise a fill that is still running
            // counts as cut short.
            skipped = skipped || progressAnimator.isRunning();
            progressAnimator.cancel();
        }
    }

    public interface RestCountdownListener {
        void onRestStarted();
        void onRestFinished(boolean skipped);
        void onAlmostFinished();
    }

}

/*
 * Gives every instance a layout animation that slides children in from the left, each one starting
 * a tenth of the animation's duration after the previous. Only the two-argument constructor
 * exists, which is the one XML inflation calls.
 */
package com.jaldarel.cardioworkout.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose items slide in one after another when the list is laid out.
 */
public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutAnimation(new LayoutAnimationController(
                AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left), 0.1f));
    }
}

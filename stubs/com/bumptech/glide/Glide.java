package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the Glide image loader: with(..).load(res).into(view), with its f() and n() options,
 * shows the drawable resource in the ImageView.
 */
public class Glide {

    private int resourceId;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(Integer resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public Glide f() {
        return this;
    }

    public Glide n() {
        return this;
    }

    public void into(ImageView imageView) {
        // Sets the drawable at once, on the calling thread, whereas Glide normally loads and
        // decodes images in the background.
        imageView.setImageResource(resourceId);
    }
}

/*
 * Animator listener that hides an ImageView once its animation ends.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

class ImageHideListener extends AnimatorListenerAdapter {
    private final ImageView imageView;
    ImageHideListener(ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Clearing the animation and then setting GONE removes the faded icon from layout instead
        // of leaving an invisible view in place.
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
        super.onAnimationEnd(animation);
    }
}

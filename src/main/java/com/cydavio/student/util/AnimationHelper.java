/*
 * Runs alpha and translation animations with NineOldAndroids ObjectAnimator. The fades move alpha
 * between 1 and 0 over 500 ms; slideIn builds one 500 ms translation per view from each view's
 * integer tag and chains them in an AnimatorSet.
 */
package com.cydavio.student.util;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * このクラスの説明<br>
 * [Class]AnimationHelper<br>
 * [Description] : 作成 アニメーション
 */
public class AnimationHelper {
    /**
     * 消える
     */
    public static void fadeOut(View view) {
        ObjectAnimator oa5 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);//由1变0
        oa5.setDuration(500);
        oa5.start();
    }

    /**
     * 出現
     */
    public static void fadeIn(View view) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(500);
        fadeIn.start();
    }

    View[]                  views;
    ObjectAnimator[]        animators;
    public  void slideIn(View... views) {
        if (views == null) {
            return;
        }
        this.views = views;
        animators = new ObjectAnimator[views.length];
        for (int i = 0; i < this.views.length; i++) {
            // Indices that ClickUtils.isEven accepts enter from the screen's right edge and stop
            // the tag's dp to the left; other indices except 3 shift right from 0 by the tag's dp
            // plus 30 px.
            if (ClickUtils.isEven(i)) {
                // Each view's tag must be an Integer, since the cast unboxes it and fails on null
                // or on other types.
                int offset = (int) this.views[i].getTag();

                ObjectAnimator oa6 = ObjectAnimator.ofFloat(this.views[i], "translationX", ScreenUtils.getScreenWidth(this.views[i].getContext()), -ScreenUtils.dpToPx(this.views[i].getContext(), offset));
                oa6.setDuration(500);
                animators[i] = oa6;
            } else if (i == 3) {
                int offset = (int) this.views[i].getTag();
                // Index 3 slides up from the screen height, and its offset is used as raw pixels
                // without dpToPx.
                ObjectAnimator oa6 = ObjectAnimator.ofFloat(this.views[i], "translationY", ScreenUtils.getScreenHeight(this.views[i].getContext()), -offset);
                oa6.setDuration(500);
                animators[i] = oa6;

            } else {
                int offset = (int) this.views[i].getTag();
                ObjectAnimator oa6 = ObjectAnimator.ofFloat(this.views[i], "translationX", 0, ScreenUtils.dpToPx(this.views[i].getContext(), offset) + 30);
                oa6.setDuration(500);
                animators[i] = oa6;
            }
        }
       final AnimatorSet set = new AnimatorSet();
        for (int j = 0; j < animators.length; j++) {
            // Each animator starts after the previous one ends, so four views take 2000 ms in
            // total.
            if (j == 0) set.play(animators[j]);
            else if (j > 0) set.play(animators[j]).after(animators[j - 1]);
        }
        set.start();
    }

}

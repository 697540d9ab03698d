/*
 * Owns at most one ValueAnimator at a time and feeds its values, 0 to 1, to the view's shine
 * position on every frame. The animator repeats without end until stop or release.
 */
package com.zenvavio.workspace.anim;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.zenvavio.workspace.ui.UnlockView;

/**
 * Runs the shine of an UnlockView across its text, over and over.
 */
public class TextAnimator {
    private static final long SHINE_DURATION = 2000L;
    private ValueAnimator animator;

    public void start(final UnlockView view) {
        // Stopping first keeps two animators from driving the same view at once.
        stop(view);
        this.animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        this.animator.setDuration(SHINE_DURATION);
        this.animator.setInterpolator(new LinearInterpolator());
        // Each repeat starts again at 0, so the band jumps back to the left every 2000 ms.
        this.animator.setRepeatCount(ValueAnimator.INFINITE);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setShinePosition((Float) animation.getAnimatedValue());
            }
        });
        this.animator.start();
    }

    /**
     * Stops the shine and moves it off the text.
     */
    public void stop(UnlockView view) {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        if (view != null)
            view.setShinePosition(0.0F);
    }

    public void release() {
        // With no view, nothing is reset; this only cancels the animator, for when the view is
        // gone.
        stop(null);
    }
}

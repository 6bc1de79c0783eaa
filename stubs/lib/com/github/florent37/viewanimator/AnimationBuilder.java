/*
 * Stand-in for ViewAnimator (com.github.florent37.viewanimator.AnimationBuilder), which no registry serves:
 * collects property animations of its views (alpha), a duration and an end callback, and plays them together
 * with android.animation.
 */
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AnimationBuilder {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;
    private AnimationListener.Stop stopListener;

    AnimationBuilder(View... views) {
        this.views = views;
    }

    /** Animates the views' alpha through the given values. */
    public AnimationBuilder alpha(float... alpha) {
        for (View view : views) {
            animators.add(ObjectAnimator.ofFloat(view, View.ALPHA, alpha));
        }
        return this;
    }

    public AnimationBuilder duration(long duration) {
        this.duration = duration;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop stopListener) {
        this.stopListener = stopListener;
        return this;
    }

    public AnimatorSet start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
            }
        });
        set.start();
        return set;
    }
}

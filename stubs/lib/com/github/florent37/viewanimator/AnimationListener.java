/*
 * Stand-in for ViewAnimator (com.github.florent37.viewanimator.AnimationListener), which no registry serves:
 * the callbacks of an animation built with ViewAnimator.
 */
package com.github.florent37.viewanimator;

public interface AnimationListener {

    /** Called when the animation has ended. */
    interface Stop {
        void onStop();
    }
}

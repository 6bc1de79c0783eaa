/*
 * Stand-in for ViewAnimator (com.github.florent37.viewanimator.ViewAnimator), which no registry serves: the
 * entry point that starts an AnimationBuilder on some views.
 */
package com.github.florent37.viewanimator;

import android.view.View;

public class ViewAnimator {

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }
}

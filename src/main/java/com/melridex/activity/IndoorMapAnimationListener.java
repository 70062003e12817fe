/*
 * Animation callback that acts only when the animation ends. It clears the animation from the
 * given view, then swaps which of two views on the outer IndoorMapActivity is visible. With
 * showFirst true, loadingContainer is hidden and closePanelView shown; with it false, the reverse.
 * Start and repeat events are ignored.
 */
package com.melridex.activity;

import android.view.View;
import android.view.animation.Animation;

final class IndoorMapAnimationListener implements Animation.AnimationListener {
    final IndoorMapActivity activity;
    private final boolean showFirst;
    private final View view;

    IndoorMapAnimationListener(IndoorMapActivity outer, View closeView, boolean first) {
        this.activity = outer;
        view = closeView;
        showFirst = first;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {

    }

    public final void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        if(showFirst){
            activity.loadingContainer.setVisibility(View.GONE);
            activity.closePanelView.setVisibility(View.VISIBLE);
        }
        else{
            activity.loadingContainer.setVisibility(View.VISIBLE);
            activity.closePanelView.setVisibility(View.GONE);
        }
    }
}

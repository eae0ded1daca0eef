/*
 * Lets the main activity know an animation has ended by clearing its animating flag; the start and
 * repeat events are ignored.
 */
package gr.dalridex.barometer.activities;

import android.view.animation.Animation;

class MainAnimationListener implements Animation.AnimationListener {
    final ActivityMain main;

    MainAnimationListener(ActivityMain main) {
        this.main = main;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        main.animating = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}

/*
 * Builds translate animations that move a view sideways by fractions of its own width.
 * createSlideSet returns an unstarted set that slides a view in from one width to the left,
 * overshoots, swings back and settles. slideOutDuration builds a single slide to the left, starts
 * it on the given view and sets that view's visibility when it ends; slideOut calls it with 300
 * ms.
 */
package solvira.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {
    /**
     * The three parts run one after another through their start offsets: 0 to 300 ms from -1.0 to
     * +0.1 width, 300 to 350 ms from +0.1 to -0.1, and 350 to 400 ms from -0.1 to 0, so the last
     * part ends at the set's 400 ms. Each offset equals the sum of the earlier durations, so
     * changing one duration means shifting the later offsets.
     */
    public static AnimationSet createSlideSet() {
        // Passing true makes the children share the set's interpolator.
        AnimationSet set = new AnimationSet(true);

        Animation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setDuration(300);
        slideIn.setInterpolator(new DecelerateInterpolator());
        slideIn.setStartOffset(0);

        Animation bounceBack = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.1f,
                Animation.RELATIVE_TO_SELF, -0.1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        bounceBack.setStartOffset(300);
        bounceBack.setInterpolator(new DecelerateInterpolator());
        bounceBack.setDuration(50);

        Animation settle = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        settle.setStartOffset(350);
        settle.setInterpolator(new DecelerateInterpolator());
        settle.setDuration(50);

        set.addAnimation(slideIn);
        set.addAnimation(bounceBack);
        set.addAnimation(settle);
        set.setDuration(400);
        return set;
    }

    /**
     * Uses the default 300 ms slide.
     */
    public static AnimationSet slideOut(final View view, final int visibility) {
        return slideOutDuration(view, visibility, 300);
    }

    public static AnimationSet slideOutDuration(final View view, final int visibility, int duration) {
        AnimationSet set = new AnimationSet(true);
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setStartOffset(0);

        set.addAnimation(anim);
        set.setDuration(duration);

        // With a null view the set is only built and returned, so the caller can start it; no
        // listener is attached in that case.
        if (view != null) {
            // Stops any animation already running on the view, so the slide starts from the view's
            // resting position.
            view.clearAnimation();
            view.startAnimation(set);

            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only after the slide finishes, so the view stays visible
                    // while it moves out; View.GONE then also removes it from layout.
                    view.setVisibility(visibility);
                }
            });
        }

        return set;
    }


}

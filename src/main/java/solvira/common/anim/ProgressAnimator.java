/*
 * Animates a bar behind a TextView's text: a clipped colour drawable replaces the view's
 * background, and a value animator raises its level on each frame.
 */
package solvira.common.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Fills the view's background from the left up to the progress (0-100) in one second.
 */
public class ProgressAnimator {

    public static void start(Context context, TextView view, int progress) {
        final ClipDrawable bar = new ClipDrawable(new ColorDrawable(0x4000c853), Gravity.START, ClipDrawable.HORIZONTAL);
        view.setBackground(bar);
        // ClipDrawable levels run from 0 to 10000, so progress is clamped to 0-100 and multiplied
        // by 100; for example, 45 animates the level from 0 to 4500, which shows 45% of the width.
        ValueAnimator animator = ValueAnimator.ofInt(0, Math.max(0, Math.min(progress, 100)) * 100);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                bar.setLevel((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}

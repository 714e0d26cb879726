/*
 * Gives keypad buttons their press feedback by fading the background drawable's alpha, snapping it
 * back to a resting value, and playing scale-up or scale-down view animations. The resting alpha
 * is computed the same way in resetButtonAlpha and in the fade's end callback. It is 255 for the
 * equal key and the two done keys, and 0 for every other id.
 */
package analytics;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.samsung.android.wear.calculator.R;

public class ButtonAnimations {
    public static void resetButtonAlpha(View buttonView) {
        Drawable background = buttonView.getBackground();
        if (background == null) {
            return;
        }
        // Example: the equal key rests fully opaque at 255, while any other id rests at 0, so its
        // background stays invisible until a fade runs.
        background.setAlpha((buttonView.getId() == R.id.calc_keypad_btn_equal || buttonView.getId() == R.id.converter_keypad_btn_done || buttonView.getId() == R.id.tip_keypad_btn_done) ? 255 : 0);
    }

    public static void animateButtonAlpha(View buttonView, int startAlpha, int endAlpha, long duration, boolean resetAfter) {
        Drawable background = buttonView.getBackground();
        if (background != null) {
            // ObjectAnimator drives the drawable's setAlpha through the "alpha" property name,
            // stepping integers from startAlpha to endAlpha.
            ObjectAnimator animator = ObjectAnimator.ofInt(background, "alpha", startAlpha, endAlpha);
            animator.setDuration(duration);
            // This is the same cubic-bezier curve as the scale animation, with control points
            // (0.33, 0) and (0.4, 1), so fades and scales ease alike.
            animator.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.4f, 1.0f));
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancelled Animator also gets onAnimationEnd after onAnimationCancel, so a
                    // cancelled fade is reset here as well.
                    if (resetAfter) {
                        buttonView.getBackground().setAlpha((buttonView.getId() == R.id.calc_keypad_btn_equal || buttonView.getId() == R.id.converter_keypad_btn_done || buttonView.getId() == R.id.tip_keypad_btn_done) ? 255 : 0);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            animator.start();
        }
    }

    public static void animateButtonScale(Context context, View buttonView, boolean scaleUp) {
        // A null context returns without animating, because the animation resources cannot be
        // loaded without it.
        if (context == null) {
            return;
        }
        Animation animation;
        if (scaleUp) {
            animation = AnimationUtils.loadAnimation(context, R.anim.button_scale_up);
            // Only scale-up keeps its final transform, so the button stays enlarged until a
            // scale-down animation replaces it.
            animation.setFillAfter(true);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.button_scale_down);
        }
        animation.setInterpolator(PathInterpolatorCompat.create(0.33f, 0.0f, 0.4f, 1.0f));
        buttonView.startAnimation(animation);
    }
}

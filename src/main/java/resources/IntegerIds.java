/*
 * Exposes the indicator's integer resource ids, namely angle step, animation duration and delay,
 * fade duration and corner radius, as constants.
 */
package resources;

import com.samsung.android.wear.calculator.R;

public final class IntegerIds {
    public static final int angleStep = R.integer.indicator_angle_step;
    public static final int animDuration = R.integer.indicator_anim_duration;
    public static final int animDelay = R.integer.indicator_anim_delay;
    public static final int fadeDuration = R.integer.indicator_fade_duration;
    public static final int cornerRadius = R.integer.indicator_corner_radius;
}

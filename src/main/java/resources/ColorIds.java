/*
 * Gathers the colour resource ids of the four indicator dot sizes, small to extra-large, under
 * short names.
 */
package resources;

import com.samsung.android.wear.calculator.R;

public final class ColorIds {
    public static final int smallDotColor = R.color.indicator_dot_small;
    public static final int mediumDotColor = R.color.indicator_dot_medium;
    public static final int largeDotColor = R.color.indicator_dot_large;
    public static final int xlargeDotColor = R.color.indicator_dot_xlarge;
}

/*
 * Exposes the indicator margin's dimension resource id as a constant.
 */
package resources;

import com.samsung.android.wear.calculator.R;

public final class DimenIds {
    public static final int indicatorMargin = R.dimen.indicator_margin;
}

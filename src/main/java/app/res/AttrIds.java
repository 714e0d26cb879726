package app.res;

import com.samsung.android.wear.calculator.R;

public final class AttrIds {
    /** CustomButton's styleable: index 0 is its layoutMode. */
    public static final int[] customButtonAttrs = R.styleable.CustomButton;
}

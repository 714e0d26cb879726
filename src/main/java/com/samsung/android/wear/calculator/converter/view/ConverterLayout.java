/*
 * Widens the touch areas of the converter keypad buttons. Whenever onLayout sees a new width or
 * height, it empties the shared MultiTouchDelegate. It then asks TouchAreaUtils.getExpandedRect
 * for an enlarged rectangle for each button in buttonLayout that exists in the layout, wraps each
 * one in a TouchDelegate, and installs the combined delegate on this layout. A layout pass at an
 * unchanged size leaves the delegates as they are.
 */
package com.samsung.android.wear.calculator.converter.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.wear.calculator.R;

import analytics.MultiTouchDelegate;
import analytics.TouchAreaUtils;

public class ConverterLayout extends RelativeLayout {

    /**
     * Created once by the constructor and refilled on each size change; it is the single delegate
     * handed to setTouchDelegate.
     */
    private MultiTouchDelegate touchDelegates;
    /**
     * Starting both at -1 makes the first onLayout with a non-negative size rebuild the delegates.
     */
    private int lastWidth = -1;
    private int lastHeight = -1;

    /**
     * Each row pairs a keypad view id with the value passed to getExpandedRect as its category.
     * Ids not found in the inflated layout are skipped.
     */
    private static final int[][] buttonLayout = new int[][]{
            {R.id.converter_keypad_btn_backspace, 7},
            {R.id.converter_keypad_btn_07, 5},
            {R.id.converter_keypad_btn_08, 9},
            {R.id.converter_keypad_btn_09, 9},
            {R.id.converter_keypad_btn_clear, 7},
            {R.id.converter_keypad_btn_04, 5},
            {R.id.converter_keypad_btn_05, 9},
            {R.id.converter_keypad_btn_06, 9},
            {R.id.converter_keypad_btn_plus_minus, 7},
            {R.id.converter_keypad_btn_01, 5},
            {R.id.converter_keypad_btn_02, 9},
            {R.id.converter_keypad_btn_03, 9},
            {R.id.converter_keypad_btn_done, 7},
            {R.id.converter_keypad_btn_00, 9},
            {R.id.converter_keypad_btn_dot, 9}
    };

    public ConverterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDelegate();
    }

    private void addTouchDelegate(View view, int category, int startMarginSize,
            int topMarginSize, int currentWidth, int currentHeight, int btnMarginStart,
            int btnMarginTop) {
        Rect rect = TouchAreaUtils
                .getExpandedRect(view, category, startMarginSize, topMarginSize, currentWidth,
                        currentHeight, btnMarginStart, btnMarginTop);
        touchDelegates.addDelegate(new TouchDelegate(rect, view));
    }

    private void initDelegate() {
        touchDelegates = new MultiTouchDelegate(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out first, before the buttons are passed to getExpandedRect.
        super.onLayout(changed, l, t, r, b);
        int currentWidth = r - l;
        int currentHeight = b - t;
        // Rebuild the expanded touch areas only when the size changes
        if (currentWidth != lastWidth || currentHeight != lastHeight) {
            // For example, a pass at 360 by 360 after an earlier 360 by 360 skips this block,
            // while a pass at 360 by 400 rebuilds every entry that is found.
            lastWidth = currentWidth;
            lastHeight = currentHeight;
            // Emptied first so rects from the previous size are not kept next to the new ones.
            touchDelegates.clearDelegates();

            int btnMarginStart = getResources()
                    .getDimensionPixelSize(R.dimen.calc_btn_margin_start);
            int btnMarginTop = getResources().getDimensionPixelSize(R.dimen.converter_btn_margin_top);

            for (int idx = 0; idx < buttonLayout.length; ++idx) {
                View view = findViewById(buttonLayout[idx][0]);
                if (view != null) {
                    int btnMarginStartCurrent = btnMarginStart, btnMarginTopCurrent = btnMarginTop;
                    // Backspace alone gets zero button margins; every other found button gets the
                    // two dimension values read above.
                    if (view.getId() == R.id.converter_keypad_btn_backspace) {
                        btnMarginStartCurrent = 0;
                        btnMarginTopCurrent = 0;
                    }
                    int category = buttonLayout[idx][1];
                    addTouchDelegate(view, category, 0, 0, currentWidth, currentHeight,
                            btnMarginStartCurrent, btnMarginTopCurrent);
                }
            }
            setTouchDelegate(touchDelegates);
        }
    }
}

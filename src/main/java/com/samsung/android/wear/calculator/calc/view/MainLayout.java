/*
 * RelativeLayout that widens the tap targets of the calculator's handle and keypad buttons.
 * Whenever its size changes, onLayout clears the shared MultiTouchDelegate, asks TouchAreaUtils
 * for an expanded rect for each listed button that is present, and registers one TouchDelegate per
 * rect. The delegate is created in the constructor, so it exists before the first layout pass uses
 * it.
 */
package com.samsung.android.wear.calculator.calc.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.RelativeLayout;

import com.samsung.android.wear.calculator.R;

import analytics.MultiTouchDelegate;
import analytics.TouchAreaUtils;

public class MainLayout extends RelativeLayout {
    /**
     * Each row pairs a view id with the category number that is passed unchanged to
     * TouchAreaUtils.getExpandedRect.
     */
    private static final int[][] buttonSpecs = {
            {R.id.calc_handle_btn_history, 5},
            {R.id.calc_handle_btn_delete, 7},

            {R.id.calc_keypad_btn_clear, 5},
            {R.id.calc_change_keypad_btn, 9},
            {R.id.calc_keypad_btn_div, 9},
            {R.id.calc_keypad_btn_mul, 7},

            {R.id.calc_keypad_btn_07, 5},
            {R.id.calc_keypad_btn_08, 9},
            {R.id.calc_keypad_btn_09, 9},
            {R.id.calc_keypad_btn_sub, 7},

            {R.id.calc_keypad_btn_04, 5},
            {R.id.calc_keypad_btn_05, 9},
            {R.id.calc_keypad_btn_06, 9},
            {R.id.calc_keypad_btn_add, 7},

            {R.id.calc_keypad_btn_01, 5},
            {R.id.calc_keypad_btn_02, 9},
            {R.id.calc_keypad_btn_03, 9},
            {R.id.calc_keypad_btn_equal, 7},

            {R.id.calc_keypad_btn_00, 9},
            {R.id.calc_keypad_btn_dot, 9}
    };

    /**
     * The -1 sentinels never match a real size, so the first layout always builds the touch areas.
     */
    private int lastHeight = -1;
    private int lastWidth = -1;
    private MultiTouchDelegate touchHelper;

    public MainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchHelper();
    }

    @Override
    protected void onLayout(boolean isChange, int int_l, int int_t, int int_r, int int_b) {
        super.onLayout(isChange, int_l, int_t, int_r, int_b);
        int newWidth = int_r - int_l;
        int newHeight = int_b - int_t;
        // Rebuilding only on a size change keeps the existing delegates across layouts that leave
        // the size unchanged.
        if (newWidth != this.lastWidth || newHeight != this.lastHeight) {
            this.lastWidth = newWidth;
            this.lastHeight = newHeight;
            // Clearing first stops delegates from the previous size from piling up alongside the
            // new ones.
            this.touchHelper.clearDelegates();
            int keypadAreaCenter = getResources().getDimensionPixelSize(R.dimen.calc_btn_margin_start);
            for (int i = 0; i < buttonSpecs.length; i++) {
                int centerSize;
                View v = findViewById(buttonSpecs[i][0]);
                // Ids not found in this layout are skipped, so the table can list buttons that a
                // layout lacks.
                if (v != null) {
                    // The two handle buttons get no extra width; every keypad button gets the
                    // start-margin dimension as extra width.
                    if (v.getId() == R.id.calc_handle_btn_history || v.getId() == R.id.calc_handle_btn_delete) {
                        centerSize = 0;
                    } else {
                        centerSize = keypadAreaCenter;
                    }
                    // The base area runs from the origin to the right edge int_r and down to the
                    // new height, with no extra height.
                    addTouchArea(v, buttonSpecs[i][1], 0, 0, int_r, newHeight, centerSize, 0);
                }
            }
            setTouchDelegate(this.touchHelper);
        }
    }

    private void addTouchArea(View view, int category, int baseLeft, int baseTop, int baseRight, int baseBottom, int extraWidth, int extraHeight) {
        Rect r = TouchAreaUtils.getExpandedRect(view, category, baseLeft, baseTop, baseRight, baseBottom, extraWidth, extraHeight);
        this.touchHelper.addDelegate(new TouchDelegate(r, view));
    }

    private void initTouchHelper() {
        this.touchHelper = new MultiTouchDelegate(this);
    }
}

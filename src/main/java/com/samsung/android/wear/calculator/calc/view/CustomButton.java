/*
 * Button that draws its own label centered inside the canvas clip bounds, shifted lower when a
 * styled attribute asks for it. The constructor reads that attribute into layoutMode once. On each
 * draw, onDraw copies the button's text size, typeface and default text color into its paint, and
 * drawText asks getTextOrigin for the centered baseline. super.onDraw is not called, so the
 * TextView text drawing is replaced by this one.
 */
package com.samsung.android.wear.calculator.calc.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.Button;

import app.res.AttrIds;

public class CustomButton extends Button {
    /**
     * Scratch rect overwritten on every draw, first with the clip bounds and then with the text's
     * own bounds.
     */
    private Rect textBounds;
    private int layoutMode = 0;

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textBounds = new Rect();
        readAttributes(context, attrs);
    }

    private PointF getTextOrigin(Canvas canvas, Paint paint, String text) {
        canvas.getClipBounds(this.textBounds);
        int cHeight = this.textBounds.height();
        int cWidth = this.textBounds.width();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), this.textBounds);
        // Text bounds are measured relative to the baseline, so subtracting left and bottom
        // centers the visible glyph box: clip 100x60 with text width 40, left 2, height 20, bottom
        // 4 gives x = 50 - 20 - 2 = 28 and y = 30 + 10 - 4 = 36.
        float x = (cWidth / 2.0f) - (this.textBounds.width() / 2.0f) - this.textBounds.left;
        float y = (cHeight / 2.0f) + (this.textBounds.height() / 2.0f) - this.textBounds.bottom;
        return new PointF(x, y);
    }

    private void drawText(Canvas canvas, Paint paint, String text) {
        PointF p = getTextOrigin(canvas, paint, text);
        if (this.layoutMode == 1) {
            // Mode 1 moves the baseline to four thirds of the centered y, so 36 becomes 48; every
            // other mode draws at the centered point.
            canvas.drawText(text, p.x, (p.y / 3.0f) + p.y, paint);
            return;
        }
        canvas.drawText(text, p.x, p.y, paint);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray styledAttributes = context.obtainStyledAttributes(attrs, AttrIds.customButtonAttrs, 0, 0);
        try {
            // Reads index 0 of the styled array and falls back to 0 when it is unset; the finally
            // block recycles the array even if the read throws.
            this.layoutMode = styledAttributes.getInt(0, 0);
        } finally {
            styledAttributes.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        Paint paint = getPaint();
        paint.setTextSize(getTextSize());
        paint.setTypeface(getTypeface());
        paint.setColor(getTextColors().getDefaultColor());
        drawText(canvas, paint, text);
    }
}

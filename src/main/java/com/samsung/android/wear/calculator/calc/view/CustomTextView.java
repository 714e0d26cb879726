/*
 * TextView that draws its text centered in the canvas clip bounds instead of letting TextView lay
 * it out. onDraw copies size, typeface and the current state-dependent text color into the paint,
 * then drawText places the text at the origin from getTextOrigin. super.onDraw is not called.
 */
package com.samsung.android.wear.calculator.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {
    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PointF getTextOrigin(Canvas canvas, Paint paint, String text) {
        // A fresh rect on each draw, which first holds the clip bounds and is then overwritten
        // with the text bounds.
        Rect textBounds = new Rect();
        canvas.getClipBounds(textBounds);
        int cHeight = textBounds.height();
        int cWidth = textBounds.width();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting the baseline-relative left and bottom centers the glyph box, so width 80
        // with text width 30 and left 1 gives x = 40 - 15 - 1 = 24.
        float x = (cWidth / 2.0f) - (textBounds.width() / 2.0f) - textBounds.left;
        float y = (cHeight / 2.0f) + (textBounds.height() / 2.0f) - textBounds.bottom;
        return new PointF(x, y);
    }

    private void drawText(Canvas canvas, Paint paint, String text) {
        PointF p = getTextOrigin(canvas, paint, text);
        canvas.drawText(text, p.x, p.y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getText().toString();
        Paint paint = getPaint();
        paint.setTextSize(getTextSize());
        paint.setTypeface(getTypeface());
        paint.setColor(getCurrentTextColor());
        drawText(canvas, paint, text);
    }
}

/*
 * Draws an arc of nineteen rounded bars near the right edge of the display, fanned around the
 * display centre by a fixed angle step. The largest bar sits in the middle and extra-small bars
 * sit at both ends. Each bar is a Dot whose animator value sets how far the bar reaches inward.
 * Every animation frame goes through one shared listener that invalidates the view, so onDraw
 * repaints all bars from their latest values.
 */
package androidx.picker.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import resources.ColorIds;
import resources.DimenIds;
import resources.IntegerIds;

public class SeslwIndicator2 extends View {

    /**
     * Holds one bar's colour and thickness, plus the value its animator last produced. onDraw uses
     * that value as the bar's inward reach, and it starts at zero, so a bar has no width until its
     * animator produces values.
     */
    public static class Dot implements ValueAnimator.AnimatorUpdateListener {

        private final ValueAnimator animator = new ValueAnimator();
        private final int color;
        private final float diameter;
        private Consumer<Float> listener;
        private float animatedValue = 0f;
        /**
         * Bar thickness in pixels, drawn as the bar's height before the canvas is rotated.
         */
        private float length;

        public Dot(float length, float diameter, int color) {
            this.length = length;
            this.color = color;
            this.diameter = diameter;
            animator.setInterpolator(new FastOutSlowInInterpolator());
            animator.addUpdateListener(this);
        }

        public float getLength() {
            return length;
        }

        public float getAnimatedValue() {
            return animatedValue;
        }

        void setListener(Consumer<Float> listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Ignores updates from any other animator, and stores the value before notifying, so
            // the redraw that the listener triggers reads the new value.
            if (animation == animator) {
                float value = (float) animator.getAnimatedValue();
                animatedValue = value;
                if (listener != null) {
                    listener.accept(value);
                }
            }
        }
    }

    interface DotFactory {
        Dot createDot(Context context);
    }

    /**
     * The enum constructor takes diameter before length, while Dot takes length first, and
     * createDot passes them in Dot's order; for example, xsmall gives a Dot of length 2 and
     * diameter 12.
     */
    enum IndicatorSize implements DotFactory {
        xsmall(12, 2, ColorIds.smallDotColor),
        small(16, 3, ColorIds.smallDotColor),
        medium(20, 4, ColorIds.mediumDotColor),
        large(28, 6, ColorIds.largeDotColor),
        xlarge(36, 6, ColorIds.xlargeDotColor);

        final int diameter;
        final int length;
        final int colorRes;

        IndicatorSize(int diameter, int length, int colorRes) {
            this.diameter = diameter;
            this.length = length;
            this.colorRes = colorRes;
        }

        @Override
        public Dot createDot(Context context) {
            return new Dot(length, diameter, ContextCompat.getColor(context, colorRes));
        }
    }

    private final float baseAngle = 90f;
    /**
     * Degrees between neighbouring bars, read from an integer resource.
     */
    private final int angleStep;
    private final int animDuration;
    private final int animDelay;
    private final int fadeDuration;
    private final int cornerRadius;
    private final int screenWidth;
    private final int screenHeight;
    private final ArrayList<Dot> indicators;
    private float margin;
    private Paint paint;
    /**
     * Extra angle in degrees added to the starting angle in onDraw; it is only ever set to zero
     * here.
     */
    private float rotation;

    public SeslwIndicator2(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        angleStep = getResources().getInteger(IntegerIds.angleStep);
        animDuration = getResources().getInteger(IntegerIds.animDuration);
        animDelay = getResources().getInteger(IntegerIds.animDelay);
        fadeDuration = getResources().getInteger(IntegerIds.fadeDuration);
        cornerRadius = getResources().getInteger(IntegerIds.cornerRadius);
        // Drawing coordinates come from the whole display's pixel size, not the view's own bounds,
        // so the arc is placed around the display centre.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        rotation = 0f;
        indicators = new ArrayList<>();
        initIndicators();
    }

    private void initIndicators() {
        // getDimension returns pixels, which onDraw uses directly as an offset.
        margin = getResources().getDimension(DimenIds.indicatorMargin);
        // Six small dots on each side, growing to the largest dot in the middle.
        List<DotFactory> dotProviders = new ArrayList<>();
        // Six, then seven, then six gives 19 dots, and this list order is the drawing order,
        // starting at the first rotated position.
        for (int i = 0; i < 6; i++) {
            dotProviders.add(IndicatorSize.xsmall);
        }
        dotProviders.addAll(Arrays.asList(IndicatorSize.small, IndicatorSize.medium, IndicatorSize.large, IndicatorSize.xlarge, IndicatorSize.large, IndicatorSize.medium, IndicatorSize.small));
        for (int i = 0; i < 6; i++) {
            dotProviders.add(IndicatorSize.xsmall);
        }

        // One listener instance serves every dot, so a frame from any single dot redraws the whole
        // view.
        final Consumer<Float> invalidateListener = new Consumer<Float>() {
            @Override
            public void accept(Float aFloat) {
                invalidate();
            }
        };
        for (DotFactory dotProvider : dotProviders) {
            Dot indicator = dotProvider.createDot(getContext());
            indicator.setListener(invalidateListener);
            indicators.add(indicator);
        }

        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
        requestFocus();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int indicatorCount = indicators.size();
        // Start rotated back by half the dots so the arc is centred.
        canvas.rotate(rotation + (-angleStep * (indicatorCount / 2)), screenWidth / 2.0f, screenHeight / 2.0f);
        for (int i = 0; i < indicatorCount; i++) {
            Dot indicator = indicators.get(i);
            int color = indicator.color;
            paint.setColor(color);
            // The bar runs inward from margin inside the right edge by the animated value; at an
            // animated value of 0, l equals r and nothing visible is drawn.
            float l = screenWidth - indicator.getAnimatedValue() - margin;
            // The bar is centred vertically on the display, so length gives its thickness across
            // the arc.
            float t = screenHeight / 2 - indicator.getLength() / 2.0f;
            float r = screenWidth - margin;
            float b = screenHeight / 2 + indicator.getLength() / 2.0f;
            canvas.drawRoundRect(l, t, r, b, cornerRadius, cornerRadius, paint);
            // Rotations build up on the canvas, so each next bar sits one angleStep further
            // clockwise around the display centre.
            canvas.rotate(angleStep, screenWidth / 2, screenHeight / 2);
        }
    }
}

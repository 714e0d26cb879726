/*
 * Checks library classes the app uses: int ranges and their stepping iterator, copying extras, two
 * throwable suppressors, mapping Kotlin classes to Java classes, the emoji text view helper before
 * and after EmojiCompat is set up, CustomButton's text placement by layout mode, and the
 * indicator's drawing. The drawing tests use Canvas subclasses that record the arguments of draw
 * calls, so results are checked as numbers rather than pixels.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import androidx.emoji2.text.EmojiCompat;
import androidx.picker.widget.SeslwIndicator2;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.calc.view.CustomButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;

import app.emoji.widget.EmojiTextViewHelper;
import app.extras.ExtrasBase;
import app.extras.MutableExtras;
import app.reflect.ClassMappingKt;
import kotlin.jvm.internal.Reflection;
import range.IntProgressionIterator;
import range.IntRange;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyRangesAreEqualAndTheIteratorStepsToLast() {
        // Every range whose start is above its end is empty, and all empty ranges are equal with
        // hash -1, e.g. 1..0 equals 5..2.
        assertEquals(new IntRange(1, 0), new IntRange(5, 2));
        assertEquals(-1, new IntRange(5, 2).hashCode());
        assertNotEquals(new IntRange(1, 3), new IntRange(1, 4));
        // Start 1, end 7, step 3 yields 1, 4 and 7, so the last value is reached exactly and then
        // hasNext is false.
        IntProgressionIterator it = new IntProgressionIterator(1, 7, 3);
        assertEquals(1, it.nextInt());
        assertEquals(4, it.nextInt());
        assertEquals(7, it.nextInt());
        assertFalse(it.hasNext());
        // Start 5 above end 1 with step 1 is empty, so the very first nextInt throws.
        assertThrows(NoSuchElementException.class, new IntProgressionIterator(5, 1, 1)::nextInt);
    }

    @Test
    public void mutableExtrasCopiesItsSource() {
        // An anonymous subclass gives a key instance of its own.
        ExtrasBase.Key<String> key = new ExtrasBase.Key<String>() { };
        MutableExtras source = new MutableExtras();
        source.put(key, "a");
        // The copy's later put must not reach the source, which holds only if the constructor
        // copies the entries rather than sharing them.
        MutableExtras copy = new MutableExtras(source);
        copy.put(key, "b");
        assertEquals("a", source.getExtras().get(key));
        assertEquals("b", copy.getExtras().get(key));
    }

    @Test
    public void bothSuppressorsAddTheSuppressedException() {
        Throwable cause = new RuntimeException("cause");
        Throwable first = new IllegalStateException("first");
        Throwable second = new IllegalArgumentException("second");
        // Both suppressors, from different packages, append to the same cause in call order.
        new app.exceptions.ThrowableSuppressor().addSuppressed(cause, first);
        new app.error.ThrowableSuppressor().addSuppressed(cause, second);
        assertArrayEquals(new Throwable[]{first, second}, cause.getSuppressed());
    }

    @Test
    public void primitiveClassesMapToWrappers() {
        // The Kotlin class of int maps to Integer, while a reference class such as String maps to
        // itself.
        assertEquals(Integer.class, ClassMappingKt.getJavaClass(Reflection.getOrCreateKotlinClass(int.class)));
        assertEquals(String.class, ClassMappingKt.getJavaClass(Reflection.getOrCreateKotlinClass(String.class)));
    }

    @Test
    public void emojiHelperWaitsForEmojiCompatThenAddsFilterAndWrapsMethods() {
        TextView view = new TextView(context);
        InputFilter length = new InputFilter.LengthFilter(10);
        InputFilter[] plain = {length};
        TransformationMethod single = SingleLineTransformationMethod.getInstance();
        // With false and before EmojiCompat is set up, filters and transformation methods come
        // back as the same objects.
        EmojiTextViewHelper waiting = new EmojiTextViewHelper(view, false);
        assertSame(plain, waiting.applyFilters(plain));
        assertSame(single, waiting.transformMethod(single));

        // Installs a configuration whose loader never calls back; the helper only needs an
        // EmojiCompat instance to exist.
        EmojiCompat.reset(new EmojiCompat.Config(callback -> { }) { });
        try {
            InputFilter[] withEmoji = waiting.applyFilters(plain);
            // One emoji filter is added after the existing one; passing an array that already has
            // it returns that array, so the filter is never added twice.
            assertEquals(2, withEmoji.length);
            assertSame(length, withEmoji[0]);
            assertSame(withEmoji, waiting.applyFilters(withEmoji));
            TransformationMethod password = PasswordTransformationMethod.getInstance();
            // A password transformation is left as it is, other methods are wrapped once, and a
            // wrapped method is returned unchanged.
            assertSame(password, waiting.transformMethod(password));
            TransformationMethod wrapped = waiting.transformMethod(single);
            assertNotSame(single, wrapped);
            assertSame(wrapped, waiting.transformMethod(wrapped));

            EmojiTextViewHelper helper = new EmojiTextViewHelper(view, true);
            view.setFilters(withEmoji);
            view.setTransformationMethod(wrapped);
            // Disabling removes the emoji filter and unwraps the transformation, giving back
            // filters equal to the plain array and the original method.
            helper.setEnabledInternal(false);
            assertArrayEquals(plain, view.getFilters());
            assertSame(single, view.getTransformationMethod());
        } finally {
            // Clearing the global EmojiCompat in finally keeps it from affecting other tests.
            EmojiCompat.reset((EmojiCompat) null);
        }
    }

    @Test
    public void customButtonReadsItsLayoutModeAndDrawsTextLower() {
        // With no attributes the default layout mode applies; layoutMode 1 must draw text at four
        // thirds of the default y, and the default must be non-zero for the ratio to mean
        // anything.
        float centred = drawnTextY(new CustomButton(context, Robolectric.buildAttributeSet().build()));
        float lower = drawnTextY(new CustomButton(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.layoutMode, "1").build()));
        assertNotEquals(0f, centred, 0.01f);
        assertEquals(centred * 4 / 3, lower, 0.01f);
    }

    /**
     * Returns the y of the last drawText call made while the button draws onto a 90 by 90 canvas.
     */
    private static float drawnTextY(CustomButton button) {
        button.setText("7");
        float[] y = new float[1];
        button.draw(new Canvas(Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean getClipBounds(Rect bounds) {
                // Legacy graphics keep no clip: report the button's area lower in the window.
                bounds.set(0, 20, 90, 80);
                return true;
            }

            @Override
            public void drawText(String text, float x, float textY, Paint paint) {
                y[0] = textY;
            }
        });
        return y[0];
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void indicatorIsBuiltFromItsResourcesAndDrawn() {
        // The indicator is built only from resources and default attributes, on a square canvas as
        // wide as the xhdpi display.
        SeslwIndicator2 indicator = new SeslwIndicator2(context, Robolectric.buildAttributeSet().build());
        int width = context.getResources().getDisplayMetrics().widthPixels;
        List<float[]> bars = new ArrayList<>();
        List<Float> turns = new ArrayList<>();
        List<Integer> colours = new ArrayList<>();
        indicator.draw(new Canvas(Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRoundRect(float l, float t, float r, float b, float rx, float ry, Paint paint) {
                // Each rounded bar is recorded as top, right, bottom and corner radius, with its
                // paint colour; these calls draw nothing.
                bars.add(new float[]{t, r, b, rx});
                colours.add(paint.getColor());
            }

            @Override
            public void rotate(float degrees) {
                // Rotation angles are recorded in call order.
                turns.add(degrees);
            }
        });
        // 19 bars are drawn, and the first two rotation calls are -27 and 3 degrees.
        assertEquals(19, bars.size());
        assertEquals(Arrays.asList(-27f, 3f), turns.subList(0, 2));
        // Index 9 is the middle of the 19 bars: it is 6 px tall, ends 12 px before the right edge,
        // has corner radius 3 and the extra-large colour, while bar 0 at the end has the small
        // colour.
        float[] middle = bars.get(9);
        assertEquals(6f, middle[2] - middle[0], 0.01f);
        // The 6dp margin is 12 pixels at this density.
        assertEquals(width - 12f, middle[1], 0.01f);
        assertEquals(3f, middle[3], 0.01f);
        assertEquals(context.getColor(R.color.indicator_dot_xlarge), (int) colours.get(9));
        assertEquals(context.getColor(R.color.indicator_dot_small), (int) colours.get(0));
    }
}

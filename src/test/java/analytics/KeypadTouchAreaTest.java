/*
 * Checks under Robolectric that a tap landing beside a keypad key still reaches that key. In the
 * calculator the tap lands in the margin left of the 4 key, once as laid out and once after the
 * layout is widened and padded by one key pitch; in the unit converter it lands in the gap above
 * the 2 key. Each tap is judged by the formula field's text, which grows by one digit per accepted
 * key.
 */
package analytics;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.converter.controller.UnitConverterInputActivity;
import com.samsung.android.wear.calculator.main.CalculatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static app.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeypadTouchAreaTest {

    /** A finger's tap on the layout at (x, y) of its own coordinates. */
    private static void touch(ViewGroup layout, float x, float y) {
        // Events go to the parent layout rather than the key, so the layout's handling of points
        // outside its children is what is tested; the two events are 10 ms apart at the same
        // point.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click handling the touch posted before the text is read.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void touchBesideAKeyReachesItAndAreasFollowTheLayoutSize() {
        Activity calculator = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        View four = calculator.findViewById(R.id.calc_keypad_btn_04);
        ViewGroup main = (ViewGroup) four.getParent();
        // In the margin before 4.
        touch(main, four.getLeft() - 2, four.getTop() + 1);
        // The formula starts empty, so one accepted tap gives exactly "4".
        assertEquals("4", text(calculator, R.id.calc_edt_formula));

        // Grown and shifted by one key: 4 now stands where 5 stood, and the areas are rebuilt.
        int pitch = calculator.findViewById(R.id.calc_keypad_btn_05).getLeft() - four.getLeft();
        // Padding shifts every key right by one pitch while the width grows by the same amount, so
        // keys keep their size.
        main.setPadding(pitch, 0, 0, 0);
        main.measure(makeMeasureSpec(main.getWidth() + pitch, EXACTLY), makeMeasureSpec(main.getHeight(), EXACTLY));
        main.layout(main.getLeft(), main.getTop(), main.getRight() + pitch, main.getBottom());
        // four.getLeft() is read after the new layout, so the point follows the moved key, and
        // "44" shows the tap still reached 4.
        touch(main, four.getLeft() - 2, four.getTop() + 1);
        assertEquals("44", text(calculator, R.id.calc_edt_formula));

        Intent entry = new Intent(RuntimeEnvironment.getApplication(), UnitConverterInputActivity.class)
                .putExtra("input_number", "").putExtra("unit_index", 2);
        Activity converter = Robolectric.buildActivity(UnitConverterInputActivity.class, entry).setup().get();
        View two = converter.findViewById(R.id.converter_keypad_btn_02);
        // Just above the middle of 2, in the gap between its row and the row of 5.
        touch((ViewGroup) two.getParent(), two.getLeft() + two.getWidth() / 2, two.getTop() - 1);
        assertEquals("2", text(converter, R.id.converter_edt_formula));
    }
}

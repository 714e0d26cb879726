// Stand-in for the watch number picker widget of the same name, which no registry serves. It is
// the platform NumberPicker with the picker's own listener and formatter types, sizes in dp, and a
// unit text shown beside the selected value.
package androidx.picker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.NumberPicker;
import android.widget.TextView;

public class SeslwNumberPicker extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(SeslwNumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String format(int value);
    }

    private final TextView unitView;

    public SeslwNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        unitView = new TextView(context);
        unitView.setGravity(Gravity.CENTER_VERTICAL);
        unitView.setTextColor(((TextView) getChildAt(0)).getTextColors());
        addView(unitView);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        super.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(SeslwNumberPicker.this, oldVal, newVal);
            }
        });
    }

    public void setFormatter(final Formatter formatter) {
        super.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return formatter.format(value);
            }
        });
    }

    /** Size of the values, in dp. */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics()));
    }

    /** Size of the unit text, in dp. */
    public void setTitleTextSize(float size) {
        unitView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /** Sets the unit shown beside the selected value; callers pass false for the flag. */
    public void setUnitText(String unit, boolean flag) {
        unitView.setText(unit);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The value sits centred; the unit follows it on the right, on the same middle line.
        TextView value = (TextView) getChildAt(0);
        int unitLeft = (right - left + (int) value.getPaint().measureText(value.getText().toString())) / 2
                + (int) value.getPaint().getTextSize() / 4;
        int unitTop = (bottom - top - unitView.getMeasuredHeight()) / 2;
        unitView.layout(unitLeft, unitTop, unitLeft + unitView.getMeasuredWidth(), unitTop + unitView.getMeasuredHeight());
    }
}

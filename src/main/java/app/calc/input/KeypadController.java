/*
 * Drives the calculator keypad by binding every view listed in KEYS to this controller for click,
 * hover and touch. A click becomes one DrawerSource call: onEqual for equals, clearData for clear,
 * or setData with the key's text. The change key instead toggles between two keypad pages, whose
 * state lives in LocaleSettings rather than in this object. On page 2 the four operator entries
 * (LabeledEntry) send their second-page text, and updateOperatorLabels swaps their labels, text
 * sizes and descriptions to match. Touch events animate scale, typeface and press alpha. The
 * accessibility delegate announces each click, adding the current result for equals. KEYS is
 * static and is rewritten in place, so every instance shares its text-size and decimal-text
 * changes.
 */
package app.calc.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.widget.Button;

import com.samsung.android.wear.calculator.R;

import app.history.BaseEntry;
import app.history.LabeledEntry;
import analytics.ButtonAnimations;
import analytics.EventLogger;
import analytics.LocaleSettings;
import analytics.SystemTrace;

public class KeypadController implements View.OnClickListener, View.OnHoverListener, View.OnTouchListener {
    private DrawerSource listener;
    private Context context;
    /**
     * Position matters: updateOperatorLabels and refreshDecimalKey address entries by index (11
     * dot, 12 div, 13 mul, 14 sub, 15 add), so reordering or inserting entries breaks them. Clear,
     * equals and change carry empty text because handleKey handles them by id before any text
     * lookup.
     */
    public static final BaseEntry[] KEYS = new BaseEntry[]{
            new BaseEntry(R.id.calc_keypad_btn_clear, R.dimen.calc_btn_text_size_clear, ""),
            new BaseEntry(R.id.calc_keypad_btn_07, R.dimen.calc_btn_text_size_number, "7"),
            new BaseEntry(R.id.calc_keypad_btn_08, R.dimen.calc_btn_text_size_number, "8"),
            new BaseEntry(R.id.calc_keypad_btn_09, R.dimen.calc_btn_text_size_number, "9"),
            new BaseEntry(R.id.calc_keypad_btn_04, R.dimen.calc_btn_text_size_number, "4"),
            new BaseEntry(R.id.calc_keypad_btn_05, R.dimen.calc_btn_text_size_number, "5"),
            new BaseEntry(R.id.calc_keypad_btn_06, R.dimen.calc_btn_text_size_number, "6"),
            new BaseEntry(R.id.calc_keypad_btn_01, R.dimen.calc_btn_text_size_number, "1"),
            new BaseEntry(R.id.calc_keypad_btn_02, R.dimen.calc_btn_text_size_number, "2"),
            new BaseEntry(R.id.calc_keypad_btn_03, R.dimen.calc_btn_text_size_number, "3"),
            new BaseEntry(R.id.calc_keypad_btn_00, R.dimen.calc_btn_text_size_zero, "0"),
            new BaseEntry(R.id.calc_keypad_btn_dot, R.dimen.calc_btn_text_size_number, "."),
            new LabeledEntry(R.id.calc_keypad_btn_div, R.dimen.calc_btn_text_size_div, "÷", "("),
            new LabeledEntry(R.id.calc_keypad_btn_mul, R.dimen.calc_btn_text_size_mul, "×", "%"),
            new LabeledEntry(R.id.calc_keypad_btn_sub, R.dimen.calc_btn_text_size_sub, "−", "(−"),
            new LabeledEntry(R.id.calc_keypad_btn_add, R.dimen.calc_btn_text_size_add, "+", "√("),
            new BaseEntry(R.id.calc_keypad_btn_equal, R.dimen.calc_btn_text_size_equal, ""),
            new BaseEntry(R.id.calc_change_keypad_btn, R.dimen.calc_btn_text_size_change, ""),
    };
    /**
     * Read only by animationListener: when false, keys are shown as an animation starts; when
     * true, they are hidden only once it ends, so the keys stay visible while hiding animates.
     */
    private boolean keypadHidden = false;
    /**
     * Medium is applied while a button is pressed and regular at rest; setupKeys starts every
     * button on regular.
     */
    Typeface mediumTypeface = Typeface.create("sec-medium", Typeface.NORMAL);
    Typeface regularTypeface = Typeface.create("sec", Typeface.NORMAL);
    private final View.AccessibilityDelegate accessDelegate = new View.AccessibilityDelegate() {
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, context.getResources().getString(R.string.select)));
            info.setClassName(ViewGroup.class.getName());
        }

        // On a click event, equals announces its description followed by listener.getData(), so a
        // listener must be set; clear announces a fixed cleared string, and any other key its own
        // description.
        public void sendAccessibilityEvent(View view, int eventType) {
            super.sendAccessibilityEvent(view, eventType);
            if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                CharSequence description;
                if (view.getId() == R.id.calc_keypad_btn_equal) {
                    String result = listener.getData();
                    description = view.getContentDescription() + " " + result;
                } else if (view.getId() == R.id.calc_keypad_btn_clear) {
                    description = context.getResources().getString(R.string.talkback_string_cleared);
                } else {
                    description = view.getContentDescription();
                }
                view.announceForAccessibility(description);
            }
        }
    };
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (keypadHidden) {
                updateKeyVisibility();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}

        @Override
        public void onAnimationStart(Animation animation) {
            if (!keypadHidden) {
                updateKeyVisibility();
            }
        }
    };

    /**
     * Resets the shared page flag to page 1 before setupKeys, so the change key's description is
     * formatted for page 1 of 2 and operator keys send their first-page text.
     */
    public KeypadController(Context context) {
        this.context = context;
        LocaleSettings.setFirstKeypadPage(true);
        setupKeys();
    }

    private String getStringRes(int id) {
        return context.getResources().getString(id);
    }

    /**
     * Ids with no view are skipped; each found key gets this controller as click, hover and touch
     * listener, the regular typeface, the accessibility delegate and a reset press alpha.
     */
    private void setupKeys() {
        SystemTrace.beginSection("KeypadCtr.initControl");
        if (context == null) {
            return;
        }

        for (BaseEntry key : KEYS) {
            View keyView = ((Activity) context).findViewById(key.getViewId());
            if (keyView != null) {
                keyView.setOnClickListener(this);
                keyView.setOnHoverListener(this);
                keyView.setOnTouchListener(this);

                if (keyView instanceof Button) {
                    ((Button) keyView).setTypeface(regularTypeface);
                }

                if (key.getViewId() == R.id.calc_change_keypad_btn) {
                    // Formatted with the current page (1 or 2) and the page count 2.
                    String base = context.getResources().getString(R.string.button_change_description,
                            LocaleSettings.isFirstKeypadPage() ? 1 : 2, 2);
                    keyView.setContentDescription(base);
                }

                keyView.setAccessibilityDelegate(this.accessDelegate);
                ButtonAnimations.resetButtonAlpha(keyView);
            }
        }

        SystemTrace.endSection();
    }

    /**
     * Equals, clear and change are dispatched by id. Any other id is looked up linearly in KEYS,
     * and its text is sent through setData. For example, tapping mul sends "×" on page 1 and "%"
     * on page 2. An id not in KEYS sends an empty string. onEqual and clearData rely on onClick
     * having checked that a listener is set.
     */
    private void handleKey(int id) {
        EventLogger.logButtonEvent(id);
        if (id == R.id.calc_keypad_btn_equal) {
            listener.onEqual();
        } else if (id == R.id.calc_keypad_btn_clear) {
            listener.clearData();
        } else {
            if (id == R.id.calc_change_keypad_btn) {
                // Flips the shared page flag before relabelling, because updateOperatorLabels
                // reads the new page; nothing is sent to the listener.
                LocaleSettings.setFirstKeypadPage(!LocaleSettings.isFirstKeypadPage());
                updateOperatorLabels();
                return;
            }

            StringBuilder sb = new StringBuilder();
            for (BaseEntry key : KEYS) {
                // On page 2, operator keys send their second-page text instead of their text. For
                // example, mul sends "%" rather than "×".
                boolean dualMode = !LocaleSettings.isFirstKeypadPage() && key instanceof LabeledEntry;
                boolean found = key.getViewId() == id;

                if (found) {
                    String entryKey = dualMode ? ((LabeledEntry) key).getSecondPageText() : key.getText();
                    sb.append(entryKey);
                    break;
                }
            }

            if (listener != null) {
                listener.setData(sb.toString());
            }
        }
    }

    /**
     * Requires all five views to exist as Buttons. Each operator's pixel text size is applied to
     * the view and its size resource recorded in the matching KEYS entry, so the shared table
     * tracks the visible page.
     */
    private void updateOperatorLabels() {
        Button changeKeypadBtn = ((Activity) context).findViewById(R.id.calc_change_keypad_btn);
        Button addKeypadBtn = ((Activity) context).findViewById(R.id.calc_keypad_btn_add);
        Button subKeypadBtn = ((Activity) context).findViewById(R.id.calc_keypad_btn_sub);
        Button mulKeypadBtn = ((Activity) context).findViewById(R.id.calc_keypad_btn_mul);
        Button divKeypadBtn = ((Activity) context).findViewById(R.id.calc_keypad_btn_div);

        if (LocaleSettings.isFirstKeypadPage()) {
            divKeypadBtn.setText(context.getString(R.string.unicode_div));
            // The dimension is applied as raw pixels.
            divKeypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.calc_btn_text_size_div));
            KEYS[12].setTextSizeRes(R.dimen.calc_btn_text_size_div);
            divKeypadBtn.setContentDescription(getStringRes(R.string.description_div));

            mulKeypadBtn.setText(context.getString(R.string.unicode_mul));
            mulKeypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.calc_btn_text_size_mul));
            KEYS[13].setTextSizeRes(R.dimen.calc_btn_text_size_mul);
            mulKeypadBtn.setContentDescription(getStringRes(R.string.description_mul));

            subKeypadBtn.setText(context.getString(R.string.unicode_sub));
            subKeypadBtn.setContentDescription(getStringRes(R.string.description_sub));
            subKeypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.calc_btn_text_size_sub));
            KEYS[14].setTextSizeRes(R.dimen.calc_btn_text_size_sub);

            addKeypadBtn.setText(context.getString(R.string.unicode_add));
            addKeypadBtn.setContentDescription(getStringRes(R.string.description_add));
            addKeypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.calc_btn_text_size_add));
            KEYS[15].setTextSizeRes(R.dimen.calc_btn_text_size_add);

            changeKeypadBtn.setText("1/2");
            changeKeypadBtn.setContentDescription(context.getResources().getString(R.string.button_change_description, 1, 2));
        } else {
            divKeypadBtn.setText(context.getString(R.string.unicode_parenthesis));
            divKeypadBtn.setContentDescription(getStringRes(R.string.description_parenthesis));
            divKeypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.calc_btn_text_size_parenthesis));
            KEYS[12].setTextSizeRes(R.dimen.calc_btn_text_size_parenthesis);

            mulKeypadBtn.setText(context.getString(R.string.unicode_percentage));
            mulKeypadBtn.setContentDescription(getStringRes(R.string.description_percentage));
            mulKeypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.calc_btn_text_size_percent));
            KEYS[13].setTextSizeRes(R.dimen.calc_btn_text_size_percent);

            subKeypadBtn.setText(context.getString(R.string.unicode_plusminus_2));
            subKeypadBtn.setContentDescription(getStringRes(R.string.description_plusminus));
            subKeypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.calc_btn_text_size_plusminus));
            KEYS[14].setTextSizeRes(R.dimen.calc_btn_text_size_plusminus);

            addKeypadBtn.setText(context.getString(R.string.hero_unicode_root));
            addKeypadBtn.setContentDescription(getStringRes(R.string.description_root));
            addKeypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.calc_btn_text_size_root));
            KEYS[15].setTextSizeRes(R.dimen.calc_btn_text_size_root);

            changeKeypadBtn.setText("2/2");
            changeKeypadBtn.setContentDescription(context.getResources().getString(R.string.button_change_description, 2, 2));
        }
    }

    /**
     * INVISIBLE keeps each key's layout space. The lookup result is used without a check, so every
     * id in KEYS must exist in the activity.
     */
    private void updateKeyVisibility() {
        int visibility = keypadHidden ? View.INVISIBLE : View.VISIBLE;
        for (BaseEntry key : KEYS) {
            ((Activity) context).findViewById(key.getViewId()).setVisibility(visibility);
        }
    }

    /**
     * After this, onClick returns early because context is null; the views themselves keep this
     * controller as their listener.
     */
    public void release() {
        if (context != null) {
            context = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    public void setListener(DrawerSource listener) {
        this.listener = listener;
    }

    /**
     * Updates both the dot button's label and KEYS[11], so a tap on dot sends the locale's
     * separator; a comma separator makes the key send ",".
     */
    public void refreshDecimalKey() {
        BaseEntry key = KEYS[11];
        String sep = String.valueOf(LocaleSettings.getDecimalSeparator());
        ((Button) ((Activity) context).findViewById(R.id.calc_keypad_btn_dot)).setText(sep);
        key.setText(sep);
    }

    public void onClick(View v) {
        // Guards every later use of context and listener in handleKey.
        if (context == null || listener == null) {
            Log.d("KeypadController", "onClick : mContext = null | mKeyPadEventListener = null ");
            return;
        }

        handleKey(v.getId());
    }

    public boolean onHover(View v, MotionEvent event) {
        // Not consuming hover lets the view's default hover handling run.
        return false;
    }

    /**
     * Only Buttons animate. Equals dims 255→155 on press and returns on release, while other keys
     * fade a highlight 0→255 in and 255→0 out. A press takes 500 ms and a release 700 ms, with
     * reset requested only on release. Returning false lets the click still be delivered.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof Button) {
            int fromAlpha;
            int toAlpha;
            boolean reset;
            long duration;

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Haptic and scale-up fire on touch down, so feedback precedes the click that
                // arrives on release.
                LocaleSettings.performHaptic(v, HapticFeedbackConstants.VIRTUAL_KEY);
                ButtonAnimations.animateButtonScale(context, v, true);
                ((Button) v).setTypeface(mediumTypeface);

                if (v.getId() == R.id.calc_keypad_btn_equal) {
                    fromAlpha = 255;
                    toAlpha = 155;
                } else {
                    fromAlpha = 0;
                    toAlpha = 255;
                }

                reset = false;
                duration = 500L;
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                ButtonAnimations.animateButtonScale(context, v, false);
                ((Button) v).setTypeface(regularTypeface);

                if (v.getId() == R.id.calc_keypad_btn_equal) {
                    fromAlpha = 155;
                    toAlpha = 255;
                } else {
                    fromAlpha = 255;
                    toAlpha = 0;
                }

                reset = true;
                duration = 700L;
            } else {
                return false;
            }

            ButtonAnimations.animateButtonAlpha(v, fromAlpha, toAlpha, duration, reset);
        }
        return false;
    }
}

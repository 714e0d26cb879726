package keypad;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import app.toast.MessageSink;
import analytics.ButtonAnimations;
import analytics.LocaleSettings;

/**
 * Binds a number keypad's keys to a MessageSink. The id set lists the keys by key code: digits 0
 * to 9 at their own index, then DOT, BACKSPACE, CLEAR, DONE and, where the keypad has one,
 * PLUS_MINUS.
 */
abstract class KeypadBase implements View.OnClickListener, View.OnTouchListener {
    static final int DOT = 10;
    static final int BACKSPACE = 11;
    static final int CLEAR = 12;
    static final int DONE = 13;
    static final int PLUS_MINUS = 14;

    private final int[] ids;
    private Activity activity;
    private MessageSink sink;

    KeypadBase(Activity activity, MessageSink sink, int[] ids) {
        this.activity = activity;
        this.sink = sink;
        this.ids = ids;
        for (int id : ids) {
            View key = activity.findViewById(id);
            if (key != null) {
                key.setOnClickListener(this);
                key.setOnTouchListener(this);
                ButtonAnimations.resetButtonAlpha(key);
            }
        }
    }

    /**
     * Called with the id of every key pressed, before the key acts.
     */
    void onKey(int id) {
    }

    @Override
    public void onClick(View view) {
        // Keys are dropped after release.
        if (sink == null) {
            return;
        }
        int id = view.getId();
        onKey(id);
        int key = 0;
        while (key < ids.length && ids[key] != id) {
            key++;
        }
        if (key < DOT) {
            sink.setMessage(String.valueOf(key));
        } else if (key == DOT) {
            sink.setMessage(String.valueOf(LocaleSettings.getDecimalSeparator()));
        } else if (key == BACKSPACE) {
            sink.getMessage();
        } else if (key == CLEAR) {
            sink.dismiss();
        } else if (key == DONE) {
            sink.hide();
        } else if (key == PLUS_MINUS) {
            // The engine toggles the sign of the number at the cursor.
            sink.setMessage("(\u2212");
        }
    }

    /**
     * Animates keys as the calculator's keypad does: the done key dims from 255 to 155 while
     * pressed, other keys fade in from 0 to 255 and back. Returns false so the click still fires.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        boolean down = action == MotionEvent.ACTION_DOWN;
        if (down || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int rest = view.getId() == ids[DONE] ? 255 : 0;
            int pressed = view.getId() == ids[DONE] ? 155 : 255;
            ButtonAnimations.animateButtonScale(view.getContext(), view, down);
            ButtonAnimations.animateButtonAlpha(view, down ? rest : pressed, down ? pressed : rest, down ? 500L : 700L, !down);
        }
        return false;
    }

    void setKeyEnabled(int key, boolean enabled) {
        View view = activity != null ? activity.findViewById(ids[key]) : null;
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void release() {
        if (activity != null) {
            for (int id : ids) {
                View key = activity.findViewById(id);
                if (key != null) {
                    key.setOnClickListener(null);
                }
            }
        }
        activity = null;
        sink = null;
    }
}

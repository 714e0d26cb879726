/*
 * Wires the delete and history handle buttons to an OpenStateCallback. A tap on delete asks the
 * callback to delete at the cursor, and a tap on history asks it to show history. Touch events
 * fade each button's pressed highlight in and out. A long press on delete sets autoRepeat and
 * posts message 0 to the nested EventHandler, which deletes once, reposts itself every 50 ms, and
 * stops once autoRepeat is cleared by touch up, cancel or disabling delete. release() drops the
 * context, the delete button's listeners, queued messages and the callback.
 */
package app.calc.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.samsung.android.wear.calculator.R;

import java.lang.ref.WeakReference;

import analytics.ButtonAnimations;
import analytics.EventLogger;
import analytics.LocaleSettings;
import analytics.SystemTrace;

public class HandleButtonsController implements View.OnClickListener, View.OnTouchListener, View.OnKeyListener, View.OnLongClickListener {
    private Context context;
    private OpenStateCallback handleListener;
    /**
     * Built in the field initializer, so the repeat loop's handler exists before initControl runs;
     * it refers back to this controller only weakly.
     */
    private EventHandler handler = new EventHandler(this);
    private ImageView deleteButton;
    private ImageView historyButton;
    private boolean autoRepeat = false;
    private boolean deletePending = false;
    /**
     * Shared by both handle buttons: it reports each one as a ViewGroup offering a click action
     * with no label.
     */
    private final View.AccessibilityDelegate accessDelegate = new View.AccessibilityDelegate() {
        public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo info) {
            super.onInitializeAccessibilityNodeInfo(view, info);
            info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, null));
            info.setClassName(ViewGroup.class.getName());
        }
    };

    public HandleButtonsController(Context context) {
        this.context = context;
        initControl();
    }

    /**
     * A missing view is skipped. Only delete gets a long-click listener, so only holding delete
     * starts auto-repeat. The background alpha is zeroed so the pressed highlight starts invisible
     * until onTouch fades it in.
     */
    private void setupButton(ImageView button) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(this);
        button.setOnTouchListener(this);
        if (button.getId() == R.id.calc_handle_btn_delete) {
            button.setOnLongClickListener(this);
        }
        button.setAccessibilityDelegate(accessDelegate);
        Drawable bg = button.getBackground();
        if (bg != null) {
            bg.setAlpha(0);
        }
    }

    private void initControl() {
        SystemTrace.beginSection("HandleButtonsCtr.initControl");
        if (context == null) {
            return;
        }

        // Both lookups cast the context to Activity, so the controller must be built with an
        // Activity context.
        deleteButton = ((Activity) context).findViewById(R.id.calc_handle_btn_delete);
        historyButton = ((Activity) context).findViewById(R.id.calc_handle_btn_history);
        setupButton(deleteButton);
        setupButton(historyButton);

        SystemTrace.endSection();
    }

    /**
     * Deletes at the cursor through the listener; true only when a listener is set and deleted
     * something.
     */
    private boolean deleteAtCursor() {
        return handleListener != null && handleListener.deleteAtCursor();
    }

    /**
     * Consumes back only while deletePending is true, routing it to showHistory; otherwise it
     * returns false so the caller handles back itself.
     */
    public boolean handleBack() {
        if (deletePending) {
            showHistory(false);
            return true;
        }
        return false;
    }

    public void release() {
        if (context != null) {
            context = null;
        }

        if (deleteButton != null) {
            deleteButton.setOnClickListener(null);
            deleteButton.setOnTouchListener(null);
            deleteButton.setOnFocusChangeListener(null);
            deleteButton.setOnLongClickListener(null);
            deleteButton = null;
        }

        if (handler != null) {
            // A queued repeat tick would find context and handler gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (handleListener != null) {
            handleListener = null;
        }
    }

    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
    }

    public void setListener(OpenStateCallback listener) {
        this.handleListener = listener;
    }

    /**
     * Dereferences deleteButton directly, so it is only valid after initControl found the button
     * and before release(). Disabling dims the button to 0.4 alpha and fades out a running press
     * highlight. It also clears autoRepeat, so the next queued repeat tick stops.
     */
    public void setDeleteEnabled(boolean enabled) {
        if (enabled) {
            deleteButton.setAlpha(1f);
            deleteButton.setEnabled(true);
        } else {
            deleteButton.setAlpha(0.4f);
            if (autoRepeat) {
                ButtonAnimations.animateButtonAlpha(deleteButton, 255, 0, 300L, true);
                setAutoRepeat(false);
            }
            deleteButton.setEnabled(false);
            setAutoRepeat(false);
        }
        deleteButton.setFocusable(enabled);
    }

    public void setHistoryEnabled(boolean enabled) {
        if (historyButton == null) {
            return;
        }

        // Disabled history is drawn at 40% opacity and also made unfocusable and unclickable.
        float alpha = enabled ? 1.0f : 0.4f;
        historyButton.setFocusable(enabled);
        historyButton.setAlpha(alpha);
        historyButton.setEnabled(enabled);
        historyButton.setClickable(enabled);
    }

    public void showHistory(boolean hover) {
        if (handleListener != null) {
            // Passes the deletePending flag to the callback; does nothing when no listener is set.
            handleListener.showHistory(deletePending);
        }
    }

    public void onClick(View v) {
        EventLogger.logButtonEvent(v.getId());
        // Matches by view id after logging every click; delete plays a virtual-key haptic and
        // deletes once, ignoring whether anything was removed.
        if (deleteButton != null && v.getId() == deleteButton.getId()) { // Handle delete
            LocaleSettings.performHaptic(v, HapticFeedbackConstants.VIRTUAL_KEY);
            deleteAtCursor();
        } else if (historyButton != null && v.getId() == historyButton.getId()) { // Handle History
            showHistory(false);
        }
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returning true consumes the long press, so no extra click fires on release. The first repeat
     * tick comes 50 ms later.
     */
    public boolean onLongClick(View v) {
        setAutoRepeat(true);
        handler.sendEmptyMessageDelayed(0, 50);
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int fromAlpha, toAlpha;
        long duration;
        boolean updateDrawable;

        // Up or cancel fades the highlight 255→0 over 300 ms and clears autoRepeat, which ends a
        // long-press repeat loop. Down fades it in 0→255 over 50 ms. Returning false leaves click
        // and long-click detection running.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setAutoRepeat(false);
            fromAlpha = 255; toAlpha = 0; duration = 300L; updateDrawable = true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fromAlpha = 0; toAlpha = 255; duration = 50L; updateDrawable = false;
        } else {
            return false;
        }

        ButtonAnimations.animateButtonAlpha(view, fromAlpha, toAlpha, duration, updateDrawable);
        return false;
    }

    // Repeats the delete action while the delete button is held down.
    static class EventHandler extends Handler {
        /**
         * Weak, so queued messages don't keep a released controller alive; a cleared reference
         * just logs and drops the tick.
         */
        WeakReference<HandleButtonsController> controllerRef = null;

        EventHandler(HandleButtonsController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        public void handleMessage(Message message) {
            HandleButtonsController controller = controllerRef.get();
            if (controller == null) {
                Log.e("HandleButtonsController", "EventHandler is NULL.");
                return;
            }

            ImageView handleBtn = ((Activity) controller.context).findViewById(R.id.calc_handle_btn_delete);
            if (message.what == 0) {
                // Returning without reposting is what ends the repeat loop.
                if (!controller.autoRepeat) {
                    return;
                }

                boolean deleted = controller.deleteAtCursor();
                // Reposts before the haptic, so at 50 ms per tick a held button deletes about 20
                // times a second; the haptic fires only when a delete actually removed something.
                controller.handler.sendEmptyMessageDelayed(0, 50);
                if (handleBtn != null && deleted) {
                    LocaleSettings.performHaptic(handleBtn, 41);
                }
            }
        }
    }
}

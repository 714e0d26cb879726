/*
 * Connects the activity's action drawer, its swipe-to-dismiss content and two launcher buttons to
 * an AssistPanelListener, and keeps an external assist action registered to match whether the
 * drawer is open. Drawer state callbacks switch the host between the app-name title while active
 * and the assist-panel title while inactive. The swipe callback locks the drawer while a dismiss
 * swipe runs. The context must be an Activity whose layout already holds the looked-up views,
 * because the constructor finds them at once. setListener should follow construction, since the
 * state callbacks and button clicks skip listener work while it is null; release clears context
 * and listener.
 */
package app.calc.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.wear.widget.SwipeDismissFrameLayout;
import androidx.wear.widget.drawer.WearableDrawerLayout;
import androidx.wear.widget.drawer.WearableDrawerView;

import analytics.AccessibilityUtils;
import analytics.EventLogger;
import analytics.SystemTrace;
import analytics.TouchAreaUtils;

import app.dravotra.sdk.ActionCallback;
import app.dravotra.sdk.DravoTraActionSdk;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.converter.controller.UnitConverterActivity;
import com.samsung.android.wear.calculator.tip.controller.TipCalculatorActivity;

import java.util.ArrayList;

public class CalculatorDrawerController implements View.OnClickListener {
    private Context context;
    private String expression;
    private DravoTraActionSdk assistHelper;
    private WearableDrawerLayout drawerLayout;
    private WearableDrawerView drawerView;
    private ImageView tipButton;
    private ImageView converterButton;
    private SwipeDismissFrameLayout swipeLayout;
    private AssistPanelListener listener;
    /**
     * Stays true until the first drag. Until then, idle transitions leave the title and active
     * flag to onDrawerClosed and onDrawerOpened.
     */
    private boolean initialDrag = true;
    private WearableDrawerLayout.DrawerStateCallback drawerCallback;
    private SwipeDismissFrameLayout.Callback swipeCallback;

    /**
     * Routes actions fired through assistHelper to onAssistAction by their registered key.
     */
    private ActionCallback assistCallback = s -> onAssistAction(s);

    public CalculatorDrawerController(Context context) {
        // Both callbacks are built before initDrawerView runs, because initDrawerView registers
        // these fields with the layouts; if they were built afterwards, null fields would be
        // registered instead.
        drawerCallback = new WearableDrawerLayout.DrawerStateCallback() {
            @Override
            public void onDrawerClosed(WearableDrawerLayout layout, WearableDrawerView view) {
                super.onDrawerClosed(layout, view);
                // After closing, the drawer goes back to its peeking state so the handle stays on
                // screen.
                drawerView.getController().peekDrawer();
                if (listener != null) {
                    listener.setTitle(context.getResources().getString(R.string.app_name));
                    listener.setActive(true);
                }
            }

            @Override
            public void onDrawerOpened(WearableDrawerLayout layout, WearableDrawerView view) {
                super.onDrawerOpened(layout, view);
                EventLogger.logDrawerOpened();
                if (listener != null) {
                    listener.setActive(false);
                    listener.setTitle(context.getResources().getString(R.string.description_assist_panel));
                    // onPanelCollapsed fires here on every open, and also in onDrawerStateChanged
                    // when a drag starts from the closed state.
                    listener.onPanelCollapsed();
                }
            }

            @Override
            public void onDrawerStateChanged(WearableDrawerLayout layout, int newState) {
                super.onDrawerStateChanged(layout, newState);
                // When idle, the assist action is re-registered to match the open state, but only
                // when the gesture service is enabled.
                if (newState == WearableDrawerView.STATE_IDLE) {
                    if (DravoTraActionSdk.isServiceEnabled(context)) {
                        updateAssistPanel();
                    }
                    // Once a drag has happened, the title and active flag follow isOpened. For
                    // example, idle while open sets the panel description and inactive and then
                    // returns, while idle while closed restores the app name and active.
                    if (!initialDrag && listener != null) {
                        if (drawerView.isOpened()) {
                            listener.setTitle(context.getResources().getString(R.string.description_assist_panel));
                            listener.setActive(false);
                            return;
                        }
                        listener.setTitle(context.getResources().getString(R.string.app_name));
                        listener.setActive(true);
                    }
                } else if (newState == WearableDrawerView.STATE_DRAGGING) {
                    // The first drag clears initialDrag for good. A drag that starts while the
                    // drawer is closed also notifies onPanelCollapsed.
                    initialDrag = false;
                    if (!drawerView.isOpened() && listener != null) {
                        listener.onPanelCollapsed();
                    }
                }
            }
        };
        swipeCallback = new SwipeDismissFrameLayout.Callback() {
            @Override
            public void onSwipeStarted(SwipeDismissFrameLayout layout) {
                super.onSwipeStarted(layout);
                // The drawer is locked from swipe start. Cancel and dismiss both release the
                // lock.
                drawerView.setIsLocked(true);
            }

            @Override
            public void onSwipeCanceled(SwipeDismissFrameLayout layout) {
                super.onSwipeCanceled(layout);
                drawerView.setIsLocked(false);
            }

            @Override
            public void onDismissed(SwipeDismissFrameLayout layout) {
                super.onDismissed(layout);
                drawerView.setIsLocked(false);
                // A completed dismiss swipe also closes the drawer, besides releasing the lock
                // taken in onSwipeStarted.
                drawerView.getController().closeDrawer();
            }
        };
        this.context = context;
        initDrawerView();
        // Until this assignment, updateAssistPanel returns early because assistHelper is still
        // null.
        this.assistHelper = new DravoTraActionSdk(this.context);
    }

    private void initDrawerView() {
        SystemTrace.beginSection("DrawerCtr.initDrawerView");
        // With a null context every view field stays null. closeDrawer, onBackPressed, saveState,
        // restoreState and updateAssistPanel check drawerView for that case.
        if (this.context == null) {
            return;
        }
        // The context is cast to Activity for each lookup, so a non-Activity context throws
        // ClassCastException here.
        this.drawerLayout = ((Activity) this.context).findViewById(R.id.calc_drawer_layout);
        this.tipButton = ((Activity) this.context).findViewById(R.id.calc_btn_tip);
        this.converterButton = ((Activity) this.context).findViewById(R.id.calc_btn_converter);
        this.drawerView = ((Activity) this.context).findViewById(R.id.action_drawer);
        this.swipeLayout = ((Activity) this.context).findViewById(R.id.root_drawer_content);
        // The drawer starts in the peek state, the same state onDrawerClosed returns to.
        this.drawerView.getController().peekDrawer();
        this.drawerLayout.setDrawerStateCallback(this.drawerCallback);
        this.swipeLayout.setSwipeable(true);
        // Back presses are not taken by the swipe layout; the host routes them to onBackPressed
        // instead.
        this.swipeLayout.setBackButtonDismissible(false);
        this.swipeLayout.addCallback(this.swipeCallback);
        AccessibilityUtils.suppressFocus(this.drawerView);
        this.tipButton.setOnClickListener(this);
        this.converterButton.setOnClickListener(this);
        // The parent takes the description and the click instead.
        this.drawerView.findViewById(R.id.ws_drawer_view_peek_icon).setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        ViewGroup parent = (ViewGroup) this.drawerView.findViewById(R.id.ws_drawer_view_peek_icon).getParent();
        parent.setContentDescription(this.context.getString(R.string.description_assist_panel));
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The peek area toggles the drawer only while TalkBack or the gesture service is
                // active; otherwise the click is ignored.
                if (!AccessibilityUtils.isTalkBackActive(context) && !DravoTraActionSdk.isServiceEnabled(context)) {
                    return;
                }
                boolean drawerOpen = drawerView.isOpened();
                androidx.wear.widget.drawer.WearableDrawerController drawerController = drawerView.getController();
                if (drawerOpen) {
                    drawerController.closeDrawer();
                } else {
                    drawerController.openDrawer();
                }
            }
        });
        View container = (View) this.tipButton.getParent();
        ArrayList<View> children = new ArrayList<>();
        children.add(this.tipButton);
        children.add(this.converterButton);
        // horzMargin is half of the converter's start margin, for example 24 px gives 12 px. It is
        // passed twice to expandTouchArea, with 0 as the second offset and vertMargin as the last.
        int horzMargin = this.context.getResources().getDimensionPixelSize(R.dimen.calc_btn_converter_margin_start) / 2;
        int vertMargin = this.context.getResources().getDimensionPixelSize(R.dimen.calc_btn_tip_margin_bottom);
        TouchAreaUtils.expandTouchArea(container, children, horzMargin, 0, horzMargin, vertMargin);
        SystemTrace.endSection();
    }

    private void onAssistAction(String key) {
        // The keys match the ones registered in updateAssistPanel; any other key is ignored.
        if (key.equals("open_assist_panel")) {
            openDrawerOnLayout();
        } else if (key.equals("close_assist_panel")) {
            closeDrawer();
        }
    }

    /**
     * The open is deferred to the next pre-draw so the drawer is laid out first. The listener
     * removes itself so it fires once, and returning true lets that frame draw.
     */
    private void openDrawerOnLayout() {
        this.drawerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                drawerView.getViewTreeObserver().removeOnPreDrawListener(this);
                drawerView.getController().openDrawer();
                return true;
            }
        });
    }

    public void closeDrawer() {
        if (this.drawerView != null) {
            this.drawerView.getController().closeDrawer();
        }
    }

    /**
     * Back closes an open drawer first; only a closed drawer finishes the host through the
     * listener.
     */
    public void onBackPressed() {
        if (this.drawerView != null && this.drawerView.isOpened()) {
            this.drawerView.getController().closeDrawer();
        } else {
            this.listener.finishHost();
        }
    }

    /**
     * Only context and listener are cleared. After this, onClick returns at once, but the view
     * fields and assistHelper are kept.
     */
    public void release() {
        if (this.context != null) {
            this.context = null;
        }
        if (this.listener != null) {
            this.listener = null;
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        // A missing key reads as false. savedInstanceState itself must be non-null. The open uses
        // the same one-shot pre-draw deferral as openDrawerOnLayout.
        if (savedInstanceState.getBoolean("DRAWER_IS_OPEN") && this.drawerView != null) {
            this.drawerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    drawerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    drawerView.getController().openDrawer();
                    return true;
                }
            });
        }
    }

    /**
     * Stores the open state under the key that restoreState reads. Nothing is written when the
     * views were never found.
     */
    public void saveState(Bundle outState) {
        if (this.drawerView != null) {
            outState.putBoolean("DRAWER_IS_OPEN", this.drawerView.isOpened());
        }
    }

    public void updateAssistPanel() {
        // Both keys are unregistered first, so at most one action is registered afterwards: close
        // with a swipe-down icon while open, open with a swipe-up icon while closed.
        unregisterAssistCallbacks();
        if (this.drawerView == null || this.assistHelper == null) {
            return;
        }
        if (this.drawerView.isOpened()) {
            this.assistHelper.registerAction("close_assist_panel", this.context.getString(R.string.close_assist_panel), Icon.createWithResource(this.context, R.drawable.acc_am_ic_swipe_down_nor), this.assistCallback);
        } else {
            this.assistHelper.registerAction("open_assist_panel", this.context.getString(R.string.open_assist_panel), Icon.createWithResource(this.context, R.drawable.acc_am_ic_swipe_up_nor), this.assistCallback);
        }
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than the tip button launches the converter. The tip launch
        // carries the expression from setData under "dataCalculator", which is null if setData was
        // never called. The event is logged even when listener is null.
        Intent intent;
        if (this.context == null) {
            return;
        }
        EventLogger.logButtonEvent(v.getId());
        if (v.getId() == R.id.calc_btn_tip) {
            intent = new Intent(this.context, TipCalculatorActivity.class);
            intent.putExtra("dataCalculator", this.expression);
            if (this.listener == null) {
                return;
            }
        } else {
            intent = new Intent(this.context, UnitConverterActivity.class);
            if (this.listener == null) {
                return;
            }
        }
        this.listener.startActivity(intent);
    }

    /**
     * Stored only for the next tip-calculator launch from onClick.
     */
    public void setData(String expression) {
        this.expression = expression;
    }

    public void setListener(AssistPanelListener listener) {
        this.listener = listener;
    }

    /**
     * Removes both possible keys whichever is registered; updateAssistPanel calls this before
     * registering again.
     */
    public void unregisterAssistCallbacks() {
        if (this.assistHelper != null) {
            this.assistHelper.unregisterAction("open_assist_panel");
            this.assistHelper.unregisterAction("close_assist_panel");
        }
    }
}

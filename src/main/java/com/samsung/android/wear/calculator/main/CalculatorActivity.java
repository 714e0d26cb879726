/*
 * Hosts the main calculator screen and links its four controllers through itself. initView creates
 * the text, handle-button, keypad and drawer controllers and registers this activity as their
 * listener, so their callbacks come back here and are forwarded, for example to the text
 * controller. History availability is computed from HistoryStore on a worker thread at start, and
 * again when an entry is added, then applied to the history button on the main thread. onDestroy
 * releases and nulls every controller, so later callbacks that check for null do nothing or fall
 * back to defaults.
 */
package com.samsung.android.wear.calculator.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.history.HistoryActivity;

import analytics.EventLogger;
import analytics.SystemTrace;
import app.dravotra.sdk.DravoTraActionSdk;
import app.history.HistoryStore;
import app.calc.input.AssistPanelListener;
import app.calc.input.CalculatorDrawerController;
import app.calc.input.DrawerEvents;
import app.calc.input.DrawerSource;
import app.calc.input.HandleButtonsController;
import app.calc.input.KeypadController;
import app.calc.input.OpenStateCallback;
import app.calc.input.TextController;

public class CalculatorActivity extends FragmentActivity
        implements DrawerSource, DrawerEvents, OpenStateCallback, AssistPanelListener {

    /**
     * Set to this activity in onCreate and cleared in onDestroy; every HistoryStore.getInstance
     * call here passes it.
     */
    private Context appContext;
    private CalculatorDrawerController drawerController;
    private TextController textController;
    private HandleButtonsController handleButtonsController;
    private KeypadController keypadController;
    /**
     * Holds the last text from onAction; it is saved and restored under UPDATE_TEXT_RESULT and
     * given to the drawer when the panel collapses.
     */
    private String resultText = "";
    private Toast toast;

    /**
     * Each controller is only created when absent, while listeners are set on every call.
     * textController and handleButtonsController exist before the worker thread starts, so its
     * posted update finds the button controller.
     */
    private void initView() {
        SystemTrace.beginSection("CalActivity.initView");
        if (this.textController == null) {
            this.textController = new TextController(this);
        }
        if (this.handleButtonsController == null) {
            this.handleButtonsController = new HandleButtonsController(this);
        }
        // refreshHistoryState hands the history state to handleButtonsController on the main
        // thread.
        loadHistoriesAsync();
        if (this.keypadController == null) {
            this.keypadController = new KeypadController(this);
        }
        if (this.drawerController == null) {
            this.drawerController = new CalculatorDrawerController(this);
        }
        this.drawerController.setListener(this);
        this.keypadController.setListener(this);
        this.textController.setResultDisplay(this);
        this.textController.isFormulaEmpty();
        this.handleButtonsController.setListener(this);
        SystemTrace.endSection();
    }

    private void loadHistoriesAsync() {
        // Runs on a plain worker thread, so save is called off the main thread when reached this
        // way; the history button is updated back on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemTrace.beginSection("CalActivity.loadHistoriesData");
                CalculatorActivity.this.refreshHistoryState();
                SystemTrace.endSection();
            }
        }).start();
    }

    /**
     * The history button is enabled only when trimBlankEntry returns true. The store is then saved
     * either way. This also runs on the caller's thread from onHistoryAdded.
     */
    private void refreshHistoryState() {
        // The boolean from trimBlankEntry is captured before posting, so the main-thread runnable
        // only applies it.
        final boolean historyEnabled = HistoryStore.getInstance(this.appContext).trimBlankEntry();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onDestroy may have released the controller by the time this runs.
                HandleButtonsController controller = CalculatorActivity.this.handleButtonsController;
                if (controller != null) {
                    controller.setHistoryEnabled(historyEnabled);
                }
            }
        });
        // save follows the post at once and does not wait for the button update.
        HistoryStore.getInstance(this.appContext).save();
    }

    @Override
    public void finishHost() {
        finish();
    }

    @Override
    public void onHistoryAdded() {
        // Runs refreshHistoryState on the caller's thread, so the trim and save happen there and
        // only the button update is posted.
        refreshHistoryState();
    }

    @Override
    public void setActive(boolean isActive) {
        if (this.textController != null) {
            if (isActive) {
                this.textController.requestEditFocus();
            } else {
                this.textController.clearEditFocus();
            }
        }
    }

    @Override
    public void onSeparatorsLoaded() {
        this.keypadController.refreshDecimalKey();
    }

    @Override
    public void setData(String data) {
        this.textController.insertText(data);
    }

    @Override
    public boolean deleteAtCursor() {
        return this.textController.deleteAtCursor();
    }

    @Override
    public void clearData() {
        this.textController.clearFormula();
    }

    @Override
    public void showHistory(boolean deletePending) {
        // Nothing opens while a delete is pending; otherwise HistoryActivity starts with request
        // code 17.
        if (!deletePending) {
            startActivityForResult(new Intent(this, HistoryActivity.class), 17);
        }
    }

    @Override
    public void onEqual() {
        this.textController.evaluateFormula();
    }

    @Override
    public String getData() {
        // Falls back to an empty string once onDestroy has released textController.
        if (this.textController != null) {
            return this.textController.getResult();
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold. Leaving the history screen with back and no setResult
        // gives the default cancelled code 0, which fails the second check, so the extra is not
        // read and the button stays as it was.
        if (requestCode == 17 && resultCode == 11 && data.getBooleanExtra("isCleared", false)) {
            // The button is disabled and the store is saved again, after HistoryActivity has
            // already cleared it.
            this.handleButtonsController.setHistoryEnabled(false);
            HistoryStore.getInstance(this.appContext).save();
        }
    }

    @Override
    public void onBackPressed() {
        // drawerController takes the back press. The default behaviour runs only when it is null,
        // for example after onDestroy.
        if (this.drawerController != null) {
            this.drawerController.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        EventLogger.logVerification("onCreate");
        super.onCreate(state);
        SystemTrace.beginSection("CalActivity.onCreate");
        setContentView(R.layout.activity_calculator);
        // appContext is set before initView, whose worker thread reads it through
        // refreshHistoryState.
        this.appContext = this;
        initView();
        SystemTrace.endSection();
    }

    @Override
    protected void onDestroy() {
        if (this.appContext != null) {
            this.appContext = null;
        }
        if (this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }
        // Every controller is released and nulled; the null checks in setActive, getData,
        // onBackPressed and the posted runnable rely on this.
        if (this.handleButtonsController != null) {
            this.handleButtonsController.release();
            this.handleButtonsController = null;
        }
        if (this.textController != null) {
            this.textController.release();
            this.textController = null;
        }
        if (this.keypadController != null) {
            this.keypadController.release();
            this.keypadController = null;
        }
        if (this.drawerController != null) {
            this.drawerController.release();
            this.drawerController = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When handleBack returns true, the default handling is skipped and false is returned.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (this.handleButtonsController.handleBack()) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Assist callbacks are unregistered on pause only when the service is enabled, matching
        // the check onResume makes before updating the panel.
        if (this.drawerController != null && DravoTraActionSdk.isServiceEnabled(this)) {
            this.drawerController.unregisterAssistCallbacks();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Bundle.getString gives null when the key is absent, so resultText can become null
            // here.
            this.resultText = state.getString("UPDATE_TEXT_RESULT");
            // Not null-checked. onCreate, which creates textController, always runs before
            // onRestoreInstanceState.
            this.textController.restoreInstanceState(state);
            if (this.drawerController != null) {
                this.drawerController.restoreState(state);
            }
        }
    }

    @Override
    protected void onResume() {
        EventLogger.logVerification("onResume");
        super.onResume();
        if (this.drawerController != null && DravoTraActionSdk.isServiceEnabled(this)) {
            this.drawerController.updateAssistPanel();
        }
        EventLogger.logVerification("Executed");
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The key must match the one read in onRestoreInstanceState.
        state.putString("UPDATE_TEXT_RESULT", this.resultText);
        this.textController.saveInstanceState(state);
        // The history store is also saved at every state save.
        HistoryStore.getInstance(this.appContext).save();
        if (this.drawerController != null) {
            this.drawerController.saveState(state);
        }
    }

    @Override
    public void onAction(String resultText) {
        // Only stores the text; onPanelCollapsed and onSaveInstanceState use it later.
        this.resultText = resultText;
    }

    @Override
    public void onPanelCollapsed() {
        if (this.drawerController != null) {
            // Hands the text last received by onAction to the drawer.
            this.drawerController.setData(this.resultText);
        }
    }

    @Override
    public void onStateChanged(boolean isFormulaEmpty) {
        // TextController reports whether the formula is empty; delete is enabled while it is not.
        this.handleButtonsController.setDeleteEnabled(!isFormulaEmpty);
    }
}

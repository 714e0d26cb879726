/*
 * Checks, under Robolectric, the path a calculation takes into history and out again. The
 * calculator enables its history key once a result exists. The history screen, started for a
 * result from that key, lists the stored formula and result. Clearing there finishes the screen,
 * and the result it returns disables the key again. The HistoryStore singleton is reset before and
 * after so that entries from other tests neither show here nor remain afterwards.
 */
package com.samsung.android.wear.calculator.history;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.wear.calculator.R;
import com.samsung.android.wear.calculator.main.CalculatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.history.HistoryStore;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

    @Test
    public void resultIsStoredListedAndClearDisablesHistoryKey() throws Exception {
        // Drops the shared store so an entry from another test cannot keep the key enabled.
        HistoryStore.clearInstance();
        CalculatorActivity calc = Robolectric.buildActivity(CalculatorActivity.class).setup().get();
        // The history state is loaded on a worker thread: with no history the key turns disabled.
        for (int i = 0; i < 100 && calc.findViewById(R.id.calc_handle_btn_history).isEnabled(); i++) {
            Thread.sleep(20);
        }
        assertFalse(calc.findViewById(R.id.calc_handle_btn_history).isEnabled());
        // Entering 2+3= produces a result, which is stored and turns the key on synchronously, as
        // the next assertion checks with no wait.
        for (int id : new int[]{R.id.calc_keypad_btn_02, R.id.calc_keypad_btn_add, R.id.calc_keypad_btn_03, R.id.calc_keypad_btn_equal}) {
            calc.findViewById(id).performClick();
        }
        assertTrue(calc.findViewById(R.id.calc_handle_btn_history).isEnabled());

        calc.findViewById(R.id.calc_handle_btn_history).performClick();
        ShadowActivity.IntentForResult started = shadowOf(calc).getNextStartedActivityForResult();
        assertEquals(HistoryActivity.class.getName(), started.intent.getComponent().getClassName());
        // The history screen is built from the very intent the calculator started, so it gets the
        // same extras.
        ActivityController<HistoryActivity> history = Robolectric.buildActivity(HistoryActivity.class, started.intent).setup();
        // Runs the posted work that fills the list before the rows are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = history.get().findViewById(R.id.calc_history_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // The row shows the formula as typed and the result prefixed with "= ".
        assertEquals("2+3", ((TextView) row.itemView.findViewById(R.id.calc_history_item_formula)).getText().toString());
        assertEquals("= 5", ((TextView) row.itemView.findViewById(R.id.calc_history_item_result)).getText().toString());

        history.get().findViewById(R.id.calc_history_btn_clear).performClick();
        // Clear finishes the history screen at once.
        assertTrue(history.get().isFinishing());
        // As on a device: the result arrives after the list pauses and before it is destroyed.
        history.pause();
        // Delivers the history screen's own result code and intent to the calculator, which
        // disables the history key.
        shadowOf(calc).receiveResult(started.intent, shadowOf(history.get()).getResultCode(), shadowOf(history.get()).getResultIntent());
        history.stop().destroy();
        assertFalse(calc.findViewById(R.id.calc_handle_btn_history).isEnabled());
        HistoryStore.clearInstance();
        // After the singleton is dropped, a store rebuilt from the context has no entries, so the
        // clear also reached the persisted store.
        assertTrue(HistoryStore.getInstance(calc).getEntries().isEmpty());
    }
}

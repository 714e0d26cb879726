/*
 * Shows the saved calculation history in a list and lets the user clear it. onCreate inflates the
 * layout, sets context and then builds the adapter from HistoryStore. The clear button wipes the
 * store and returns result code 11 with isCleared set to true before finishing.
 */
package com.samsung.android.wear.calculator.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import com.samsung.android.wear.calculator.R;

import analytics.EventLogger;
import app.history.HistoryStore;

public class HistoryActivity extends FragmentActivity {

    private HistoryAdapter adapter;
    private Context context;
    Button clearButton;
    private WearableRecyclerView recyclerView;
    /**
     * The result is set before finish so the caller receives code 11 and the isCleared extra,
     * which CalculatorActivity checks together with its request code 17.
     */
    private View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventLogger.logHistoryCleared();
            HistoryStore.getInstance(context).clear();
            Intent intent = new Intent();
            intent.putExtra("isCleared", true);
            setResult(11, intent);
            finish();
        }
    };

    private void initViews() {
        recyclerView = findViewById(R.id.calc_history_list_view);
        // The adapter copies the entries once here, so the list shows the store as it was when
        // this screen opened.
        adapter = new HistoryAdapter(context, HistoryStore.getInstance(context));
        recyclerView.setAdapter(adapter);
        recyclerView.requestFocus();
        LinearLayoutManager manager = new LinearLayoutManager(context);
        // Stacking from the end keeps the list anchored at its bottom.
        manager.setStackFromEnd(true);
        recyclerView.setLayoutManager(manager);
        clearButton = findViewById(R.id.calc_history_btn_clear);
        clearButton.setSelected(true);
        clearButton.setOnClickListener(clearClickListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_layout);
        context = this;
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter = null;
        }
        HistoryStore.clearInstance();
        if (recyclerView != null) {
            recyclerView = null;
        }
        super.onDestroy();
    }
}

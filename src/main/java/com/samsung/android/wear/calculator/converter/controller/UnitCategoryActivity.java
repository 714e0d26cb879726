/*
 * Screen where the user picks one of eight unit-converter categories. onCreate reads the starting
 * index from the "unit_index" extra before building the list, because the adapter and the initial
 * scroll both use it. The adapter reports each pick through onValueChanged, which logs it and
 * stores the index. Done returns the stored index as "category_index" with result code 1020.
 */
package com.samsung.android.wear.calculator.converter.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.wear.widget.WearableRecyclerView;

import com.samsung.android.wear.calculator.R;

import java.util.ArrayList;

import adapters.UnitCategoryAdapter;
import analytics.EventLogger;
import app.listener.IntListener;

public class UnitCategoryActivity extends FragmentActivity implements IntListener {
    private UnitCategoryAdapter adapter;
    private WearableRecyclerView recyclerView;
    private Button doneButton;
    private ArrayList<String> categories = new ArrayList<>();
    /**
     * Stays 0 when there is no intent or no "unit_index" extra.
     */
    private int selectedIndex = 0;

    private View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("category_index", selectedIndex);
            // The result code is 1020, not RESULT_OK, so the caller has to check for 1020.
            setResult(1020, returnIntent);
            finish();
        }
    };

    private void readIntent() {
        Intent i = getIntent();
        if (i != null) {
            this.selectedIndex = i.getIntExtra("unit_index", 0);
        }
    }

    private void setupViews() {
        this.recyclerView = findViewById(R.id.recycler_view_unit_category);
        this.doneButton = findViewById(R.id.btn_category_done);
        this.doneButton.setSelected(true);
        this.doneButton.setOnClickListener(this.doneClickListener);
        this.recyclerView.setHasFixedSize(true);
        // The order these strings are added sets the index of each category, and that index is
        // what the caller receives.
        this.categories.add(getString(R.string.category_area));
        this.categories.add(getString(R.string.category_data));
        this.categories.add(getString(R.string.category_length));
        this.categories.add(getString(R.string.category_mass));
        this.categories.add(getString(R.string.category_speed));
        this.categories.add(getString(R.string.category_temperature));
        this.categories.add(getString(R.string.category_time));
        this.categories.add(getString(R.string.category_volume));
        // Passing this as the listener routes the adapter's selections to onValueChanged.
        this.adapter = new UnitCategoryAdapter(this, this.categories, this.selectedIndex, this);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.scrollToPosition(this.selectedIndex);
        this.recyclerView.requestFocus();
    }

    @Override
    public void onValueChanged(int idx) {
        EventLogger.logCategoryEvent(idx);
        this.selectedIndex = idx;
    }

    @Override
    public void onBackPressed() {
        // Back finishes without calling setResult, so the caller gets RESULT_CANCELED and no
        // category index.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_category);
        readIntent();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        // The adapter is released and every reference dropped before super.onDestroy; the null
        // checks let this run safely even if setupViews never finished.
        if (this.adapter != null) {
            this.adapter.release();
            this.adapter = null;
        }
        if (this.categories != null) {
            this.categories = null;
        }
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
        super.onDestroy();
    }
}

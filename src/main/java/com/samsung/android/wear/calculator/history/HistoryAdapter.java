/*
 * Binds history entries to the rows of a RecyclerView. Entries are copied from the store once, in
 * the constructor. Each row shows the formula and the result after swapping in the entry's own
 * separators, replacing the minus sign and adding grouping separators. Each text's accessibility
 * description is built from the text as displayed.
 */
package com.samsung.android.wear.calculator.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.wear.calculator.R;

import java.util.ArrayList;
import java.util.List;

import app.calc.DisplayFormatter;
import app.calc.ExpressionUtils;
import app.history.HistoryEntry;
import app.history.HistoryStore;

class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context context;
    /**
     * Stays empty when the constructor gets a null store, so getItemCount returns 0.
     */
    private List<HistoryEntry> items = new ArrayList<>();

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView formulaView;
        TextView resultView;

        /**
         * Only view type 0 looks up the two text views; onCreateViewHolder always passes 0, so
         * both are set.
         */
        public HistoryViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                this.formulaView = itemView.findViewById(R.id.calc_history_item_formula);
                this.resultView = itemView.findViewById(R.id.calc_history_item_result);
            }
        }
    }

    public HistoryAdapter(Context context, HistoryStore history) {
        this.context = context;
        if (history != null) {
            this.items.addAll(history.getEntries());
        }
    }

    /**
     * True for any position except getItemCount() - 1: with three items, positions 0 and 1 give
     * true and 2 gives false; with no items the last index is -1, so every position gives true.
     */
    public boolean isNotLastItem(int position) {
        if (position != getItemCount() - 1) {
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder viewHolder, int position) {
        HistoryEntry item = this.items.get(position);
        // The result goes through the same conversion chain as the formula and is then placed into
        // the history_result_text string.
        viewHolder.resultView.setText(this.context.getResources().getString(R.string.history_result_text,
                DisplayFormatter.addGroupingSeparators(ExpressionUtils.toMinusSign(ExpressionUtils.swapSeparators(
                        item.getResult(), item.getThousandsSeparator(), item.getDecimalSeparator())))));
        viewHolder.resultView.setContentDescription(
                ExpressionUtils.toTalkback(this.context.getResources(), viewHolder.resultView.getText().toString()));
        viewHolder.formulaView.setText(DisplayFormatter.addGroupingSeparators(
                ExpressionUtils.toMinusSign(ExpressionUtils.swapSeparators(this.items.get(position).getText(),
                        item.getThousandsSeparator(), item.getDecimalSeparator()))));
        viewHolder.formulaView.setContentDescription(ExpressionUtils.toTalkback(this.context.getResources(),
                viewHolder.formulaView.getText().toString()));
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.history_item, container, false), 0);
    }
}

/*
 * Feeds a RecyclerView one radio-button row per category name and checks only the row whose
 * position equals the held selection index. A tap reads the row's current adapter position, moves
 * the selection there, rebinds the old and new rows so one check moves, and passes the new index
 * to the listener when one is set. release() clears the context and listener, so later taps still
 * move the check but report nothing.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.wear.calculator.R;

import java.util.ArrayList;

import app.listener.IntListener;

/**
 * Lists the category names and marks the selected one; a tap on a row selects it and reports its
 * index through the listener.
 */
public class UnitCategoryAdapter extends RecyclerView.Adapter<UnitCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private ArrayList<String> names;
    /**
     * Position of the checked row; a value outside the list leaves every row unchecked until the
     * first tap.
     */
    private int selectedIndex;
    /**
     * May be null, in which case a tap only moves the check.
     */
    private IntListener listener;

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        RadioButton nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.rb_unit_category_name);
        }
    }

    public UnitCategoryAdapter(Context context, ArrayList<String> names, int selectedIndex, IntListener listener) {
        this.context = context;
        this.names = names;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.names.size();
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder viewHolder, int position) {
        viewHolder.nameView.setText(this.names.get(position));
        // Set on every bind because a recycled row keeps the checked state of the row it showed
        // before.
        viewHolder.nameView.setChecked(position == this.selectedIndex);
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than taken from position, since rows can shift after
                // binding; NO_POSITION means the row's place is unknown, so the tap is dropped.
                int index = viewHolder.getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = selectedIndex;
                selectedIndex = index;
                // Tapping the already checked row notifies it twice and reports the same index
                // again.
                notifyItemChanged(previous);
                notifyItemChanged(index);
                if (listener != null) {
                    listener.onValueChanged(index);
                }
            }
        });
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the list itself.
        return new CategoryViewHolder(LayoutInflater.from(this.context).inflate(R.layout.unit_category_item, container, false));
    }

    public void release() {
        this.context = null;
        this.listener = null;
    }
}

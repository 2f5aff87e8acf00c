/*
 * Adapter for a list of selected cities, one ConfigState per row. Each row's checkbox turns the
 * item's enabled and visible flags on or off together and shows or hides the tv_city view. Tapping
 * tv_city deletes the city from CityListStore, from the id map and from the adapter, then notifies
 * the DeleteButtonListener. Deleting the only remaining city is refused, and the listener is told
 * instead. Click handlers are attached once per inflated row and find their item through position
 * tags that getView rewrites on every bind.
 */
package com.midavia.weatherapps.features.melromex.adapter;

import android.animation.LayoutTransition;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midavia.weatherapps.R;

import java.util.HashMap;
import java.util.List;

import app.map.literals.CityListStore;

import data.model.ConfigState;

public class StableArrayAdapter extends ArrayAdapter<ConfigState> {
    private final Context context;
    DeleteButtonListener listener;
    final int selectedIndex = -1;
    /**
     * Maps each item to its index at construction. Entries are removed on deletion but never
     * renumbered. Items that are equal share one entry.
     */
    HashMap<ConfigState, Integer> positionIds = new HashMap<>();

    public StableArrayAdapter(Context context, int textViewResourceId, List<ConfigState> listStates) {
        super(context, textViewResourceId, listStates);
        this.context = context;
        for (int i = 0; i < listStates.size(); i++) {
            positionIds.put(listStates.get(i), Integer.valueOf(i));
        }
    }

    public void setDeleteButtonListener(DeleteButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        // The bound is the map size, which shrinks with each deletion along with the adapter.
        // Example: items A, B, C have ids 0, 1, 2. After B is deleted, positions 0 and 1 return
        // ids 0 and 2.
        if (position < 0 || position >= this.positionIds.size()) {
            return -1;
        }
        return this.positionIds.get(getItem(position));
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConfigState configState = getItem(position);
        // Listeners are set only on newly inflated rows. Recycled rows keep their old listeners,
        // which is why the tags are reset below on every call.
        if (convertView == null) {
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_selected_cities_list_item, null);
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_city);
            checkBox.setTag(Integer.valueOf(position));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isChecked = ((CheckBox) v).isChecked();
                    // The tag holds the position from the most recent bind, not from the time the
                    // row was inflated.
                    int index = ((Integer) ((CheckBox) v).getTag()).intValue();
                    StableArrayAdapter.this.getItem(index).setEnabled(isChecked);
                    StableArrayAdapter.this.getItem(index).setVisible(isChecked);
                    // Goes two levels up from the checkbox to reach the row that contains tv_city,
                    // so this depends on the layout's nesting.
                    View parent = (View) ((CheckBox) v).getParent().getParent();
                    if (parent != null) {
                        TextView itemText = (TextView) parent.findViewById(R.id.tv_city);
                        if (isChecked) {
                            itemText.setVisibility(View.VISIBLE);
                        } else {
                            itemText.setVisibility(View.GONE);
                        }
                    }
                }
            });
            TextView textView1 = (TextView) convertView.findViewById(R.id.tv_city);
            textView1.setTag(Integer.valueOf(position));
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least two items must remain for a deletion to go ahead.
                    if (StableArrayAdapter.this.getCount() > 1) {
                        int index = ((Integer) ((TextView) v).getTag()).intValue();
                        CityListStore.getInstance(StableArrayAdapter.this.context).removeCity(StableArrayAdapter.this.getItem(index).getKey());
                        // The item is removed from the map while it is still at this index. After
                        // remove(), getItem(index) would return the next item.
                        StableArrayAdapter.this.positionIds.remove(StableArrayAdapter.this.getItem(index));
                        if (StableArrayAdapter.this.listener != null) {
                            StableArrayAdapter.this.listener.onItemDeleted();
                        }
                        StableArrayAdapter.this.remove(StableArrayAdapter.this.getItem(index));
                        StableArrayAdapter.this.notifyDataSetChanged();
                        return;
                    }
                    StableArrayAdapter.this.listener.onLastItemRemovalAttempted();
                }
            });
        }
        ((TextView) convertView.findViewById(R.id.tv_location)).setText(configState.getCityName());
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.cb_city);
        // The checkbox shows isEnabled, while tv_city's visibility below follows isVisible. The
        // click handler always sets both flags to the same value.
        checkBox.setChecked(configState.isEnabled());
        checkBox.setTag(Integer.valueOf(position));
        TextView textView = (TextView) convertView.findViewById(R.id.tv_city);
        textView.setTag(Integer.valueOf(position));
        LinearLayout itemContainer = (LinearLayout) convertView.findViewById(R.id.item_container);
        // The layout transition is cleared while visibility is set from the data, so binding a row
        // does not animate. It is restored afterwards so that later checkbox taps do animate.
        itemContainer.setLayoutTransition(null);
        if (configState.isVisible()) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        itemContainer.setLayoutTransition(new LayoutTransition());
        return convertView;
    }

    public interface DeleteButtonListener {
        void onItemDeleted();

        void onLastItemRemovalAttempted();
    }
}

/*
 * Feeds a RecyclerView with a fixed set of three editing tools and reports taps as ToolType
 * values. The constructor fills the list in display order Reset, Lock, Sticker. onCreateViewHolder
 * inflates one row per item, and its ToolViewHolder installs the click handler. onBindViewHolder
 * forwards to bindItem, which sets the label and icon. The listener is stored before any row
 * exists, and a click maps the row's layout position back to its ToolItem.
 */
package com.midavia.weatherapps.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midavia.weatherapps.R;

import java.util.ArrayList;
import java.util.List;

import editor.ToolType;

public class EditingToolsAdapter extends RecyclerView.Adapter {

    public interface OnItemSelected {
        void onItemSelected(ToolType toolType);
    }

    class ToolItem {
        private String label;
        private int iconResId;
        private ToolType type;

        ToolItem(String label, int iconResId, ToolType type) {
            this.label = label;
            this.iconResId = iconResId;
            this.type = type;
        }
    }

    class ToolViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView icon;

        ToolViewHolder(View itemView){
            super(itemView);
            icon = itemView.findViewById(R.id.iconImageView);
            label = itemView.findViewById(R.id.txtTool);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition reflects the row's current place in the layout, so a
                    // reused holder reports whichever item it is bound to now.
                    listener.onItemSelected(((ToolItem) items.get(getLayoutPosition())).type);
                }
            });
        }
    }



    /**
     * Raw list meant to hold only ToolItem objects; bindItem and the click handler cast each
     * element back, so any other type fails at that cast.
     */
    private List items = new ArrayList();

    private OnItemSelected listener;

    public EditingToolsAdapter(OnItemSelected listener) {
        this.listener = listener;
        items.add(new ToolItem("Reset", R.drawable.reset_icon, ToolType.RESET));
        items.add(new ToolItem("Lock", R.drawable.lock_icon, ToolType.LOCK));
        items.add(new ToolItem("Sticker", R.drawable.sticker_icon, ToolType.STICKER));
    }

    public void bindItem(ToolViewHolder viewHolder, int position) {
        ToolItem toolItem = (ToolItem) items.get(position);
        viewHolder.label.setText(toolItem.label);
        viewHolder.icon.setImageResource(toolItem.iconResId);
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_editing_tool, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ToolViewHolder instances.
        bindItem((ToolViewHolder) holder, position);
    }
}

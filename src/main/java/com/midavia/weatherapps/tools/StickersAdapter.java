/*
 * Shows a caller-supplied list of IconEntry stickers in a RecyclerView, one row each with the
 * entry's name and drawable, and hands the tapped drawable and its position to the listener. The
 * list is kept by reference, not copied, so the caller's list is what getItemCount and bindItem
 * read. Each element must be an IconEntry, since both binding and clicking cast to it.
 */
package com.midavia.weatherapps.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.midavia.weatherapps.R;

import java.util.List;

import data.model.IconEntry;

public class StickersAdapter extends RecyclerView.Adapter{

    public interface OnItemSelected {
        void onStickerSelected(Drawable sticker, int pos);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView icon;

        StickerViewHolder(View itemView){
            super(itemView);
            icon = itemView.findViewById(R.id.stickerIcon);
            label = itemView.findViewById(R.id.stickerTitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IconEntry stickerResult = (IconEntry) stickers.get(getLayoutPosition());
                    // Passes the entry's own Drawable object, the same one bound to the row's
                    // ImageView, together with the holder's position.
                    listener.onStickerSelected(stickerResult.icon, getPosition());
                }
            });
        }
    }

    private OnItemSelected listener;
    private Context context;
    private List stickers;

    public StickersAdapter(OnItemSelected listener, Context context, List stickers) {
        this.listener = listener;
        this.context = context;
        this.stickers = stickers;
    }

    public void bindItem(StickerViewHolder viewHolder, int position) {
        IconEntry stickerResult = (IconEntry) stickers.get(position);
        viewHolder.label.setText(stickerResult.name);
        viewHolder.icon.setImageDrawable(stickerResult.icon);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from( parent.getContext()).inflate(R.layout.sticker_item, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor makes this throw NullPointerException as soon as
        // the RecyclerView asks for the count.
        return stickers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((StickerViewHolder) holder, position);
    }
}

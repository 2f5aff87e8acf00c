/*
 * Shows CachedFileInfo themes in a RecyclerView, one list_item_shuffle row each.
 * onCreateViewHolder inflates a row and ButterKnife fills the ViewHolder fields; onBindViewHolder
 * passes the position to bindItem, which casts the item and lets the holder load its image with
 * Glide and set its text, dimming and selection state. Taps on the selection circle go to the
 * ForecastViewModel with the item and its position.
 */
package com.midavia.weatherapps.features.shuffleFragment.adapter;

import forecast.ForecastViewModel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.midavia.weatherapps.CachedFileInfo;
import com.midavia.weatherapps.R;

import java.util.List;

public class ShuffleDataAdapter extends RecyclerView.Adapter {

    /**
     * The list is raw, so every element must be a CachedFileInfo or bindItem throws
     * ClassCastException.
     */
    private final List items;
    private final ForecastViewModel listener;
    private final Context context;

    public ShuffleDataAdapter(Context context, List items, ForecastViewModel listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    public void bindItem(ViewHolder viewHolder, final int position) {
        viewHolder.bind((CachedFileInfo) items.get(position), position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_shuffle, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ViewHolder) holder, position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.themeImageView)
        ImageView themeImageView;
        @BindView(R.id.themeNameTv)
        TextView themeNameTv;
        @BindView(R.id.selImageView)
        ImageView selImageView;

        public ViewHolder(View view)
        {
            super(view);

            ButterKnife.bind(this, view);
        }

        public void bind(CachedFileInfo entity, int position)
        {
            // The image is loaded from the entry's storage reference, with ic_notinstalled shown
            // while loading and loaded again by the error request if that fails.
            Glide.with(context)
                    .load(entity.getStorageRef())
                    .error(Glide.with(context).load(R.drawable.ic_notinstalled))
                    .placeholder(R.drawable.ic_notinstalled)
                    .listener(new RequestListener() {
                        // Both callbacks return false, so Glide still sets the loaded or error
                        // image itself.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(themeImageView);

            themeNameTv.setText(entity.getPath());
            // Hidden entries are drawn at half opacity on all three views, for example alpha 0.5
            // instead of 1.
            themeNameTv.setAlpha(entity.isVisible() ? 1f : 0.5f);

            selImageView.setAlpha(entity.isVisible() ? 1f : 0.5f);
            themeImageView.setAlpha(entity.isVisible() ? 1f : 0.5f);

            // A loading entry gets the white circle background, others the plain one.
            selImageView.setBackgroundResource(entity.isLoading() ? R.drawable.circle_sel_white : R.drawable.circle_sel);
            // Disabling the circle for hidden entries means a tap does not reach the click
            // listener.
            selImageView.setEnabled(entity.isVisible());

            // The lambda keeps the entity and the position passed at bind time.
            selImageView.setOnClickListener(view -> listener.onThemeClicked(entity, position));
        }
    }
}

/*
 * Shows one row per weather category, each with an icon, a title, an image count and a four-column
 * grid of that category's thumbnails. The constructor reads the stored theme JSON and keeps its
 * image metadata and its map from category to image ids. It then drops ids whose thumbnail file is
 * missing and tells the callback whether any category has no images. Binding a row builds a new
 * thumbnail adapter over that category's id array. Tapping the add icon records the row's category
 * and opens the activity's image picker.
 */
package com.midavia.weatherapps.features.buildOwnFragment.adapters;

import app.core.BitmapUtils;
import app.core.ThemeStore;

import viewmodel.AdapterCallback;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.buildOwnFragment.BuildYourOwnFragment;
import com.midavia.weatherapps.features.main.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppSettings;

/**
 * Lists the weather categories, each with a grid of its image thumbnails.
 */
public class WeatherListCustomAdapter extends RecyclerView.Adapter
{
    /**
     * Passed unchanged into every thumbnail adapter, so all rows share this one list.
     */
    private List items = new ArrayList<>();
    private Context context;

    private int[] categoryIcons;
    private String[] categoryNames;
    public ThumbnailImageCustomAdapter thumbnailAdapter;
    /**
     * images holds the metadata for each image id; imageMap maps a category name to a JSONArray of
     * ids. Both stay null if the theme JSON fails to parse.
     */
    JSONObject images, imageMap;
    AdapterCallback listener;

    /**
     * Set once any category's id array is empty and never reset, so it reports whether at least
     * one category is empty.
     */
    boolean hasEmptyCategory = false;

    /**
     * The listener must be non-null, because loadThumbnails calls it before the constructor
     * returns.
     */
    public WeatherListCustomAdapter(Context context, AdapterCallback listener)
    {
        this.context = context;
        this.listener = listener;

        categoryNames = context.getResources().getStringArray(2130903044);
        categoryIcons = new int[]{2131230998,
                2131230999,
                2131230994,
                2131230996,
                2131230997,
                2131230995};

        String mThemeContent = ThemeStore.loadThemesJson(context);

        try {
            JSONObject themeJson = new JSONObject(mThemeContent);
            JSONObject mTheme = themeJson.getJSONObject("my_theme");

            images = mTheme.getJSONObject("Images");
            imageMap = mTheme.getJSONObject("Image Map");
            AppSettings.currentThemeId = mTheme.getString("Id");

        } catch (JSONException e)
        {
            // On a parse error the lookups further down throw, and each of those failures is
            // caught and printed without stopping.
            e.printStackTrace();
        }

        // Calibrate thumbnails to match the actual files
        loadThumbnails();
    }

    /**
     * Goes through every category name in order. A category that is missing from imageMap throws,
     * is caught, and does not count as empty. The callback runs once, after all categories are
     * checked.
     */
    private void loadThumbnails()
    {
        for (int i = 0; i < categoryNames.length; i++)
        {
            String category = categoryNames[i];
            try
            {
                // This local array shadows the metadata field, which is why that field is passed
                // below as this.images.
                JSONArray images = imageMap.getJSONArray(category);
                if (images.length() > 0)
                {
                    removeMissingImages(images, this.images, category);
                }
                else
                {
                    hasEmptyCategory = true;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        Log.e("isallimages", hasEmptyCategory + "");

        listener.onImagesChecked(hasEmptyCategory);
    }

    /**
     * Edits the category's id array in place, so the rows and thumbnail adapters that read
     * imageMap later see the trimmed list.
     */
    private void removeMissingImages(JSONArray images, JSONObject imagesMeta, String category)
    {
        for (int i = 0; i < images.length(); i++)
        {
            try
            {
                // A non-integer entry throws here and is skipped without being removed.
                int value = images.getInt(i);

                try
                {
                    if (imagesMeta.has(String.valueOf(value)))
                    {
                        JSONObject imageData = imagesMeta.getJSONObject(String.valueOf(value));
                        // The thumbnail file name is "thumb_" followed by the image's stored file
                        // name. It is looked up in the same folder as the image file.
                        String file_name = "thumb_" + imageData.getString(AppSettings.ATTACHMENT_FILENAME);

                        File file = new File(BitmapUtils.getImageFile(context, AppSettings.IMAGE_FOLDER, "").getParent(), file_name);

                        if (!file.exists())
                        {
                            ThemeStore.removeImage(context, category, i);
                            // Stepping i back after the removal makes the next pass read the entry
                            // that moved into this slot. For example, with ids [4,7] where 4 has
                            // no file, 7 moves to index 0 and is checked next.
                            images.remove(i--);
                        }
                    }
                    else
                    {
                        // An id that has no metadata entry is removed in the same way as one whose
                        // file is missing.
                        ThemeStore.removeImage(context, category, i);
                        images.remove(i--);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(2131558535, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        bindHolder((ViewHolder) holder, position);
    }

    @Override
    public int getItemCount()
    {
        return categoryNames.length;
    }

    public void bindHolder(ViewHolder holder, int position)
    {
        // A position outside the category names leaves the row as it is.
        if (categoryNames == null || position < 0 || position >= categoryNames.length)
        {
            return;
        }

        String category = categoryNames[position];
        holder.bindCategory(category);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Using the position as the view type gives each row its own type, so a recycled holder is
     * only reused for the same position.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.mConditionIcon)
        ImageView mConditionIcon;
        @BindView(R.id.mAddImageView)
        ImageView mAddImageView;
        @BindView(R.id.mTitleTextView)
        TextView mTitleTextView;
        @BindView(R.id.mCountTextView)
        TextView mCountTextView;
        @BindView(R.id.mRecyclerViewPhotos)
        RecyclerView mRecyclerViewPhotos;
        @BindView(R.id.thumbsGridView)
        GridView thumbsGridView;

        public ViewHolder(View itemView)
        {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindCategory(String title)
        {
            // Count number of images
            mTitleTextView.setText(title + " ");
            // Shows a count of "0" first, so a category missing from imageMap still shows a count.
            mCountTextView.setText(context.getString(2131952267, "0"));
            // The icon is chosen by the row's position in categoryIcons.
            mConditionIcon.setImageDrawable(context.getResources().getDrawable(categoryIcons[getPosition()]));

            try
            {
                JSONArray imageIds = imageMap.getJSONArray(title);
                // The count is the length of the category's id array after missing images were
                // removed.
                mCountTextView.setText(context.getString(2131952267, imageIds.length() + ""));
                mRecyclerViewPhotos.setLayoutManager(new GridLayoutManager(context, 4));
                // The field is replaced on every bind, so it refers to the adapter of the row that
                // was bound most recently.
                thumbnailAdapter = new ThumbnailImageCustomAdapter(context, imageIds, images, title, items, listener);
                mRecyclerViewPhotos.setAdapter(thumbnailAdapter);
            } catch (Exception e)
            {
                e.printStackTrace();
            }

            // The static flag is read only at bind time, so rows that are already bound change
            // only when they are bound again.
            if (BuildYourOwnFragment.addImageDisabled)
            {
                mAddImageView.setClickable(false);
                mAddImageView.setAlpha(0.4f);
            }
            else
            {
                mAddImageView.setAlpha(1.0f);
                mAddImageView.setClickable(true);
            }
        }

        @OnClick(R.id.mAddImageView)
        void addPicture()
        {
            // The context must be a MainActivity, otherwise this cast throws.
            MainActivity activity = (MainActivity) context;
            // The category is stored before the picker starts, so it is already set when the
            // picker runs.
            AppSettings.selectedCategory = categoryNames[getPosition()];
            activity.startImagePicker();
        }
    }
}

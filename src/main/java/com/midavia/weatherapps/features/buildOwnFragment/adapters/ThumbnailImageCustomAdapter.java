/*
 * Builds each cell as a bare ImageView sized from AdConfig. Binding a cell looks up the id at that
 * position in images, reads the matching thumbnail file from disk and decodes it. Thumbnails sit
 * beside the full images, named thumb_ plus the attachment file name. A click starts LargeActivity
 * with the category, the position, both file paths and the text colour channels. A JSON or file
 * error is printed and leaves the cell without a new bitmap or click listener.
 */
package com.midavia.weatherapps.features.buildOwnFragment.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AdConfig;
import app.core.BitmapUtils;

import com.midavia.weatherapps.features.largeview.LargeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import settings.AppSettings;
import viewmodel.AdapterCallback;

/**
 * The thumbnails of one category's saved pictures (ids into the theme's Images); a tap opens the picture in
 * LargeActivity.
 */
public class ThumbnailImageCustomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final JSONArray ids;
    private final JSONObject images;
    private final String category;

    public ThumbnailImageCustomAdapter(Context context, JSONArray ids, JSONObject images, String category, List items, AdapterCallback listener) {
        this.context = context;
        this.ids = ids;
        this.images = images;
        this.category = category;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(context);
        thumbnail.setLayoutParams(new RecyclerView.LayoutParams(AdConfig.columnWidth, AdConfig.scaledHeight));
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(thumbnail) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // ids holds keys into images. A missing key, or a value that is not an object, throws
            // JSONException, which is caught below.
            JSONObject image = images.getJSONObject(ids.getString(position));
            String name = image.getString(AppSettings.ATTACHMENT_FILENAME);
            File folder = BitmapUtils.getImageFile(context, AppSettings.IMAGE_FOLDER, "");
            // null while the image folder cannot be made: no thumbnail to show
            if (folder == null) return;
            // Both files are looked up in the parent of the returned file. For the name a.jpg, the
            // thumbnail there is thumb_a.jpg.
            File dir = folder.getParentFile();
            File thumb = new File(dir, "thumb_" + name);
            // A missing thumbnail throws FileNotFoundException, which is an IOException, so the
            // click listener below is never set for that cell.
            try (InputStream in = new FileInputStream(thumb)) {
                ((ImageView) holder.itemView).setImageBitmap(BitmapFactory.decodeStream(in));
            }
            // getAdapterPosition is read at click time, not at bind time, so a moved item reports
            // its current position. optInt gives 0 for a missing colour key.
            holder.itemView.setOnClickListener(view -> context.startActivity(new Intent(context, LargeActivity.class)
                    .putExtra("panelId", category)
                    .putExtra("imageIndex", holder.getAdapterPosition())
                    .putExtra("imgFile", new File(dir, name).getPath())
                    .putExtra("bmpFile", thumb.getPath())
                    .putExtra("textRed", image.optInt(AppSettings.textRedKey))
                    .putExtra("textGreen", image.optInt(AppSettings.textGreenKey))
                    .putExtra("textBlue", image.optInt(AppSettings.textBlueKey))));
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One cell per id; entries in images that no id names are never shown.
        return ids.length();
    }
}

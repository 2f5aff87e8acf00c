/*
 * Shows each theme from a shared list as a grid cell with a Glide thumbnail, a lock badge and a
 * title, and puts a border on the theme saved as the current background. The list is the same
 * object the fragment fills. The free-theme and premium flags are read once, when the adapter is
 * built. When a thumbnail fails to load, ThemeIconLoadListener uses this adapter's context and its
 * lazily built S3 client to retry.
 */
package app.themes;

import app.core.UserSettings;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.midavia.weatherapps.CachedFileInfo;
import com.midavia.weatherapps.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {
    public static String TAG = "MyThemesGridImageAdapter";
    AmazonS3 s3Client;
    private final Context context;
    /**
     * Raw list of CachedFileInfo items; getItem and getView cast each element, so any other type
     * fails with ClassCastException when its row is drawn.
     */
    private final ArrayList themes;
    private final boolean freeThemeEnabled;
    private final boolean premiumUser;

    public ThemeGridAdapter(Context c, ArrayList arrayList) {
        context = c;
        themes = arrayList;
        freeThemeEnabled = UserSettings.getBooleanByKey(c, "free_theme_value");
        premiumUser = UserSettings.isPremium(c);
    }

    /**
     * Static accessor so that ThemeIconLoadListener, which holds only the adapter, can reach the
     * private context for Glide and the S3 client.
     */
    static Context getContext(ThemeGridAdapter adapter) {
        return adapter.context;
    }

    @Override
    public int getCount() {
        return themes.size();
    }

    @Override
    public CachedFileInfo getItem(int i) {
        return (CachedFileInfo) themes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Builds the client once and caches it in s3Client for later calls. If construction throws,
     * the error is logged, the field stays null and null is returned, so the next call tries
     * again.
     */
    AmazonS3 getS3Client(Context context) {
        try {
            if (s3Client == null) {
                CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                        context,
                        "us-west-2:00000000-0000-0000-0000-000000000000",
                        Regions.US_WEST_2
                );

                s3Client = new AmazonS3Client(credentialsProvider);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage());
        }

        return s3Client;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CachedFileInfo theme = (CachedFileInfo)themes.get(i);

        // Inflates only when the grid has no recycled cell to reuse; a recycled cell keeps its old
        // values, so every widget below is reset for this theme.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.grid_item_theme, null);
        }

        ImageView img = view.findViewById(R.id.theme_image_view);
        ImageView lockedIcon = view.findViewById(R.id.lock_icon);
        TextView lockedView = view.findViewById(R.id.locked_text_view);
        TextView nameView = view.findViewById(R.id.theme_name_view);

        boolean selected = theme.getName().equals(UserSettings.getBackgroundStyle(context));

        img.setBackgroundResource(selected ?
                        R.drawable.shape_theme_stroke :
                        R.drawable.shape_theme_roundedrectangle
        );

        boolean hasFreeTheme = freeThemeEnabled || premiumUser;
        boolean paidTheme = !theme.isCached();

        // Lock icon and text show only when neither free_theme_value nor premium is set and the
        // theme is not free (isCached holds the free flag).
        int visibility = hasFreeTheme ? View.GONE : paidTheme ? View.VISIBLE : View.GONE;

        lockedIcon.setVisibility(visibility);
        lockedView.setVisibility(visibility);
        // The path field holds the theme's title, set by ThemeLoadListener.
        nameView.setText(theme.getPath());

        // Glide keys its cache with this signature, so a changed last-modified date gives a new
        // key and forces a fresh load; themes without a date share one constant signature.
        String expiration = "";

        if (theme.getDate() != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy m s");
            expiration = formatter.format(theme.getDate());
        }

        Glide
            .with(context)
            .load(theme.getStorageRef())
            .placeholder(R.drawable.bg_placeholder)
            .signature(new ObjectKey(expiration))
            .listener(
                new ThemeIconLoadListener(this, theme, img)
            )
            .into(img);

        return view;
    }
}

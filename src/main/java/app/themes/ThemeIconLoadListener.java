/*
 * Handles Glide results for one grid thumbnail. On success Glide carries on as usual. On failure
 * the listener signs an S3 URL for the theme's icon on the network executor, then loads that URL
 * into the same ImageView on the main thread, with the placeholder as its error image.
 */
package app.themes;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.amazonaws.services.s3.AmazonS3;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.midavia.weatherapps.CachedFileInfo;
import com.midavia.weatherapps.GlobalV;
import com.midavia.weatherapps.R;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;

class ThemeIconLoadListener implements RequestListener {
    final ThemeGridAdapter adapter;
    final CachedFileInfo fileInfo;
    final ImageView imageView;

    ThemeIconLoadListener(ThemeGridAdapter adapter, CachedFileInfo fileInfo, ImageView imageView) {
        this.adapter = adapter;
        this.fileInfo = fileInfo;
        this.imageView = imageView;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return handleResourceReady((Drawable)resource, model, target, dataSource, isFirstResource);
    }

    /**
     * Returns false so Glide still puts the image into the target itself.
     */
    public boolean handleResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        Executor executor = ((GlobalV)ThemeGridAdapter.getContext(adapter).getApplicationContext()).getNetworkExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // Retry the icon through a presigned S3 URL that expires in one hour
        executor.execute(() -> {
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.HOUR, 1);

            Date expiration = c.getTime();

            // For a theme named winter the key is v1/winter/icon.png; the URL expires one hour
            // after signing.
            String key = String.format("v1/%s/%s", fileInfo.getName(), "icon.png");
            AmazonS3 client = adapter.getS3Client(ThemeGridAdapter.getContext(adapter));

            // With no client the retry is skipped and the failed load's placeholder stays.
            if (client != null) {
                String url = client.generatePresignedUrl("example-assets", key, expiration).toString();

                handler.post(() -> {
                    Glide.with(ThemeGridAdapter.getContext(adapter))
                            .load(url)
                            .error(
                                    Glide.with(ThemeGridAdapter.getContext(adapter)).load(R.drawable.bg_placeholder)
                            )
                            .placeholder(R.drawable.bg_placeholder)
                            .into(imageView);
                });
            }
        });

        // Returning false keeps Glide's normal failure handling while the retry runs alongside it.
        return false;
    }
}

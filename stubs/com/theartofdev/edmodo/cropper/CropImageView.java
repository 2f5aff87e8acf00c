// Stands in for the edmodo Android-Image-Cropper's CropImageView (com.theartofdev.edmodo:android-image-cropper), which
// no registry serves: a small working replacement. It loads an image from a Uri (sampled down to at most 2048 px),
// shows it, rotates and flips it, and crops it to the crop rectangle: the part of the image that the one set by
// setCropRect covers, else (no rectangle set, or one that misses the image) the whole image; with a fixed aspect
// ratio, the largest rectangle of that ratio centred in it. It draws no crop overlay and takes no touches.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

public class CropImageView extends FrameLayout {
    public enum ScaleType { FIT_CENTER }

    public enum CropShape { RECTANGLE, OVAL }

    public enum Guidelines { ON_TOUCH }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    public static class CropResult {
        private final Bitmap bitmap;
        private final Uri uri;
        private final Exception error;
        private final int sampleSize;

        CropResult(Bitmap bitmap, Uri uri, Exception error, int sampleSize) {
            this.bitmap = bitmap;
            this.uri = uri;
            this.error = error;
            this.sampleSize = sampleSize;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public int getSampleSize() {
            return sampleSize;
        }
    }

    private static final int MAX_SIZE = 2048;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ImageView imageView;
    private ScaleType scaleType = ScaleType.FIT_CENTER;
    private CropShape cropShape = CropShape.RECTANGLE;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private boolean multiTouchEnabled;
    private boolean showCropOverlay = true;
    private boolean showProgressBar = true;
    private boolean autoZoomEnabled = true;
    private int maxZoom = 4;
    private boolean flippedHorizontally;
    private boolean flippedVertically;
    private final Rect initialCropRect = new Rect();
    private final Rect cropRect = new Rect();
    private Bitmap bitmap;
    private int sampleSize = 1;
    private OnSetImageUriCompleteListener onSetImageUriCompleteListener;
    private OnCropImageCompleteListener onCropImageCompleteListener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public CropShape getCropShape() {
        return cropShape;
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
    }

    public Guidelines getGuidelines() {
        return guidelines;
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        // Values of zero or less are not rejected here, unlike the library, which throws
        // IllegalArgumentException for them.
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        fixedAspectRatio = true;
        resetCropRect();
    }

    public boolean isFixedAspectRatio() {
        return fixedAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        resetCropRect();
    }

    public void setMultiTouchEnabled(boolean multiTouchEnabled) {
        this.multiTouchEnabled = multiTouchEnabled;
    }

    public boolean isShowCropOverlay() {
        return showCropOverlay;
    }

    public void setShowCropOverlay(boolean showCropOverlay) {
        this.showCropOverlay = showCropOverlay;
    }

    public boolean isShowProgressBar() {
        return showProgressBar;
    }

    public void setShowProgressBar(boolean showProgressBar) {
        // Stored only; no progress bar is shown, unlike the library, which shows one while an
        // image loads or is cropped.
        this.showProgressBar = showProgressBar;
    }

    public boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
        // Auto-zoom and max zoom are stored but never read here; the library zooms the view in on
        // the crop window when auto-zoom is on.
        this.autoZoomEnabled = autoZoomEnabled;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public boolean isFlippedHorizontally() {
        return flippedHorizontally;
    }

    public void setFlippedHorizontally(boolean flippedHorizontally) {
        if (this.flippedHorizontally != flippedHorizontally) {
            flipImageHorizontally();
        }
    }

    public boolean isFlippedVertically() {
        return flippedVertically;
    }

    public void setFlippedVertically(boolean flippedVertically) {
        if (this.flippedVertically != flippedVertically) {
            flipImageVertically();
        }
    }

    public void setCropRect(Rect rect) {
        initialCropRect.set(rect);
        resetCropRect();
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        onSetImageUriCompleteListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        onCropImageCompleteListener = listener;
    }

    /** Decodes the image off the main thread, then shows it and reports to the listener on the main thread. */
    public void setImageUriAsync(Uri uri) {
        Context context = getContext();
        new Thread(() -> {
            Bitmap decoded = null;
            Exception error = null;
            int sample = 1;
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(in, null, options);
                }
                while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
                    sample *= 2;
                }
                options = new BitmapFactory.Options();
                options.inSampleSize = sample;
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    // EXIF orientation is not applied here, unlike the library, which rotates the
                    // decoded bitmap by the image's EXIF data.
                    decoded = BitmapFactory.decodeStream(in, null, options);
                }
                if (decoded == null) {
                    error = new IllegalArgumentException("Not an image: " + uri);
                }
            } catch (Exception e) {
                error = e;
            }
            Bitmap result = decoded;
            Exception failure = error;
            int resultSample = sample;
            mainHandler.post(() -> {
                if (result != null) {
                    sampleSize = resultSample;
                    flippedHorizontally = flippedVertically = false;
                    showBitmap(result);
                }
                if (onSetImageUriCompleteListener != null) {
                    onSetImageUriCompleteListener.onSetImageUriComplete(this, uri, failure);
                }
            });
        }).start();
    }

    public void rotateImage(int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotation is baked into the bitmap and the crop rectangle is recomputed from the one
        // last set, unlike the library, which turns the crop window along with the image; flips
        // work the same way.
        transform(matrix);
    }

    public void flipImageHorizontally() {
        flippedHorizontally = !flippedHorizontally;
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        transform(matrix);
    }

    public void flipImageVertically() {
        flippedVertically = !flippedVertically;
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1);
        transform(matrix);
    }

    /** Crops the shown image and reports the result to the listener on the main thread. */
    public void getCroppedImageAsync() {
        // Crops on the calling thread and only posts the callback, where the library crops in a
        // background task; the crop is cut from the sampled bitmap, not re-read at full resolution
        // from the Uri as the library does when the sample size is above 1.
        CropResult result = bitmap == null
                ? new CropResult(null, null, new IllegalStateException("No image to crop"), sampleSize)
                : new CropResult(Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height()), null, null, sampleSize);
        mainHandler.post(() -> {
            if (onCropImageCompleteListener != null) {
                onCropImageCompleteListener.onCropImageComplete(this, result);
            }
        });
    }

    private void transform(Matrix matrix) {
        if (bitmap != null) {
            showBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    private void showBitmap(Bitmap shown) {
        bitmap = shown;
        imageView.setImageBitmap(shown);
        resetCropRect();
    }

    private void resetCropRect() {
        if (bitmap == null) {
            return;
        }
        Rect bounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (initialCropRect.width() > 0 && initialCropRect.height() > 0) {
            bounds.intersect(initialCropRect);
        }
        if (fixedAspectRatio) {
            int cropWidth = Math.min(bounds.width(), bounds.height() * aspectRatioX / aspectRatioY);
            int cropHeight = Math.min(bounds.height(), cropWidth * aspectRatioY / aspectRatioX);
            int left = bounds.left + (bounds.width() - cropWidth) / 2;
            int top = bounds.top + (bounds.height() - cropHeight) / 2;
            bounds.set(left, top, left + cropWidth, top + cropHeight);
        }
        cropRect.set(bounds);
    }
}

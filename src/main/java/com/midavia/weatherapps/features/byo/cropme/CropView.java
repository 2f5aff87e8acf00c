/*
 * Shows a picture under a darkened frame, lets the user pan and pinch it, and then renders what
 * lies inside the frame into a new bitmap. setUri and setBitmap load the picture and reset the
 * transform. onLayout records the crop rectangle from the image view's bounds and hands it to the
 * overlay. Touch events keep lastX, lastY and lastSpan as the previous focus and finger spread for
 * onActionMove and onScale, and onActionUp clamps the scale and translation. crop must run after
 * layout, because until then the rectangle is empty and it fails.
 */
package com.midavia.weatherapps.features.byo.cropme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.InputStream;

/**
 * The cropper's public view: the picture (CropImageView, sized to the crop rectangle) under the darkened frame
 * (CropOverlayView). One finger moves the picture, two scale it; on release it is moved back to cover the frame.
 * crop hands on what the frame shows. It takes no touches while disabled.
 */
public class CropView extends FrameLayout implements ActionListener {
    private final CropImageView imageView;
    private final CropOverlayView overlayView;
    /**
     * Crop area in this view's coordinates, equal to the image view's bounds before its
     * translation and scale; it is empty until the first layout.
     */
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    private float lastX;
    private float lastY;
    /**
     * Distance between the first two fingers at the last event, or 0 with fewer than two fingers;
     * it is the divisor for the next scale step.
     */
    private float lastSpan;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new CropImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        overlayView = new CropOverlayView(context);
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Resets pan and zoom so that a new picture starts centre-cropped to fill the frame. A null
     * bitmap clears the image, and then touches are ignored and crop reports failure.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        imageView.setTranslationX(0);
        imageView.setTranslationY(0);
        imageView.setScaleX(1);
        imageView.setScaleY(1);
    }

    /**
     * Loads the picture, sampled down to about the screen's size; one that cannot be read leaves nothing to crop.
     */
    public void setUri(Uri uri) {
        // The first pass only reads the picture's size, and that consumes the stream, so the
        // picture is opened a second time for the real decode.
        try (InputStream bounds = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            // The sample size is measured against the screen height in pixels.
            options.inSampleSize = sampleSize(options, getResources().getDisplayMetrics().heightPixels);
            options.inJustDecodeBounds = false;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                setBitmap(BitmapFactory.decodeStream(in, null, options));
            }
        } catch (Exception e) {
            // Any failure, including a missing or unreadable uri, clears the picture so that crop
            // reports failure.
            setBitmap(null);
        }
    }

    /**
     * Returns the largest power of two that keeps the longer side at least size pixels after
     * sampling. Example with a 4000 px side and size 1000: 2000 >= 1000 gives 2, 1000 >= 1000
     * gives 4, and 500 < 1000 stops, so the result is 4. If the header could not be read, outWidth
     * and outHeight are -1, the loop never runs, and the result is 1.
     */
    private static int sampleSize(BitmapFactory.Options options, int size) {
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= size) {
            sample *= 2;
        }
        return sample;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The view's left, top, right and bottom ignore its translation and scale, so the frame
        // stays where the view was laid out while the picture moves under it.
        cropRect.set(imageView.getLeft(), imageView.getTop(), imageView.getRight(), imageView.getBottom());
        // Hands the rectangle to the overlay and redraws it after every layout pass.
        overlayView.setCropState(cropRect, 160, true);
        overlayView.invalidate();
    }

    /**
     * Hands on the part of the picture inside the frame, as it is shown.
     */
    public void crop(OnCropListener listener) {
        if (bitmap == null || cropRect.isEmpty()) {
            listener.onFailure("no picture to crop");
            return;
        }
        // The output has the frame's size, cut to whole pixels. Example: a frame of 1080.6 by 1920
        // gives a 1080 by 1920 bitmap.
        Bitmap cropped = Bitmap.createBitmap((int) cropRect.width(), (int) cropRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        // Shifting by the frame's top-left corner puts that corner at the bitmap's origin.
        // drawChild then applies the image view's current translation and scale, so the result
        // matches what the screen shows.
        canvas.translate(-cropRect.left, -cropRect.top);
        drawChild(canvas, imageView, getDrawingTime());
        listener.onSuccess(cropped);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled or empty lets the touch go to other views.
        if (!isEnabled() || bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            // Whenever a finger goes down or up, the focus and spread are read again from the
            // current fingers, so the next move does not jump by the gap between the old and new
            // focus.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastX = focus(event, true);
                lastY = focus(event, false);
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                onActionMove(focus(event, true), focus(event, false));
                // Scale follows the ratio of the new spread to the last one: fingers 200 px apart
                // that move to 300 px scale the picture by 1.5. The lastSpan > 0 check prevents
                // division by zero.
                if (event.getPointerCount() > 1 && lastSpan > 0) {
                    onScale(span(event) / lastSpan);
                    lastSpan = span(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
                onActionUp();
                return true;
            case MotionEvent.ACTION_CANCEL:
                onActionCancel();
                return true;
        }
        return false;
    }

    /**
     * The middle of the fingers that stay down, along x or y.
     */
    private static float focus(MotionEvent event, boolean x) {
        // On ACTION_POINTER_UP the lifted finger is still in the event, so it is left out of both
        // the sum and the count; otherwise lifted is -1 and every finger counts. Example: fingers
        // at x 100, 300 and 500, with the 500 one lifting, give (100 + 300) / 2 = 200.
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sum = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            sum += i == lifted ? 0 : x ? event.getX(i) : event.getY(i);
        }
        return sum / (event.getPointerCount() - (lifted < 0 ? 0 : 1));
    }

    private static float span(MotionEvent event) {
        // Only the first two fingers count. With one finger it returns 0, which turns off scaling
        // in onTouchEvent.
        return event.getPointerCount() < 2 ? 0 : (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    @Override
    public void onActionMove(float x, float y) {
        // Moves the picture by the change in focus since the last event, then stores the new focus
        // as the reference point.
        onTranslate(x - lastX, y - lastY);
        lastX = x;
        lastY = y;
    }

    /**
     * The picture is scaled back to at least the frame's size and moved back until it covers the frame.
     */
    @Override
    public void onActionUp() {
        // A scale below 1 would leave part of the frame uncovered, so it is raised to 1. The X
        // scale is used for both axes because onScale keeps the two equal.
        float scale = Math.max(1, imageView.getScaleX());
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
        // At scale s, the picture reaches (s - 1) * width / 2 past each side of the frame, and any
        // translation beyond that would show a gap. Example: width 1000 at scale 1.5 allows a
        // translation from -250 to 250.
        float maxX = (scale - 1) * imageView.getWidth() / 2;
        float maxY = (scale - 1) * imageView.getHeight() / 2;
        imageView.setTranslationX(Math.max(-maxX, Math.min(maxX, imageView.getTranslationX())));
        imageView.setTranslationY(Math.max(-maxY, Math.min(maxY, imageView.getTranslationY())));
    }

    @Override
    public void onActionCancel() {
        // A cancelled gesture is settled the same way as a release, so the picture never stays off
        // the frame.
        onActionUp();
    }

    @Override
    public void onTranslate(float dx, float dy) {
        imageView.setTranslationX(imageView.getTranslationX() + dx);
        imageView.setTranslationY(imageView.getTranslationY() + dy);
    }

    @Override
    public void onScale(float s) {
        // Multiplies the current scale, so successive steps compound. During the gesture the scale
        // can drop below 1; it is only corrected on release.
        imageView.setScaleX(imageView.getScaleX() * s);
        imageView.setScaleY(imageView.getScaleY() * s);
    }
}

package com.midavia.weatherapps.features.byo.cropme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * This inner-view draws the crop overlay including the grid.
 */
 class CropOverlayView extends FrameLayout {

    // Private Constants ///////////////////////////////////////////////////////////////////////////

    /**
     * The paint used to darken the area around the crop rectangle.
     */
    private final Paint overlayPaint = new Paint();

    /**
     * The paint used to draw the grid.
     */
    private final Paint gridPaint = new Paint();

    /**
     * The paint used to clear the overlay inside the crop area.
     */
    private final Paint clearPaint = new Paint();

    // Private Fields //////////////////////////////////////////////////////////////////////////////

    /**
     * The bounding box around the Cropping Window.
     */
    private RectF cropRect;

    /**
     * The shadow alpha to give the surrounding the crop area.
     */
    private int overlayAlpha;

    /**
     * Boolean to let the crop grid know to draw itself or not.
     */
    private boolean showGrid;



    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * Only stores the state and does not invalidate, so the caller must request a redraw. cropRect
     * must be non-null before the next draw, because onDraw uses it unconditionally.
     */
    void setCropState(RectF cropRect, int overlayAlpha, boolean showGrid) {
        this.cropRect = cropRect;
        this.overlayAlpha = overlayAlpha;
        this.showGrid = showGrid;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Set the background color.
        this.overlayPaint.setColor(ContextCompat.getColor(getContext(), android.R.color.black));
        // Colors and alpha are applied again on every draw. overlayAlpha follows Paint's 0 to 255
        // range, and 0 means no darkening.
        this.overlayPaint.setAlpha(overlayAlpha);
        this.gridPaint.setColor(ContextCompat.getColor(getContext(), 2131099859));

        // Print black around the cropRect to hide.
        canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), overlayPaint);
        // Must follow the full-view fill: CLEAR punches the crop area back to transparent, and
        // drawing in the reverse order would leave it darkened.
        canvas.drawRect(this.cropRect, clearPaint);

        if (showGrid) {
            // Draw the crop rectangle's edges and the lines dividing it into thirds.
            float oneThirdCropHeight = this.cropRect.height() / 3;
            canvas.drawLine(this.cropRect.left, this.cropRect.top, this.cropRect.right, this.cropRect.top, gridPaint);
            // Example: a top of 100 and a height of 300 put the inner lines at y 200 and 300,
            // between edges at 100 and 400.
            canvas.drawLine(this.cropRect.left, this.cropRect.top + oneThirdCropHeight, this.cropRect.right, this.cropRect.top + oneThirdCropHeight, gridPaint);
            canvas.drawLine(this.cropRect.left, this.cropRect.top + oneThirdCropHeight * 2, this.cropRect.right, this.cropRect.top + oneThirdCropHeight * 2, gridPaint);
            canvas.drawLine(this.cropRect.left, this.cropRect.bottom, this.cropRect.right, this.cropRect.bottom, gridPaint);

            float oneThirdCropWidth = this.cropRect.width() / 3;
            canvas.drawLine(this.cropRect.left, this.cropRect.top, this.cropRect.left, this.cropRect.bottom, gridPaint);
            canvas.drawLine(this.cropRect.left + oneThirdCropWidth, this.cropRect.top, this.cropRect.left + oneThirdCropWidth, this.cropRect.bottom, gridPaint);
            canvas.drawLine(this.cropRect.left + oneThirdCropWidth * 2, this.cropRect.top, this.cropRect.left + oneThirdCropWidth * 2, this.cropRect.bottom, gridPaint);
            canvas.drawLine(this.cropRect.right, this.cropRect.top, this.cropRect.right, this.cropRect.bottom, gridPaint);
        }
    }

    // Private methods /////////////////////////////////////////////////////////////////////////////

    /**
     * Init all paints.
     */
    private void initPaints() {
        // Draw into an offscreen layer so the Xfermode can clear the crop area.
        setWillNotDraw(false);
        // FrameLayout skips onDraw unless setWillNotDraw(false) is called. The layer keeps CLEAR
        // from erasing past this view to whatever is drawn beneath it.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Stroke width is 5 px; the grid colour is set on each draw.
        this.gridPaint.setStrokeWidth(5);
    }


}

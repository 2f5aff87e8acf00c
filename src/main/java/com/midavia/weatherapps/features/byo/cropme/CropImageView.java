/*
 * Image view whose measured size is scaled so that it matches a crop rectangle. If no rectangle
 * was given, it builds one centred on the screen, sized either from stored user values or from the
 * screen itself.
 */
package com.midavia.weatherapps.features.byo.cropme;

import app.core.AdConfig;
import app.core.UserSettings;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

class CropImageView extends AppCompatImageView {

    private RectF cropRect;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Call this before measuring to use a given rectangle instead of the computed default.
     */
    void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float layoutHeight = getMeasuredHeight();
        float layoutWidth = getMeasuredWidth();

        if (this.cropRect == null) {
            // The stored X and W values are used as the crop width and height.
            float cropX = UserSettings.getCoordX(getContext());
            float cropW = UserSettings.getCoordW(getContext());

            float screenW = AdConfig.screenWidth;
            float screenH = AdConfig.screenHeight;
            float cropWidth;
            float cropHeight;

            // For example, on a 1080x1920 screen the height is 1728 and the width is
            // 1080/1920*1728 = 972.
            if (cropX == 0) {
                // No saved crop size: use 90% of the screen height with the screen's aspect ratio
                double finalH = AdConfig.screenHeight * 0.9f;
                cropHeight = (float) finalH;
                cropWidth = (float) ((double) AdConfig.screenWidth / AdConfig.screenHeight * finalH);
            } else {
                cropWidth = cropX;
                cropHeight = cropW;
            }

            // This centres the rectangle on the screen. With the 972x1728 crop on 1080x1920, it
            // gives left 54, top 96, right 1026 and bottom 1824.
            float left = (screenW - cropWidth) / 2f;
            float top = (screenH - cropHeight) / 2f;
            float right = (screenW + cropWidth) / 2f;
            float bottom = (screenH + cropHeight) / 2f;

            this.cropRect = new RectF(left, top, right, bottom);
        }

        float widthDeflation = this.cropRect != null ? this.cropRect.width() / layoutWidth : 1;
        float heightDeflation = this.cropRect != null ? this.cropRect.height() / layoutHeight : 1;
        // The larger ratio wins, so the scaled view covers the crop rectangle in both directions.
        // With a 1080x1920 layout and a 972x1728 crop, both ratios are 0.9 and the view measures
        // 972x1728.
        float deflation = Math.max(widthDeflation, heightDeflation);

        int scaledWidth = (int) (layoutWidth * deflation);
        int scaledHeight = (int) (layoutHeight * deflation);

        setMeasuredDimension(scaledWidth, scaledHeight);
    }
}

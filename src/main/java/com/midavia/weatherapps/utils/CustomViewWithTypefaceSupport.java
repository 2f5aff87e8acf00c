/*
 * A view that draws one fixed sentence with a 50-pixel paint and sizes itself to that text.
 * onMeasure and onDraw read the same paint, so changing the typeface changes both the measured
 * size and the drawing.
 */
package com.midavia.weatherapps.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class CustomViewWithTypefaceSupport extends View {

    private Paint paint;
    private int textWidth;
    private int textHeight;
    private Rect textBounds;

    public CustomViewWithTypefaceSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setTextSize(50);
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // FontMetrics.top is negative, so negating it lowers the baseline far enough for the
        // tallest glyphs to fit: with top = -48 and 10 pixels of top padding, the baseline sits at
        // y = 58.
        canvas.drawText("This is a custom view with setTypeface support", 0, -fontMetrics.top + getPaddingTop(), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // 46 is the sentence's full length, so the bounds cover every character. The size comes
        // from the text alone and does not use the measure specs.
        paint.getTextBounds("This is a custom view with setTypeface support", 0, 46, textBounds);
        textWidth = textBounds.left + textBounds.right + getPaddingLeft() + getPaddingRight();
        textHeight = (int)(Math.abs(fontMetrics.top) + fontMetrics.bottom);
        setMeasuredDimension(textWidth, textHeight);
    }

    /**
     * Requesting a layout makes onMeasure recompute the size with the new typeface, and
     * invalidating makes onDraw run again.
     */
    public void setTypeface(Typeface tf) {
        paint.setTypeface(tf);
        requestLayout();
        invalidate();
    }

}

/*
 * Base for items drawn on StickerView. Subclasses give the size and drawing, and the shared matrix
 * maps the sticker's own coordinates to view coordinates. StickerView edits the matrix directly
 * and uses the two helpers for borders, handles and hit tests.
 */
package com.midavia.weatherapps.features.byo.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Something placed on a StickerView: drawn at its own size, then moved and scaled by its matrix.
 */
public abstract class Sticker {
    protected final Matrix matrix = new Matrix();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void draw(Canvas canvas);

    /**
     * The sticker's corners and centre in the view: x and y pairs of top left, top right, bottom right, bottom left
     * and centre.
     */
    float[] getMappedPoints() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight(), getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // The touch is mapped back into the sticker's own coordinates and tested against its
        // unscaled bounds, so scale and rotation need no special case.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getWidth() && point[1] <= getHeight();
    }
}

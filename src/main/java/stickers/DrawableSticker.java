/*
 * A Sticker that takes its size from its drawable and draws it through the sticker's transform
 * matrix.
 */
package stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.midavia.weatherapps.features.byo.sticker.Sticker;

/**
 * A sticker showing a drawable; one with no size of its own (a colour) is drawn 200 px square.
 */
public class DrawableSticker extends Sticker {
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        // A Drawable draws only inside its bounds, so they are set once here, using the 200 px
        // fallback when the drawable has no size of its own.
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
    }

    @Override
    public void draw(Canvas canvas) {
        // save and restore stop the sticker's matrix from carrying over to whatever draws next on
        // the same canvas.
        canvas.save();
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restore();
    }
}

/*
 * Keeps a list of stickers drawn over the child views in list order, so later ones sit on top. One
 * picked sticker gets a white border and blue handle circles. A touch checks the handles first,
 * then picks the topmost sticker under the finger. Each move rebuilds that sticker's matrix from
 * the one saved at touch-down, plus the offset, or plus a scale once a handle has called
 * handleIconTouch. The release reports a drag, click or double tap to the listener. saveToFiles
 * hides the pick so its frame is left out.
 */
package com.midavia.weatherapps.features.byo.sticker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A picture (its children) with stickers on it: a touch picks the sticker under it and drags it, the handles
 * (icons, StickerIconEvent) drawn at the picked sticker's corners act on it, and saveToFiles writes what it shows.
 * While locked it takes no touches.
 */
public class StickerView extends FrameLayout {

    /**
     * StickerView itself calls onStickerAdded, onStickerTouchedDown, onStickerClicked,
     * onDoubleTapped and onStickerDragFinished, and each call first checks for a null listener.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onDoubleTapped(Sticker sticker);
    }

    /**
     * The drawn radius of a handle; hit testing accepts twice this distance, so a handle is easier
     * to hit than it looks.
     */
    private static final float ICON_RADIUS = 30;
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * A raw list whose entries must be StickerIconEvent, because iconAt casts them. Only the first
     * four get their own corners; a fifth lands on the first one's corner.
     */
    private List icons = new ArrayList();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The picked sticker, or null when none is picked. It stays picked after a release, so its
     * border remains until a touch lands on empty space or the stickers are removed.
     */
    private Sticker currentSticker;
    private StickerIconEvent currentIcon;
    private OnStickerOperationListener onStickerOperationListener;
    private boolean locked;
    private boolean constrained;
    /**
     * Set by handleIconTouch and cleared on release or cancel; while it is true, moves scale the
     * sticker instead of dragging it.
     */
    private boolean zooming;
    /**
     * Becomes true once the finger has gone more than 10 px from the down point; on release it
     * decides between a drag and a click.
     */
    private boolean moved;
    private float downX;
    private float downY;
    /**
     * Distance from the finger to the sticker's centre when the handle was pressed; the zoom scale
     * is the current distance divided by this.
     */
    private float downDistance;
    /**
     * The picked sticker's matrix at touch-down. Each move starts again from it, so offsets are
     * measured from the down point and do not pile up.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * Time of the last plain click, set to 0 after a drag; it is used to detect a double tap
     * within 300 ms.
     */
    private long lastClickTime;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
        iconPaint.setColor(Color.rgb(33, 150, 243));
    }

    public void addSticker(Sticker sticker) {
        // fitted into half of the view, in its middle
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        // Example: in a 1000 by 800 view, a 200 by 100 sticker gets scale 400 / 200 = 2, so it
        // covers 400 by 200 and is moved by 300, 300.
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        // The new sticker becomes the picked one, so it is drawn with its border and handles at
        // once.
        currentSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    public void removeAllStickers() {
        // Clearing currentSticker as well keeps dispatchDraw and touch handling from using a
        // sticker that is no longer in the list.
        stickers.clear();
        currentSticker = null;
        invalidate();
    }

    public void setIcons(List icons) {
        // The list is stored as given and redrawn at once, because the number of handles changes
        // what dispatchDraw paints.
        this.icons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        // Redraws because a locked view hides the border and handles.
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Constrained: a dragged sticker's middle stays inside the view.
     */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        onStickerOperationListener = listener;
    }

    public OnStickerOperationListener getOnStickerOperationListener() {
        return onStickerOperationListener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * A handle was pressed: the picked sticker is scaled about its middle as the touch moves away or closer.
     */
    public void handleIconTouch(MotionEvent event) {
        // Must only be called while a sticker is picked, because currentSticker is used without a
        // null check; points[8] and points[9] hold its centre.
        float[] points = currentSticker.getMappedPoints();
        downDistance = (float) Math.hypot(event.getX() - points[8], event.getY() - points[9]);
        // Saves the matrix so that every move rescales from the state at the press, not from the
        // last move.
        downMatrix.set(currentSticker.matrix);
        zooming = true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Stickers are drawn after the children, in list order, so the last one added is on top;
        // stickerAt searches the same order in reverse.
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !locked) {
            float[] points = currentSticker.getMappedPoints();
            // Joins each corner to the next one, wrapping from bottom-left back to top-left, using
            // the first eight values of getMappedPoints.
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(points[i], points[i + 1], points[(i + 2) % 8], points[(i + 3) % 8], borderPaint);
            }
            for (int i = 0; i < icons.size(); i++) {
                // These are the same positions iconAt tests, so a press finds a handle where its
                // circle is drawn.
                canvas.drawCircle(points[(4 + 2 * i) % 8], points[(5 + 2 * i) % 8], ICON_RADIUS, iconPaint);
            }
        }
    }

    /**
     * The handle under (x, y): handle i sits at the picked sticker's bottom-right corner, the next ones clockwise.
     */
    private StickerIconEvent iconAt(float x, float y) {
        if (currentSticker == null) {
            return null;
        }
        float[] points = currentSticker.getMappedPoints();
        for (int i = 0; i < icons.size(); i++) {
            // The hit radius is 60, twice the drawn 30, and the first handle found wins when
            // circles overlap on a small sticker.
            if (Math.hypot(x - points[(4 + 2 * i) % 8], y - points[(5 + 2 * i) % 8]) <= ICON_RADIUS * 2) {
                return (StickerIconEvent) icons.get(i);
            }
        }
        return null;
    }

    private Sticker stickerAt(float x, float y) {
        // Searched from the end so the topmost drawn sticker wins where stickers overlap; returns
        // null when the touch misses them all.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = event.getX();
                downY = event.getY();
                // Handles are checked before stickers, so a press on a handle that overlaps
                // another sticker still acts on the picked one.
                currentIcon = iconAt(downX, downY);
                if (currentIcon != null) {
                    currentIcon.onIconDown(this, event);
                    return true;
                }
                // A press on empty space clears the pick and returns false, so the rest of the
                // gesture is not delivered here and the redraw removes the border.
                currentSticker = stickerAt(downX, downY);
                if (currentSticker == null) {
                    invalidate();
                    return false;
                }
                // moveCurrentSticker needs this starting matrix for a drag.
                downMatrix.set(currentSticker.matrix);
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerTouchedDown(currentSticker);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once true it stays true for the gesture; jitter of up to 10 px still counts as a
                // click.
                moved = moved || Math.hypot(event.getX() - downX, event.getY() - downY) > 10;
                // A handle press does not clear currentSticker, so the picked sticker is moved
                // here as well: scaled if the handle called handleIconTouch, dragged otherwise.
                if (currentIcon != null) {
                    currentIcon.onIconMove(this, event);
                }
                if (currentSticker != null) {
                    moveCurrentSticker(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentIcon != null) {
                    currentIcon.onIconUp(this, event);
                } else if (currentSticker != null && onStickerOperationListener != null) {
                    if (moved) {
                        onStickerOperationListener.onStickerDragFinished(currentSticker);
                    } else if (event.getEventTime() - lastClickTime < 300) {
                        onStickerOperationListener.onDoubleTapped(currentSticker);
                    } else {
                        onStickerOperationListener.onStickerClicked(currentSticker);
                    }
                    // A drag resets the timer, so a click right after it is not taken as a double
                    // tap. A double tap stores its own time, so a third quick tap counts as
                    // another double tap.
                    lastClickTime = moved ? 0 : event.getEventTime();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // Both release and cancel end the handle and the zoom but keep the picked sticker.
                currentIcon = null;
                zooming = false;
                return true;
        }
        return false;
    }

    private void moveCurrentSticker(float x, float y) {
        // Every move starts from the touch-down matrix, so the offset applied is the total
        // distance from the down point.
        currentSticker.matrix.set(downMatrix);
        if (zooming) {
            float[] points = currentSticker.getMappedPoints();
            // Example: pressed 100 px from the centre and now 150 px away gives a scale of 1.5
            // about the centre, which stays fixed.
            float scale = (float) Math.hypot(x - points[8], y - points[9]) / downDistance;
            currentSticker.matrix.postScale(scale, scale, points[8], points[9]);
        } else {
            currentSticker.matrix.postTranslate(x - downX, y - downY);
            float[] points = currentSticker.getMappedPoints();
            if (constrained) {
                // Clamps the centre into 0 to width and 0 to height by shifting the sticker by the
                // difference. Example: with width 1000, a centre at 1100 shifts by -100.
                currentSticker.matrix.postTranslate(Math.max(0, Math.min(getWidth(), points[8])) - points[8],
                        Math.max(0, Math.min(getHeight(), points[9])) - points[9]);
            }
        }
        invalidate();
    }

    /**
     * Writes what the view shows (without the picked sticker's frame and handles) as a JPEG to imageFile, and a
     * quarter-size copy to thumbFile. Returns false when a write failed.
     */
    public boolean saveToFiles(Activity activity, File imageFile, File thumbFile) {
        // Hiding the pick makes dispatchDraw skip the border and handles; the pick is restored
        // right after the draw.
        Sticker picked = currentSticker;
        currentSticker = null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // draw paints the background, the children and the stickers at the view's current size.
        // createBitmap rejects a zero size, so this needs a view that has been laid out.
        draw(new Canvas(bitmap));
        currentSticker = picked;
        try {
            writeJpeg(bitmap, imageFile);
            // Each side is a quarter of the view's, at least 1 px. Example: 1080 by 1920 gives 270
            // by 480.
            writeJpeg(Bitmap.createScaledBitmap(bitmap, Math.max(1, getWidth() / 4), Math.max(1, getHeight() / 4), true), thumbFile);
            return true;
        } catch (IOException e) {
            Log.e("StickerView", "saving " + imageFile + " failed", e);
            return false;
        }
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        // Creates any missing parent folders first. Its result is not checked; a failure shows up
        // as the FileOutputStream's IOException.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when it cannot encode, and that becomes an IOException so
            // saveToFiles returns false; the quality is 90 out of 100.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("the JPEG was not written to " + file);
            }
        }
    }
}

/*
 * StickerView calls these on down, on every move and on up while a touch that began on the handle
 * lasts, passing itself and the raw event.
 */
package com.midavia.weatherapps.features.byo.sticker;

import android.view.MotionEvent;

/**
 * What a handle at the chosen sticker's corner does while it is touched.
 */
public interface StickerIconEvent {
    void onIconDown(StickerView stickerView, MotionEvent event);

    void onIconMove(StickerView stickerView, MotionEvent event);

    void onIconUp(StickerView stickerView, MotionEvent event);
}

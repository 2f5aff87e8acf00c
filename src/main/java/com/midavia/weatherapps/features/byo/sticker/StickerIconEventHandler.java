/*
 * Routes sticker icon touches to the StickerView: a press goes to the view's icon handling, a move
 * is ignored, and a release reports a finished zoom to the listener, if any.
 */
package com.midavia.weatherapps.features.byo.sticker;

import android.view.MotionEvent;

public class StickerIconEventHandler implements StickerIconEvent {
    @Override
    public void onIconDown(StickerView stickerView, MotionEvent event) {
        stickerView.handleIconTouch(event);
    }

    @Override
    public void onIconMove(StickerView stickerView, MotionEvent event) {

    }

    @Override
    public void onIconUp(StickerView stickerView, MotionEvent event) {
        if (stickerView.getOnStickerOperationListener() != null) {
            stickerView.getOnStickerOperationListener().onStickerZoomFinished(stickerView.getCurrentSticker());
        }
    }
}

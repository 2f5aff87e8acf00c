/*
 * Operations the editor's driver calls on the screen. setStickers takes a raw List, so the type of
 * its elements is not checked at compile time.
 */
package com.midavia.weatherapps.features.result;

import com.midavia.weatherapps.features.base.BaseView;

import java.util.List;

/**
 * The sticker editor as its view model (FullScreenViewModel) drives it.
 */
public interface ResultView extends BaseView {
    void onClose();

    void clearStickers();

    void setStickers(List stickers);

    void saveImage();

    void toggleStickerLock();

    void applyProgress(boolean inverse);

    void togglePanel();
}

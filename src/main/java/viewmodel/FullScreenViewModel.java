/*
 * Click handler for the sticker editor that keeps no editing state of its own. Every method
 * forwards to ResultView, which owns the stickers, the save and the text-shade progress. The
 * constructor installs the single zoom icon before any button can be pressed.
 */
package viewmodel;

import android.app.Activity;
import android.view.View;

import com.midavia.weatherapps.features.byo.sticker.StickerIconEventHandler;
import com.midavia.weatherapps.features.result.ResultView;

import java.util.Collections;

import data.model.ToggleState;

/**
 * The sticker editor's model (one class for the names FullScreenActions and FullScreenViewModel): the screen's
 * buttons and tools, passed on to the editor. The bottom bar shows while toggleState is enabled.
 */
public class FullScreenViewModel {
    public ToggleState toggleState = new ToggleState(false, false, true, false, true);
    private final ResultView view;

    public FullScreenViewModel(Activity activity, ResultView view) {
        this.view = view;
        // the zoom handle drawn at the chosen sticker's corner
        view.setStickers(Collections.singletonList(new StickerIconEventHandler()));
    }

    public void onBack(View view) {
        this.view.onClose();
    }

    public void onDelete(View view) {
        this.view.clearStickers();
    }

    /**
     * Save: the button stays off while the picture is written (ResultActivity turns it on again if that fails).
     */
    public void onEdit(View view) {
        view.setEnabled(false);
        this.view.saveImage();
    }

    /**
     * Keeps the text shade now set; onStart goes back to the one kept last.
     */
    public void onSave(View view) {
        this.view.applyProgress(true);
    }

    public void onStart(View view) {
        this.view.applyProgress(false);
    }

    public void onShare(View view) {
        this.view.togglePanel();
    }

    /**
     * Shows or hides the sticker picker.
     */
    public void toggleOverlay(View overlay) {
        // Flips between VISIBLE and GONE; an INVISIBLE overlay counts as hidden, so it is made
        // visible.
        overlay.setVisibility(overlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Does the same as onDelete followed by onStart: it clears the stickers and returns the text
     * shade to the last one kept.
     */
    public void reset() {
        view.clearStickers();
        view.applyProgress(false);
    }

    public void lock() {
        view.toggleStickerLock();
    }
}

/*
 * Presenter for the large picture screen. loadExtras must run first: it reads the panel id, the
 * index and both files from the launching Bundle and shows the image. The clicks then either close
 * the screen or hand those stored values to LargeView.
 */
package viewmodel;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.midavia.weatherapps.features.largeview.LargeView;

import java.io.File;

import data.model.DownloadModel;

/**
 * The large view's model (one class for the names LargePresenter and PanelPresenter): one saved picture of a
 * category, as ThumbnailImageCustomAdapter hands it on; the image button closes, the title deletes it.
 */
public class PanelPresenter {
    public DownloadModel download = new DownloadModel(false, null);
    private final LargeView view;
    private String panelId;
    private int imageIndex;
    private File bmpFile;

    public PanelPresenter(Context context, LargeView view) {
        this.view = view;
    }

    /**
     * Every key is required: a missing bmpFile or imgFile string makes new File throw
     * NullPointerException, and a missing imageIndex reads as 0.
     */
    public void loadExtras(Bundle extras) {
        panelId = extras.getString("panelId");
        imageIndex = extras.getInt("imageIndex");
        bmpFile = new File(extras.getString("bmpFile"));
        download.setFile(new File(extras.getString("imgFile")));
        view.showImage(Uri.fromFile(download.getFile()));
        view.applyWeatherStyle(extras.getInt("textRed"), extras.getInt("textGreen"), extras.getInt("textBlue"));
    }

    public void onPrimaryClick(View view) {
        this.view.onClose();
    }

    /**
     * Deletes the picture: the title stays off until that is done (LargeActivity turns it on again if it fails).
     */
    public void onSecondaryClick(View view) {
        view.setEnabled(false);
        this.view.onImageSaved(panelId, imageIndex, download.getFile(), bmpFile);
    }
}

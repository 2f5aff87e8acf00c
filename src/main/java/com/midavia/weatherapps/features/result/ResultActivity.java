/*
 * Runs the editing screen where stickers are placed over an image, a weather fragment's color is
 * tuned with a seek bar, and the result is saved to files. onCreate binds the layout, builds the
 * FullScreenViewModel with this activity as its view, then calls onLoad, which wires the fragment,
 * the tool and sticker lists, the sliding panel and the seek bar. Tool taps from
 * EditingToolsAdapter go to the view model, and sticker taps from StickersAdapter add a sticker
 * and toggle the panel and overlay. The seek bar listener and applyProgress share the progress
 * fields, and saveImage writes the image and thumbnail, records names and text color in
 * AppSettings, then restarts MainActivity.
 */
package com.midavia.weatherapps.features.result;

import editor.ToolType;

import app.core.BitmapUtils;
import app.core.ThemeStore;

import viewmodel.FullScreenViewModel;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.byo.sticker.Sticker;
import com.midavia.weatherapps.features.byo.sticker.StickerView;
import com.midavia.weatherapps.features.main.MainActivity;
import com.midavia.weatherapps.features.weather.WeatherDataFragment;
import com.midavia.weatherapps.tools.EditingToolsAdapter;
import com.midavia.weatherapps.tools.StickersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import data.model.IconEntry;

import app.binding.FullScreenBinding;

import app.base.BaseActivity;

import settings.AppSettings;

import stickers.DrawableSticker;

public class ResultActivity extends BaseActivity implements
        ResultView,
        EditingToolsAdapter.OnItemSelected,
        StickersAdapter.OnItemSelected {

    FullScreenViewModel presenter;
    FullScreenBinding binding;
    WeatherDataFragment weatherFragment;

    private StickersAdapter stickersAdapter;
    /**
     * Built at field initialization with this activity as its listener, so tool taps arrive in
     * onItemSelected.
     */
    private EditingToolsAdapter editingToolsAdapter = new EditingToolsAdapter(this);

    /**
     * savedProgress is the committed seek bar value and currentProgress follows the bar live; both
     * start at 100, and applyProgress moves values between them.
     */
    double savedProgress = 100;
    double currentProgress = 100;

    /**
     * Created in onLoad from the default shared preferences and used only to read the logo bitmap
     * there.
     */
    private BitmapUtils imageStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_result);
        // The binding must exist before the view model is created, because it is handed the view
        // model on the next line.
        presenter = new FullScreenViewModel(this,this);
        binding.setViewModel(presenter);
        // activity must be set before onLoad, which passes it to StickersAdapter and to the Glide
        // call.
        activity = this;

        onLoad();
    }

    @Override
    public void onLoad()
    {
        // The fragment must be declared in activity_result with this id; if it is not, the lookup
        // returns null and the next applyScaledColor call throws.
        weatherFragment =((WeatherDataFragment)getSupportFragmentManager()
                .findFragmentById(R.id.weatherFragment));

        // getExtras returns null when the activity was started without extras, which makes this
        // line throw; a missing "progress" key yields 0.0.
        double progress = getIntent().getExtras().getDouble("progress");
        weatherFragment.applyScaledColor(progress);

        stickersAdapter = new StickersAdapter(this, activity, loadStickers());


        binding.itemList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.stickerList.setLayoutManager(new GridLayoutManager(this, 4));

        binding.itemList.setAdapter(editingToolsAdapter);
        binding.stickerList.setAdapter(stickersAdapter);

        // The bitmap is read on a background thread and only the Glide call is posted back to the
        // UI thread, because views may be touched only there.
        imageStore=new BitmapUtils(PreferenceManager.getDefaultSharedPreferences(getApplicationContext()));

        new Thread(() -> {
            Bitmap logoBitmap = imageStore.loadBitmapFromPrefs();
            runOnUiThread(() -> Glide.with(activity).asBitmap().load(logoBitmap).into(binding.logoImage));
        }).start();


        // The toggle icon shows close while the panel is expanded or more than about half open,
        // and the weather icon otherwise.
        binding.slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    binding.weatherIcon.setImageResource(R.drawable.ic_close);
                } else {
                    binding.weatherIcon.setImageResource(R.drawable.ic_weather);
                }
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // For example, an offset of 0.6 shows ic_close, while 0.5 shows ic_weather.
                if (slideOffset > 0.51) {
                    binding.weatherIcon.setImageResource(R.drawable.ic_close);
                } else {
                    binding.weatherIcon.setImageResource(R.drawable.ic_weather);
                }
            }
        });

        // Tapping the faded area outside the panel collapses it.
        binding.slidingPanel.setFadeOnClickListener(view -> binding.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED));

        // This applies the bar's current position right after the intent value, so once onLoad
        // ends the color follows the bar.
        weatherFragment.applyScaledColor(binding.seekBar.getProgress());
        // onProgressChanged ignores fromUser, so programmatic setProgress calls in applyProgress
        // also update currentProgress and recolor the fragment.
        binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                currentProgress = progress;
                weatherFragment.applyScaledColor(currentProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded panel; only a back press with the panel in another
        // state leaves the screen.
        if (binding.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            binding.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onClose()
    {
        // Closing reuses the back logic, so an expanded panel is collapsed instead of leaving.
        onBackPressed();
    }



    @Override
    public void clearStickers() {
        binding.stickerView.removeAllStickers();
    }

    private void addSticker(Drawable drawable) {
        final DrawableSticker sticker = new DrawableSticker(drawable);

        binding.stickerView.addSticker(sticker);
    }

    /**
     * Configures the sticker view with the given icons, a white background, unlocked and
     * constrained editing, and a listener that only logs events; onStickerAdded does nothing.
     */
    @Override
    public void setStickers(List stickers) {
        binding.stickerView.setIcons(stickers);
        binding.stickerView.setBackgroundColor(Color.WHITE);
        binding.stickerView.setLocked(false);
        binding.stickerView.setConstrained(true);
        binding.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerDeleted(Sticker sticker) {

                Log.e("DELETE","onStickerDeleted");
            }

            @Override
            public void onStickerClicked(Sticker sticker) {

                Log.e("CLICKED","onStickerClicked");

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

                Log.e("TOUCH DOWN","onStickerTouchedDown");

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

                Log.e("ZOOM","onStickerZoomFinished");


            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

                Log.e("DRAG FINISH","onStickerDragFinished");

            }

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onDoubleTapped(Sticker sticker) {

                Log.e("DOUBLE TAP","onDoubleTapped: double tap will be with two click");

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.e("FLIP","onStickerFlipped");
            }
        });
    }


    @Override
    public void onItemSelected(ToolType tool) {

        // Tool types other than STICKER, RESET and LOCK are ignored.
        switch (tool)
        {
            case STICKER:
                presenter.toggleOverlay(binding.overlayLayout);
                break;
            case RESET:
                presenter.reset();
                break;
            case LOCK:
                presenter.lock();
                break;
        }
    }

    @Override
    public void onStickerSelected(final Drawable sticker, int position) {

        // The sticker is added first, then the panel and the sticker overlay are both toggled so
        // the picker closes.
        addSticker(sticker);
        togglePanel();
        presenter.toggleOverlay(binding.overlayLayout);

    }

    // Loads the drawables sticker_1 .. sticker_54 by resource name
    private List loadStickers() {
        List stickerList = new ArrayList<>();
        String stickerName;
        // Runs i from 1 to 54; a missing name gives identifier 0, getDrawable then throws and the
        // catch logs and skips that entry, so the list can be shorter than 54.
        for (int i = 1; i < 55; i++) {
            stickerName="sticker_"+i;
            try {

                Resources resources = getResources();

                final Drawable img = resources.getDrawable(
                        resources.getIdentifier(stickerName, "drawable", getPackageName()));

                // Each entry is labeled "Sticker" plus its number, for example "Sticker7".
                stickerList.add(new IconEntry("Sticker"+i,img, ToolType.STICKER));
            }
            catch (Exception e) {
                Log.e("msg",e.getLocalizedMessage());
            }
        }
        return stickerList;
    }

    @Override
    public void saveImage()
    {
        // The progress bar stays visible on success; both failure branches hide it and re-enable
        // the submit button.
        binding.progressBar.setVisibility(View.VISIBLE);

        String themeId=ThemeStore.getThemeId(activity);
        AppSettings.themeId = themeId;

        // The new id plus the theme id and category name form the file names, for example theme id
        // "t", id 3 and category "Light Rain" give "t_3_light_rain" and "thumb_t_3_light_rain".
        int imageIdSuffix = ThemeStore.nextImageId(activity);
        AppSettings.imageIdSuffix = "_" + imageIdSuffix;

        String savedThemeName = AppSettings.selectedCategory.toLowerCase();

        // String.replace swaps every space, so "Light Rain Day" becomes "light_rain_day".
        if (savedThemeName.contains(" ")) {
            savedThemeName = savedThemeName.replace(" ", "_");
        }

        String fileName=AppSettings.themeId + AppSettings.imageIdSuffix + "_" + savedThemeName;
        String thumbFileName="thumb_"+AppSettings.themeId + AppSettings.imageIdSuffix + "_" + savedThemeName;

        File savedFileDir = BitmapUtils.getImageFile(activity, AppSettings.imagesDir, fileName);
        File savedThumbFileDir = BitmapUtils.getImageFile(activity, AppSettings.imagesDir,thumbFileName );

        // A null file from getImageFile goes to the failure branch at the end.
        if (savedFileDir != null) {

            // Existing files with the same names are deleted first so the new save replaces them.
            if(savedFileDir.exists()){
                savedFileDir.delete();
            }

            if(savedThumbFileDir.exists()){
                savedThumbFileDir.delete();
            }

            // On a failed write the method returns before AppSettings.savedFileName or the text
            // color values are updated.
            if (!binding.stickerView.saveToFiles(activity, savedFileDir, savedThumbFileDir)) {
                binding.progressBar.setVisibility(View.GONE);
                binding.submitButton.setEnabled(true);
                showToast("The file is not saved!");
                return;
            }

            // set filename ext
            AppSettings.savedFileName = fileName + ".jpg";

            // add image + theme, with the text shade set here (WeatherDataFragment keeps it in textRed, Green, Blue)
            AppSettings.textRedValue = AppSettings.textRed;
            AppSettings.textGreenValue = AppSettings.textGreen;
            AppSettings.textBlueValue = AppSettings.textBlue;
            // The image is registered under the selected category only after the text color values
            // above are copied.
            ThemeStore.addImage(activity, AppSettings.selectedCategory);


            // MainActivity is told the save path was taken; finishAffinity then closes this
            // activity and those below it in the same task.
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("from", "save");
            startActivityWithAnimation(intent);
            finishAffinity();

        }else{
            binding.progressBar.setVisibility(View.GONE);
            binding.submitButton.setEnabled(true);
            showToast("The file is not saved!");
        }
    }

    @Override
    public void toggleStickerLock()
    {
        // Flips the current lock state, so two calls restore the original state.
        binding.stickerView.setLocked(!binding.stickerView.isLocked());
    }

    @Override
    public void applyProgress(boolean inverse)
    {
        // true commits the live value as saved; false restores the saved value, and setProgress
        // also resets currentProgress through the listener.
        if (inverse) {
            savedProgress = currentProgress;
            weatherFragment.applyScaledColor(savedProgress);
            // The cast truncates, for example 42.9 becomes 42.
            binding.seekBar.setProgress((int) savedProgress);
        } else {
            binding.seekBar.setProgress((int) savedProgress);
            weatherFragment.applyScaledColor(savedProgress);
        }
    }

    @Override
    public void togglePanel()
    {
        // Any state other than EXPANDED, such as COLLAPSED or ANCHORED, leads to EXPANDED.
        if (binding.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            binding.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            binding.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        }
    }
}

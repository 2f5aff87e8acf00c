/*
 * Drives the build-your-own flow end to end under Robolectric, with native graphics on a fixed 360
 * by 640 dp xhdpi screen. Each private helper runs one step and first calls the helper for the
 * step before it: pick() builds on list(), crop() on pick(), decorate() on crop(), save() on
 * decorate(), savedList() on save() and large() on savedList(). Control moves between screens by
 * taking the intent one activity queued and building the next activity from it. State passes
 * between steps through the saved theme JSON, default shared preferences and image files on disk.
 * The tests read these back to check what a save or a delete left behind.
 */
package com.midavia.weatherapps.features.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.BitmapUtils;
import app.core.ThemeStore;

import com.midavia.weatherapps.R;
import com.midavia.weatherapps.features.byo.sticker.StickerView;
import com.midavia.weatherapps.features.largeview.LargeActivity;
import com.midavia.weatherapps.features.result.ResultActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import imagecrop.CropImageFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import settings.AppSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Build your own wallpaper from its screen (features.main.MainActivity), one test a step: the category list, a photo
 * file picked through the platform chooser for "Rain", its crop, a sticker on it, the save, the saved picture in the
 * list, its large view and its deletion. Each test goes through the steps before its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuildYourOwnTest {
    /**
     * Adapter position of the Rain row in the category list; the first test ties this index to the
     * row whose title reads "Rain ".
     */
    private static final int RAIN = 3;
    /**
     * Robolectric's application context, used for the cache directory, the theme store and the
     * image folder that the screens themselves write to.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Polls for background work to finish. Each round drains the main looper and then sleeps 20
     * ms, so the sleep lets worker threads post results for the next idle to run. Up to 500 rounds
     * give about ten seconds of sleeping before the final assertion fails the test.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the row at a child index of the category RecyclerView. Child index matches adapter
     * position only while all rows are attached, which the six-child count checked in the first
     * test shows on this screen size.
     */
    private static ViewGroup category(Activity main, int position) {
        return (ViewGroup) ((RecyclerView) main.findViewById(R.id.items_list)).getChildAt(position);
    }

    /**
     * Creates, starts and resumes a fresh MainActivity through setup(), so the list reflects
     * whatever the theme store holds at that moment.
     */
    private MainActivity list() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps Rain's add button and answers the chooser with a photo file. */
    private MainActivity pick() throws Exception {
        MainActivity main = list();
        category(main, RAIN).findViewById(R.id.mAddImageView).performClick();
        // Taking the next started activity also removes it from the shadow's queue, so later
        // checks on this activity see only intents started after the pick.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Writes an 800 by 1200 JPEG filled with one colour into the cache dir. After cropping,
        // that colour is read back to show the crop came from this file.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 1200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers the chooser's result as if the user had picked the file, then idles the main
        // looper so the activity handles it and shows the crop fragment.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private Intent crop() throws Exception {
        MainActivity main = pick();
        // The editor's intent is queued only after work that one idle does not finish, so the
        // helper polls until an intent appears.
        main.findViewById(R.id.crop_done).performClick();
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Sets the text shade to half, opens the panel, picks the sticker tool and the first sticker. */
    private ResultActivity decorate() throws Exception {
        // The intent from the crop step launches the editor. Waiting for the logo image's drawable
        // marks the editor as loaded before the seek bar and tools are touched. Setting the seek
        // bar to half is what later saves a text shade of 127, which is half of 255 rounded down.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, crop()).setup().get();
        idleUntil(() -> ((ImageView) result.findViewById(R.id.result_logo_image)).getDrawable() != null);
        ((SeekBar) result.findViewById(R.id.result_seek_bar)).setProgress(50);
        // Tapping the weather icon opens the sliding tool panel; one second of looper time lets it
        // finish opening before its tool list is used.
        result.findViewById(R.id.result_weather_icon).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((RecyclerView) result.findViewById(R.id.result_tool_list)).getChildAt(2).performClick();
        // Idles after choosing the third tool so the sticker list it brings up has children before
        // its first child is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) result.findViewById(R.id.result_sticker_list)).getChildAt(0).performClick();
        // One more second of looper time lets the sticker be placed and the panel settle, which
        // pickedStickerIsPlacedOnThePicture checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return result;
    }

    /**
     * Returns the intent the editor queues on save, with no idle in between; the save test expects
     * it to be MainActivity.
     */
    private Intent save() throws Exception {
        ResultActivity result = decorate();
        result.findViewById(R.id.result_save).performClick();
        return shadowOf(result).getNextStartedActivity();
    }

    /**
     * In the saved themes JSON, "Image Map" maps a category to an array of image keys and "Images"
     * maps each key to its record. This returns the record for the first Rain key and throws if
     * Rain has none.
     */
    private JSONObject savedRainImage() throws Exception {
        JSONObject theme = new JSONObject(ThemeStore.loadThemesJson(app)).getJSONObject("my_theme");
        return theme.getJSONObject("Images").getJSONObject(theme.getJSONObject("Image Map").getJSONArray("Rain").getString(0));
    }

    /**
     * Resolves a name inside the folder of saved weather images, taken as the parent of the path
     * BitmapUtils gives for an empty file name.
     */
    private File savedFile(String name) {
        return new File(BitmapUtils.getImageFile(app, "weather_images", "").getParentFile(), name);
    }

    /**
     * Opens the list from the intent the save step queued, so it shows the newly stored picture.
     */
    private MainActivity savedList() throws Exception {
        return Robolectric.buildActivity(MainActivity.class, save()).setup().get();
    }

    /**
     * Clicks the first Rain thumbnail and builds LargeActivity from the intent that click queues.
     */
    private LargeActivity large() throws Exception {
        MainActivity main = savedList();
        RecyclerView thumbnails = category(main, RAIN).findViewById(R.id.mRecyclerViewPhotos);
        thumbnails.getChildAt(0).performClick();
        return Robolectric.buildActivity(LargeActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void listShowsTheWeatherCategoriesWithNoPicturesYet() {
        MainActivity main = list();
        // A fresh store gives six category rows. The Rain title carries a trailing space and its
        // count reads zero.
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.items_list)).getChildCount());
        assertEquals("Rain ", ((TextView) category(main, RAIN).findViewById(R.id.mTitleTextView)).getText().toString());
        assertEquals("0 pictures", ((TextView) category(main, RAIN).findViewById(R.id.mCountTextView)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sub_title_text).getVisibility());
    }

    @Test
    public void picturesWhoseFilesAreGoneLeaveTheList() throws Exception {
        // The name set here has no file in the image folder, and two Rain entries are added under
        // it. On opening, the list must drop both: the count shows zero and the saved Rain array
        // is emptied, not only hidden.
        AppSettings.savedFileName = "gone.jpg";
        ThemeStore.addImage(app, "Rain");
        ThemeStore.addImage(app, "Rain");
        MainActivity main = list();
        assertEquals("0 pictures", ((TextView) category(main, RAIN).findViewById(R.id.mCountTextView)).getText().toString());
        JSONObject theme = new JSONObject(ThemeStore.loadThemesJson(app)).getJSONObject("my_theme");
        assertEquals(0, theme.getJSONObject("Image Map").getJSONArray("Rain").length());
    }

    @Test
    public void pickedPhotoOpensInTheCropScreen() throws Exception {
        MainActivity main = pick();
        // After the pick, the crop fragment fills the main container, and the first child of its
        // image container already has the photo drawn.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer) instanceof CropImageFragment);
        ViewGroup cropView = main.findViewById(R.id.image_container);
        assertNotNull(((ImageView) cropView.getChildAt(0)).getDrawable());
    }

    @Test
    public void cropOpensTheStickerEditorWithTheCroppedPicture() throws Exception {
        Intent next = crop();
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        // The editor's intent carries a progress extra of 100.0. The cropped bitmap is read back
        // from default shared preferences, and its centre pixel is compared with the photo colour
        // as whole packed colour values within a delta of 0x0a0a0a, leaving room for JPEG loss.
        assertEquals(100.0, next.getDoubleExtra("progress", 0), 0);
        Bitmap cropped = new BitmapUtils(PreferenceManager.getDefaultSharedPreferences(app)).loadBitmapFromPrefs();
        assertEquals(Color.rgb(30, 120, 200), cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2), 0x0a0a0a);
    }

    @Test
    public void backDuringTheCropsSaveLeavesTheCropScreenForTheList() throws Exception {
        // The back control is found by its content description among the done button's siblings.
        // It is clicked right after done, before any idle, so it lands while the crop is still
        // being saved. The spinner container going GONE marks the end of that work. By then no
        // editor may have been started, and the six category rows must be back.
        MainActivity main = pick();
        View done = main.findViewById(R.id.crop_done);
        View spinner = main.findViewById(R.id.edit_text_container);
        ArrayList<View> back = new ArrayList<>();
        ((ViewGroup) done.getParent()).findViewsWithText(back, app.getString(R.string.crop_back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        done.performClick();
        back.get(0).performClick();
        // Runs the pending fragment pop at once so the list is in place before polling.
        main.getSupportFragmentManager().executePendingTransactions();
        idleUntil(() -> spinner.getVisibility() == View.GONE);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(6, ((RecyclerView) main.findViewById(R.id.items_list)).getChildCount());
    }

    @Test
    public void pickedStickerIsPlacedOnThePicture() throws Exception {
        ResultActivity result = decorate();
        // A current sticker shows the pick placed it. The overlay being GONE and the panel
        // collapsed show the tools were put away; the panel is the tool list's grandparent.
        assertNotNull(((StickerView) result.findViewById(R.id.result_sticker_view)).getCurrentSticker());
        assertEquals(View.GONE, result.findViewById(R.id.result_sticker_overlay).getVisibility());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, ((SlidingUpPanelLayout) result.findViewById(R.id.result_tool_list).getParent().getParent()).getPanelState());
    }

    @Test
    public void removeButtonTakesTheStickersOffAndTheBackImageClosesTheEditor() throws Exception {
        ResultActivity result = decorate();
        // Clearing the stickers leaves the editor open, and only the back image makes it finish.
        result.findViewById(R.id.result_clear_stickers).performClick();
        assertNull(((StickerView) result.findViewById(R.id.result_sticker_view)).getCurrentSticker());
        assertFalse(result.isFinishing());
        result.findViewById(R.id.result_back).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void saveWritesThePictureIntoTheCategoryAndReturnsToTheList() throws Exception {
        Intent next = save();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A Text R of 127 is half of 255 rounded down, from the seek bar set to half in
        // decorate().
        assertEquals(127, savedRainImage().getInt("Text R"));
        String name = savedRainImage().getString("Image File Name");
        // The stored file name must decode as a bitmap, and a thumbnail named with the thumb_
        // prefix must sit beside it.
        try (FileInputStream in = new FileInputStream(savedFile(name))) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        assertTrue(savedFile("thumb_" + name).exists());
    }

    @Test
    public void saveWhereTheImageFolderCannotBeMadeSaysSoAndStaysInTheEditor() throws Exception {
        // mounted storage where no folder can be made: its root is a plain file
        File storage = new File(app.getCacheDir(), "storage");
        assertTrue(storage.createNewFile());
        // Robolectric's environment shadow points external storage at that plain file and reports
        // it mounted, so the save's folder creation under it fails.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ResultActivity result = decorate();
        result.findViewById(R.id.result_save).performClick();
        // The failed save queues no activity and leaves the save button enabled, and no Rain entry
        // is recorded.
        assertNull(shadowOf(result).getNextStartedActivity());
        assertTrue(result.findViewById(R.id.result_save).isEnabled());
        JSONObject theme = new JSONObject(ThemeStore.loadThemesJson(app)).getJSONObject("my_theme");
        assertEquals(0, theme.getJSONObject("Image Map").getJSONArray("Rain").length());
    }

    @Test
    public void savedPictureIsInItsCategory() throws Exception {
        MainActivity main = savedList();
        // The count text adds "pictures" even for one, and the first thumbnail has its drawable
        // loaded.
        assertEquals("1 pictures", ((TextView) category(main, RAIN).findViewById(R.id.mCountTextView)).getText().toString());
        RecyclerView thumbnails = category(main, RAIN).findViewById(R.id.mRecyclerViewPhotos);
        assertNotNull(((ImageView) thumbnails.getChildAt(0)).getDrawable());
    }

    @Test
    public void largeViewShowsTheSavedPicture() throws Exception {
        LargeActivity large = large();
        // The large image loads asynchronously, hence the polling. The delete button is shown, and
        // the city name uses grey 127, 127, 127 from the half text shade saved earlier.
        idleUntil(() -> ((ImageView) large.findViewById(R.id.large_image_view)).getDrawable() != null);
        assertEquals(View.VISIBLE, large.findViewById(R.id.large_delete).getVisibility());
        assertEquals(Color.rgb(127, 127, 127), ((TextView) large.findViewById(R.id.tv_city_name_widget)).getCurrentTextColor());
    }

    @Test
    public void deleteRemovesThePictureAndItsFiles() throws Exception {
        LargeActivity large = large();
        // The file name is read before deleting because delete removes the record that
        // savedRainImage() looks it up from.
        String name = savedRainImage().getString("Image File Name");
        // Delete must finish the activity, remove both the picture and its thumb_ file, and empty
        // the Rain array.
        large.findViewById(R.id.large_delete).performClick();
        assertTrue(large.isFinishing());
        assertFalse(savedFile(name).exists());
        assertFalse(savedFile("thumb_" + name).exists());
        JSONObject theme = new JSONObject(ThemeStore.loadThemesJson(app)).getJSONObject("my_theme");
        assertEquals(0, theme.getJSONObject("Image Map").getJSONArray("Rain").length());
    }
}

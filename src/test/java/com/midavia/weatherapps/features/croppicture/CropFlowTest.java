/*
 * Drives CaptureImageActivity the way its host does. pick answers the chooser the activity starts
 * during setup with a PNG written to its cache dir, then waits until the crop view shows a bitmap.
 * menu fires options-menu items by id, and crop follows the intent that the crop action starts
 * into CropResultActivity to read the result bitmap. The tests then check the cropped sizes and
 * the pixels moved by rotate and flip.
 */
package com.midavia.weatherapps.features.croppicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midavia.weatherapps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The old crop flow as the host starts it: an image file picked through the chooser shows in the crop view, and the
 * crop, rotate and flip actions of its options menu work on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropFlowTest {

    /** Starts CaptureImageActivity and answers its chooser with a file holding the image. */
    private static CaptureImageActivity pick(Bitmap image) throws Exception {
        CaptureImageActivity activity = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        // The chooser must be the first activity started for a result. receiveResult uses its
        // intent to find the request code.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        File file = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Up to 200 rounds of a 20 ms sleep plus an idle, about four seconds. The sleep gives any
        // background loading time, and the idle runs what it posts back.
        for (int i = 0; i < 200 && shown(activity) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static Bitmap shown(CaptureImageActivity activity) {
        // The crop view's first child is the ImageView holding the picture; a null drawable means
        // nothing has loaded yet.
        ImageView view = (ImageView) ((ViewGroup) activity.findViewById(R.id.cropImageView)).getChildAt(0);
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void menu(Activity activity, int id) {
        // performIdentifierAction returns false when no item has the id, so a missing menu item
        // fails here.
        assertTrue(shadowOf(activity).getOptionsMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Crop and returns the picture that the result screen shows. */
    private static Bitmap crop(CaptureImageActivity activity) {
        menu(activity, R.id.crop_image_menu_crop);
        Intent result = shadowOf(activity).getNextStartedActivity();
        // The started intent is replayed into a newly built CropResultActivity, whose imageView
        // field is read directly.
        ImageView imageView = Robolectric.buildActivity(CropResultActivity.class, result).setup().get().imageView;
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Test
    public void cropShowsTheCroppedImageInTheResultAndBackCloses() throws Exception {
        CaptureImageActivity activity = pick(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // A width of 400 shows the picture is displayed at its own size.
        assertEquals(400, shown(activity).getWidth());

        Bitmap cropped = crop(activity);
        // the fragment's 9:16 frame, centred in the 400x300 image
        assertEquals(168, cropped.getWidth());
        // 168x298 is the nearest whole-pixel 9:16: 168 * 16 / 9 is 298.7.
        assertEquals(298, cropped.getHeight());

        // The back view is expected to finish the crop screen.
        activity.findViewById(R.id.mbackImageView).performClick();
        // ButterKnife's click debouncing waits for the main looper before the next test's clicks count
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPortraitPictureKeepsTheFixedRatioWhereTheSetRectangleIsClipped() throws Exception {
        // the fragment's rectangle (500, 300, 1000, 1200) meets the 720x1280 picture in a 220x900 strip
        Bitmap cropped = crop(pick(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        // One pixel of tolerance absorbs rounding of the clipped frame.
        assertEquals(cropped.getWidth() * 16 / 9.0, cropped.getHeight(), 1.0);
    }

    @Test
    public void rotateAndFlipChangeTheImage() throws Exception {
        // A 40x20 red image with one blue pixel at the top-right corner (39, 0) makes each
        // transform visible in a single pixel.
        Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        image.setPixel(39, 0, Color.BLUE);
        CaptureImageActivity activity = pick(image);

        menu(activity, R.id.crop_image_menu_flip_horizontally);
        // A horizontal flip carries the blue pixel from x 39 to x 0.
        assertEquals(Color.BLUE, shown(activity).getPixel(0, 0));
        menu(activity, R.id.crop_image_menu_rotate_right);
        // Rotating right turns 40x20 into 20x40 and carries the top-left pixel to the top-right,
        // (19, 0).
        assertEquals(20, shown(activity).getWidth());
        assertEquals(Color.BLUE, shown(activity).getPixel(19, 0));
    }
}

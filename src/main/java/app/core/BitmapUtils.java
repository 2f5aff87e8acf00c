/*
 * Static helpers for camera-style images: sizing a downsampled decode, picking a .jpg file
 * location on external or app-private storage, undoing EXIF orientation, and keeping one bitmap as
 * a Base64 PNG string in SharedPreferences. Only the save and load pair uses the preferences given
 * to the constructor. Both use the key "key_bitmap_string", so each save replaces the previous
 * bitmap.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils {
    private final SharedPreferences prefs;

    public BitmapUtils(SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
    }

    /**
     * Reads outWidth and outHeight, so the options must already hold the source size, as after a
     * bounds-only decode. Example: a 4000x3000 source with 1000x750 requested gives halves of
     * 2000x1500; the loop doubles 1 to 2 and then 4, then 2000/4 = 500 fails the test, so 4 is
     * returned and the decode is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            // Largest power of two that keeps both sides at least the requested size
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Creates the directory under external storage if it is absent and returns its absolute path,
     * or an empty string when it neither exists nor can be made.
     */
    public static String getExternalDirPath(String str) {
        File file = new File(Environment.getExternalStorageDirectory(), str);
        return (file.exists() || file.mkdirs()) ? file.getAbsolutePath() : "";
    }

    /**
     * When external storage is mounted the file goes in dirName; otherwise it goes in the app's
     * files directory and dirName is not used. Either path gets the ".jpg" suffix.
     */
    public static File getImageFile(Context context, String dirName, String fileName) {
        String path;
        if (isExternalStorageMounted()) {
            path = getExternalDirPath(dirName);
            // Stays "" when the directory cannot be made, so null is returned below
            if (!path.isEmpty()) path += File.separator + fileName + ".jpg";
        } else {
            path = context.getFilesDir().getPath() + File.separator + fileName + ".jpg";
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return new File(path);
    }

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Maps an EXIF orientation to the matrix that undoes it; orientations not listed, such as
     * normal or undefined, return the same bitmap untouched. On success the input is recycled and
     * must not be used again; on OutOfMemoryError null comes back and the input is left intact.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180.0f);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90.0f);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90.0f);
                matrix.postScale(-1.0f, 1.0f);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90.0f);
                break;
            default:
                return bitmap;
        }
        try {
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();
            return rotated;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the saved Base64 PNG and copies it into a mutable ARGB_8888 bitmap; returns null
     * when nothing has been saved.
     */
    public Bitmap loadBitmapFromPrefs() {
        String encoded = this.prefs.getString("key_bitmap_string", "");
        if (!encoded.isEmpty()) {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).copy(Bitmap.Config.ARGB_8888, true);
        }
        return null;
    }

    /**
     * PNG is lossless, so the quality value of 100 has no effect; apply writes the string
     * asynchronously.
     */
    public void saveBitmapToPrefs(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        String encoded = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString("key_bitmap_string", encoded);
        editor.apply();
    }
}

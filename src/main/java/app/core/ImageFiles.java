/*
 * Resolves a folder under the app's external pictures directory and writes bitmaps there as JPEG
 * files; getPicturesDirectory supplies a folder that saveBitmapAsJpeg can take as its target.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public abstract class ImageFiles {
    public static File getPicturesDirectory(Context app) {
        File mediaStorageDir = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "weatherpup");
        if (!mediaStorageDir.exists()) {
            // mkdir creates one level only. The log runs only when the folder was newly made, and
            // the path is returned even if mkdir failed.
            if (mediaStorageDir.mkdir())
                Log.e("Create Directory", "Main Directory Created : " + mediaStorageDir);
        }

        return mediaStorageDir;
    }
        /**
         * Saves as JPEG at quality 85. Returns null when the write threw or failed; the stream is
         * closed either way.
         */
        public static File saveBitmapAsJpeg(Bitmap finalBitmap, String filename, File folder) {
            String path = folder.getAbsolutePath();
            File dir = new File(path);
            if (!dir.exists()) {
                // mkdirs also creates missing parents. Its result is not checked, so a failure
                // shows up as an exception from FileOutputStream below, which returns null.
                dir.mkdirs();
            }
            File file = new File(folder.getAbsolutePath(), filename);
            // FileOutputStream truncates an existing file of the same name, so saving again under
            // one filename overwrites it.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream)) {
                    return null;
                }
                fileOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }

}

/*
 * Reads a whole text file into a UTF-8 string, from the app's assets in readAsset or from its
 * private file storage in readFile. Each sizes one buffer from available() and fills it with a
 * single read. On any failure both show a long toast with an error code and record the exception;
 * readAsset then returns null, while readFile rethrows to its caller.
 */
package com.midavia.weatherapps;

import android.content.Context;
import android.widget.Toast;

import app.core.CrashLogger;

import java.io.IOException;
import java.io.InputStream;

public abstract class TextFileReader {

    public static String readAsset(Context context, String filePath) {
        try (InputStream is = context.getAssets().open(filePath)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception ex) {
            Toast.makeText(context, String.format(context.getString(R.string.error_code), "23"), Toast.LENGTH_LONG).show();
            CrashLogger.recordException(ex);
            return null;
        }

    }

    public static String readFile(Context context, String filePath) throws IOException {
        try (InputStream is = context.openFileInput(filePath)) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            Toast.makeText(context.getApplicationContext(), String.format(context.getString(R.string.error_code), "30"), Toast.LENGTH_LONG).show();
            CrashLogger.recordException(e);
            // Precise rethrow keeps the declared type IOException even though the catch names
            // Exception.
            throw e;
        }
    }

}

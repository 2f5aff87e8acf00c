/*
 * Receives the fetched theme list and, on the IO executor, turns each theme that is not excluded
 * into a CachedFileInfo appended to the fragment's themes list. Back on the main thread it shows
 * the grid with a new ThemeGridAdapter over that same list. Failures dismiss the progress dialog
 * and show the fragment's fallback view.
 */
package app.themes;

import app.core.CrashLogger;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.midavia.weatherapps.CachedFileInfo;
import com.midavia.weatherapps.GlobalV;
import com.midavia.weatherapps.R;
import com.midavia.weatherapps.backend.wallpaperdb.ThemesListener;
import com.midavia.weatherapps.features.home.HomeActivity;
import com.midavia.weatherapps.utils.Utilities;

import data.model.Theme;

import java.util.List;
import java.util.concurrent.Executor;

class ThemeLoadListener implements ThemesListener {
    final ThemeGridFragment fragment;
    final ProgressDialog dialog;

    ThemeLoadListener(ThemeGridFragment fragment, ProgressDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onThemesLoaded(List list) {
        try {
            // The try covers getting the executor and handing off the task; the task runs later on
            // another thread, outside it. An exception here, such as a null activity from a
            // detached fragment, also shows a no-internet message.
            Executor executor = ((GlobalV)fragment.getActivity().getApplication()).getIoExecutor();
            Handler handler = new Handler(Looper.getMainLooper());

            executor.execute(() -> {
                for (Theme theme : (List<Theme>)list) {
                    String value = theme.getKey();
                    boolean excluded = Utilities.isThemeExcluded(fragment.hostActivity, value);

                    if (!excluded) {
                        CachedFileInfo file = new CachedFileInfo();
                        file.setName(value);
                        // Fields are reused with other meanings: revision holds the priority cast
                        // to int, isCached the free flag and path the title. locked is set only
                        // for the title Shuffle, in any letter case.
                        file.setRevision((int)theme.getPriority());
                        file.setCached(theme.isFree());
                        file.setPath(theme.getTitle());
                        file.setLocked(theme.getTitle().equalsIgnoreCase("Shuffle"));
                        file.setStorageRef(theme.getReference());
                        file.setDate(theme.getLastModified());

                        // This key is always treated as free, whatever the fetched flag says.
                        if (value.equals("bub-original")){
                            file.setCached(true);
                        }

                        fragment.themes.add(file);
                    }
                }

                // Views and the adapter are touched only after the whole loop, on the main thread.
                handler.post(() -> {
                    dialog.dismiss();
                    fragment.themeGrid.setVisibility(View.VISIBLE);
                    fragment.storeCard.setVisibility(View.GONE);
                    fragment.fallbackView.setVisibility(View.GONE);
                    fragment.themeAdapter = new ThemeGridAdapter(fragment.hostActivity, fragment.themes);
                    fragment.themeGrid.setAdapter(fragment.themeAdapter);
                });
            });
        } catch (Exception e) {
            dialog.dismiss();
            ThemeGridFragment.showFallback(fragment);
            CrashLogger.recordException(e);
            HomeActivity.showMessage(R.string.check_status_text, R.string.no_internet_text, 1, 41, fragment.hostActivity);
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        dialog.dismiss();
        ThemeGridFragment.showFallback(fragment);
    }
}

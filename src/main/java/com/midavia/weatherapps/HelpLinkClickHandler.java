/*
 * Handles taps on links in the help page text: mail links open an email composer addressed to the
 * help address, and every other link opens in a browser.
 */
package com.midavia.weatherapps;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.midavia.weatherapps.backend.wallpaperdb.WallpaperDB;
import com.midavia.weatherapps.utils.Utilities;

import java.util.Locale;

class HelpLinkClickHandler extends HelpPageFragment.UrlClickMovementMethod {
    final HelpPageFragment fragment;

    HelpLinkClickHandler(HelpPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUrlClicked(String url) {
        // Any URL containing mailto: takes this branch. Its own address and query are dropped in
        // favour of the fixed help address and the subject built below.
        if (url.contains("mailto:")) {
            Utilities.handleSupportEmailClick(fragment.getActivity());

            String helpEmail = "help@company.example";

            String buildExt = WallpaperDB.isDevEnvironment(fragment.requireContext()) ? "DEV" : "";

            // The subject gives the app name and the user's support id, then (DEV6.1.0) in a dev
            // environment or (6.1.0) otherwise, since the build suffix and version are joined with
            // no space.
            String sendToStr = String.format(Locale.US,
                    "mailto:%s?subject=%s Help! - %s (%s%s)",
                    helpEmail,
                    fragment.getActivity().getString(R.string.app_name),
                    Utilities.getSupportId(fragment.getActivity()),
                     buildExt,
                    "6.1.0");

            Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
            sendIntent.setData(Uri.parse(sendToStr));

            // With no app able to take the mail intent, the tap has no effect.
            try {
                fragment.startActivity(sendIntent);
            } catch(ActivityNotFoundException ignored) {
                // nothing to do for this
            }

            return;
        }

        // If anything else then show in browser
        Intent browserIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        fragment.startActivity(browserIntent);
    }
};

// Stands in for Taboola's Taboola (com.taboola:android-sdk), a recommendation-feed ad service: its feeds never fill.
package com.taboola.android;

public class Taboola {
    public static TBLClassicPage getClassicPage(String pageUrl, String pageType) {
        // Both arguments are ignored here, unlike Taboola's SDK.
        return new TBLClassicPage();
    }
}

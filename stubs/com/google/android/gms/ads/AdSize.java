// Stand-in for the Google Mobile Ads AdSize (the two banner sizes the old main screen asks for), in dp; the smart
// banner is the full width by an automatic height (-1 by -2). Custom events get the same size as the legacy
// AdSize they take.
package com.google.android.gms.ads;

/**
 * Unlike the real class, this one extends the legacy AdSize.
 */
public class AdSize extends com.google.ads.AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
        super(width, height);
    }
}

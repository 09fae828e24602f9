/*
 * Stand-in for the ad library's com.facebook.ads.AdSize (the ad service is not served here).
 * It only names the banner size the app asks for: BANNER_HEIGHT_50 (full width, 50 dp high).
 * It does not carry any other ad format.
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);

    /** Width in dp, -1 meaning "as wide as the parent allows". */
    final int widthDp;
    /** Height in dp. */
    final int heightDp;

    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}

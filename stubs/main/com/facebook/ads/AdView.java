/*
 * Stand-in for the ad library's com.facebook.ads.AdView (the ad service is not served here).
 * What it does: it is an empty FrameLayout that measures to the banner size it was given
 * (AdSize.BANNER_HEIGHT_50: the parent's width, 50 dp high), so layouts keep the room a banner
 * takes. What it does not do: it contacts no ad server, loads, shows and tracks nothing;
 * loadAd() and destroy() return without any effect.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final String placementId;
    private final AdSize adSize;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    /** Does nothing: no ad is requested, the view stays an empty banner-sized area. */
    public void loadAd() {
    }

    /** Does nothing: no ad was loaded, so there is nothing to release. */
    public void destroy() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (adSize.widthDp < 0) {
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
            }
        } else {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                    resolveSize(Math.round(adSize.widthDp * density), widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                resolveSize(Math.round(adSize.heightDp * density), heightMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

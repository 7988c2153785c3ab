// Stand-in for Google Mobile Ads' UnifiedNativeAdView: a view group that holds its asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headline, body, callToAction, icon, starRating, advertiser;

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
    }

    /**
     * Does nothing here; Google Mobile Ads registers the ad for impression and click tracking.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
    }

    public View getHeadlineView() {
        return headline;
    }

    public void setHeadlineView(View view) {
        headline = view;
    }

    public View getBodyView() {
        return body;
    }

    public void setBodyView(View view) {
        body = view;
    }

    public View getCallToActionView() {
        return callToAction;
    }

    public void setCallToActionView(View view) {
        callToAction = view;
    }

    public View getIconView() {
        return icon;
    }

    public void setIconView(View view) {
        icon = view;
    }

    public View getStarRatingView() {
        return starRating;
    }

    public void setStarRatingView(View view) {
        starRating = view;
    }

    public View getAdvertiserView() {
        return advertiser;
    }

    public void setAdvertiserView(View view) {
        advertiser = view;
    }
}

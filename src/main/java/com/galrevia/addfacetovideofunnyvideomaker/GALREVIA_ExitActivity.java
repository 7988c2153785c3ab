/*
 * Builds the exit screen: when a native ad is loaded it binds that shared ad into the layout's ad
 * view, then it wires the two buttons.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Asked on home's back: Exit closes every screen of the app, Cancel goes back home. Shows the
 * exit native ad preloaded by GALREVIA_FirstActivity when there is one.
 */
public class GALREVIA_ExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_activity_exit);

        UnifiedNativeAd nativeAd = GALREVIA_FirstActivity.unifiedNativeAdbackup;
        // Without a preloaded ad, the ad view keeps the visibility set by the layout.
        if (nativeAd != null) {
            UnifiedNativeAdView adView = findViewById(R.id.exit_ad_view);
            TextView headline = findViewById(R.id.exit_ad_headline);
            headline.setText(nativeAd.getHeadline());
            // The headline view is registered before setNativeAd so the ad view knows which child
            // holds the headline.
            adView.setHeadlineView(headline);
            adView.setNativeAd(nativeAd);
            adView.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.exit_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes this activity and every activity below it in the task that shares its
                // affinity.
                finishAffinity();
            }
        });
        findViewById(R.id.exit_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this screen closes, so the screen that started it shows again.
                finish();
            }
        });
    }
}

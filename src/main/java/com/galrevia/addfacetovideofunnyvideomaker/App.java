/*
 * Application subclass that runs once per process: it starts the Mobile Ads SDK with an empty
 * completion callback, builds the AppOpenManager, and stores the application context and this
 * instance in static fields. It then calls Helper.getheightandwidth with this instance.
 * getInstance returns the stored instance, which stays null until onCreate has run.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Application;
import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.Virtualizer;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class App extends Application {

    /**
     * Assigned only in onCreate, after the AppOpenManager has been built.
     */
    private static App app;
    public static int max = Integer.MAX_VALUE;
    private static Context mContext;
    private static AppOpenManager appOpenManager;
    private static volatile Equalizer equalizerInstance;
    private static volatile BassBoost bassBoostInstance;
    private static volatile LoudnessEnhancer loudnessEnhancerInstance;
    private static volatile Virtualizer virtualizerInstance;


    @Override
    public void onCreate() {
        super.onCreate();
        // The callback is empty, so nothing here waits for or reacts to the end of initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
        mContext = getApplicationContext();
        app = this;
        Helper.getheightandwidth(this);

    }

    public static App getInstance() {
        return app;
    }

}

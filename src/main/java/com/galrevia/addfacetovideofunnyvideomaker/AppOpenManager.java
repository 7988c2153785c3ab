/*
 * Keeps one app open ad cached and shows it whenever the app process returns to the foreground.
 * The constructor registers for activity callbacks, which keep currentActivity pointing at the
 * last started or resumed activity, and for process lifecycle events, whose ON_START calls
 * showAdIfAvailable. A show needs a cached ad and no ad on screen; otherwise fetchAd starts a
 * load. Dismissing a shown ad drops it and loads the next, so loading and showing alternate around
 * the single appOpenAd field. Both paths read currentActivity, so an activity must have been
 * started, and not yet destroyed, by the time the process comes to the foreground.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Tracks the current activity through activity callbacks, and observes the whole process so that
 * an app open ad is shown or fetched each time the app comes to the foreground.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    public static boolean isAppopenShow = false;
    public static boolean needToShow = false;
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "11";
    /**
     * The single cached ad. Null means none is loaded, and that is all isAdAvailable checks.
     */
    private AppOpenAd appOpenAd = null;
    /**
     * Static, so every instance shares it. Only the show callbacks below set it, and it is true
     * from onAdShowedFullScreenContent until onAdDismissedFullScreenContent.
     */
    public static boolean isShowingAd = false;
    private final App myApplication;
    /**
     * Replaced on each load; its only job is to write the loaded ad into appOpenAd.
     */
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * The last started or resumed activity. It supplies the ad unit id string and hosts the show,
     * and it is null after that activity is destroyed.
     */
    private Activity currentActivity;


    /**
     * Registering in the constructor means this instance receives callbacks for every activity
     * started after it is built.
     */
    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        // The observer is on the process lifecycle, not an activity's, so onStart fires once per
        // return to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Does nothing while an ad is still cached. The unit id is read through currentActivity, so an
     * activity must be started and not yet destroyed when this is called.
     */
    public void fetchAd() {

        if (isAdAvailable()) {
            return;
        } else {

            // A new callback is made for each load. A load that fails leaves appOpenAd null, so
            // the next foreground tries again through the else branch of showAdIfAvailable.
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAppOpenAdLoaded(AppOpenAd ad) {
                            // This ad stays cached until it is shown and dismissed.
                            appOpenAd = ad;
                        }

                        @Override
                        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {

                            Log.d(LOG_TAG, "error in loading");
                        }
                    };

            // Loads against the application context, with the orientation fixed to portrait.
            AppOpenAd.load(myApplication,
                    currentActivity.getString(R.string.app_open_id),
                    getAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);

        }
    }

    public void showAdIfAvailable() {

        // isShowingAd turns true only once the ad is actually on screen. It keeps a second show
        // from starting over the first.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");
            // This callback ties the show state to the ad's real screen events rather than to the
            // moment show is called.
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {

                            // Clearing the used ad makes isAdAvailable false until the new load
                            // below completes.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        // A failed show leaves appOpenAd set and isShowingAd false, so the next
                        // foreground tries the same ad again.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            // Debug output of the host activity's details; nothing reads it.
            Log.d(LOG_TAG, currentActivity.getLocalClassName());
            Log.d(LOG_TAG, currentActivity.getCallingPackage() + "");
            Log.d(LOG_TAG, currentActivity.getCurrentFocus() + "");
            Log.d(LOG_TAG, currentActivity.toString());
            // The app open ad is not shown over the Unity player
            if (currentActivity.getLocalClassName().contains("UnityPlayerActivity")) {
                Log.d(LOG_TAG, "onStart");
            } else {
                // Shows over currentActivity; the callback above then marks isShowingAd and, on
                // dismiss, reloads.
                appOpenAd.show(currentActivity, fullScreenContentCallback);
            }
        } else {
            // There is no cached ad, or one is showing. A load starts so that a later foreground
            // can show one.
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        return appOpenAd != null;
    }

    public void onActivityStarted(@NonNull Activity activity) {
        // currentActivity follows whichever activity was most recently started or resumed.
        currentActivity = activity;
    }

    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the current activity's destruction clears the field; an older one's leaves it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    /**
     * Fires when the app process moves to the foreground, not on each activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The show attempt runs before the log, and when no ad is cached it starts a load instead.
        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }


    /**
     * The remaining activity callbacks are required by the interface and do nothing here.
     */
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    public void onActivityStopped(@NonNull Activity activity) {
    }

    public void onActivityPaused(@NonNull Activity activity) {
    }

    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
    }

}

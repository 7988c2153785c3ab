/*
 * Sets up a fullscreen launch screen, then chooses a route in onSuccess. Users in the EEA who are
 * online and have no saved consent flag see the consent dialog first. Other online users go
 * straight to the splash interstitial, and offline users wait on a Handler. A SharedPreferences
 * flag records that consent was answered, so the dialog is not asked for again. The permission
 * path returns to onSuccess only when every permission is granted and closes the app otherwise.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launch screen that records the screen size, then shows a consent dialog, loads an interstitial
 * or waits 3 seconds. Every path ends by opening GALREVIA_FirstActivity and finishing this activity.
 */
public class Splash extends AppCompatActivity {

    Context context;
    ImageView logo,loader;
    InterstitialAd interstitialAd;
    /**
     * Static so other screens can read it; loadInterstitial uses it to choose between requesting
     * an ad and only waiting.
     */
    public static boolean isFromPlayStore;
    public static boolean packageisLoad2;
    public static ArrayList<String> packArr2;
    private ConsentSDK consentSDK;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before and after requestWindowFeature. requestWindowFeature
        // must come before setContentView, or Android throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        getSupportActionBar().hide();
        context = Splash.this;
        Help.FS(Splash.this);
        // The screen size in pixels is stored in Help's static width and height before the setSize
        // calls below.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;
        logo = (ImageView) findViewById(R.id.gif);
        loader = (ImageView) findViewById(R.id.loader);
        // Any exception from Glide is swallowed, so an image load error does not stop the launch.
        try {
            Glide.with(Splash.this).load(R.drawable.sloading).into(loader);
        }catch (Exception e){
        }
        Help.setSize(logo, 1080, 1298, false);
        Help.setSize(loader, 256, 256, true);
        onSuccess();
    }

    /**
     * Requests audio, storage and camera permissions with request code 123, which
     * onRequestPermissionsResult matches. Below API 23 nothing happens.
     */
    private void permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] PERMISSIONS =
                    {
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA };
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                requestPermissions(PERMISSIONS, 123);
            } else {
                onSuccess();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);


        // One denial, or an empty result array from an interrupted request, shows a toast and
        // closes the app's activities. Only a result where every permission is granted continues
        // to onSuccess.
        if (requestCode == 123) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(context, " " + "First " + "  You Didn't allow the Important permission !", Toast.LENGTH_SHORT).show();
                        closeNow();
                        return;
                    }
                }
                onSuccess();
            } else {
                Toast.makeText(context, " " + "First " + "  You Didn't allow the Important permission !", Toast.LENGTH_SHORT).show();
                closeNow();
            }
        }
    }

    /**
     * finishAffinity exists from API 16; older versions only finish this activity.
     */
    private void closeNow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }


    /**
     * isFromPlayStore ends as true whatever isStoreVersion returns, so loadInterstitial takes the
     * ad request path.
     */
    public void onSuccess() {
        isFromPlayStore = isStoreVersion(this);
        isFromPlayStore = true;
        initConsentSDK(Splash.this);
        // Short-circuit order means the location lookup runs only when no consent flag is saved
        // and a network is present. The callback saves the flag, dismisses the builder's static
        // dialog and moves on to the ad.
        if(!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    loadInterstitial();
                }
            });
        }else if(isNetworkAvailable()) {
            loadInterstitial();
        }else{
            // With no connection the ad is skipped, and the first activity opens after 3000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Splash.this,GALREVIA_FirstActivity.class));
                    finish();
                }
            }, 3000);
        }


    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Null means there is no active network; a network that exists but is not connected also
        // counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add custom privacy policy
                .addPublisherId(getString(R.string.admob_publisher)) // Add admob publisher id
                .build();
    }
    /**
     * Saves isDone in the consentpreff file, which isConsentDone reads; apply writes it
     * asynchronously.
     */
    void setPref(){
        SharedPreferences sp = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }
    boolean isConsentDone(){
        SharedPreferences sp = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return sp.getBoolean("isDone",false);
    }

    /**
     * Returns true only when the installer package name is one of the two listed Google names. A
     * null or empty installer, or any exception from the package manager, gives false.
     */
    public static boolean isStoreVersion(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        try {
            final String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return !TextUtils.isEmpty(installer) && validInstallers.contains(installer);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Each ad outcome leads to the first activity: either the user closes a shown ad or the ad
     * fails to load. A loaded ad is shown at once, so the next screen waits until the user closes
     * it.
     */
    private void loadInterstitial(){
        interstitialAd=new InterstitialAd(Splash.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_splash_screen));
        interstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                startActivity(new Intent(Splash.this, GALREVIA_FirstActivity.class));
                finish();
            }
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
            @Override
            public void onAdFailedToLoad(LoadAdError i) {
                startActivity(new Intent(Splash.this, GALREVIA_FirstActivity.class));
                finish();
            }
        });
        // Outside the store case no ad is requested, and the same 3-second delay is used instead.
        if(isFromPlayStore) {
            interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
        }else{
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(Splash.this,GALREVIA_FirstActivity.class));
                    finish();
                }
            }, 3000);
        }

    }
}

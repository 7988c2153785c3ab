/*
 * Runs the app's home screen and the static entry points that a Unity player calls before it.
 * CallConsent builds the consent helper and saves the result in the "prefunio" preferences, then
 * allDoneWork loads the splash interstitial and reports back to Unity through UnitySendMessage;
 * Call then shows that ad or opens this activity. On create it measures the screen for Helper,
 * loads a banner, a home native ad and, after that, an exit native ad kept in a static field, and
 * stores the storage paths in Util. The home buttons put the shared static interstitialAd in front
 * of navigation, with loadfirst and isFirstFTime letting the first tap through without an ad.
 * Gallery and camera pictures end up as a Bitmap in GALREVIA_Utils.bit before the cropper starts.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GALREVIA_FirstActivity extends Activity {
    /**
     * Request code that checkAndRequestPermissions sends. It has the same value, 101, as
     * REQUEST_CODE, so onRequestPermissionsResult runs its storage check for this request too.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 101;
    /**
     * False until the first tap on start or creation, and that tap skips the interstitial and sets
     * it. onBackPressed sets it back to false, so the first tap after returning also goes through
     * without an ad. It is static, so every instance of this activity shares it.
     */
    public static boolean loadfirst = false;
    /**
     * Set to true by the first granted add-face flow, which skips the interstitial. Nothing in
     * this class sets it back to false, so every later grant goes through the ad.
     */
    public static boolean isFirstFTime = false;
    /**
     * Guards the "DoneConsentSDK" message sent to Unity. allDoneWork clears it at the start of
     * each call, and the ad callbacks and the 8-second fallback each check it and set it before
     * sending.
     */
    public static boolean isAddLoaded = false;
    /**
     * Used as the request code for both the camera capture and the camera permission request.
     * onActivityResult uses it to route the capture result.
     */
    final int REQUEST_CAMERA = 111;
    /**
     * Request code for the gallery picker, matched in onActivityResult.
     */
    final int SELECT_FILE = 222;
    /**
     * The three permissions that TedPermission checks before the add-face flow. checkPermission
     * builds its own local array with the same three, in a different order.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Absolute paths under getFilesDir, set on every onCreate from getFFmpeg and getFFprobe. They
     * stay empty strings until this activity has been created once in the process.
     */
    public static String camfastPath = "";
    public static String camranderPath = "";
    /**
     * Joined onto getFilesDir by getFFprobe, whose path goes into camranderPath. FFMPEG_FILE_NAME
     * goes through getFFmpeg into camfastPath.
     */
    private static final String FFPROBE_FILE_NAME = "NatCamRenderDispatch.so";
    private static final String FFMPEG_FILE_NAME = "NatCamFastRead.so";

    /**
     * Static so that the static methods can load the splash ad without an instance of this
     * activity. interstitialAd is created once by loadInterstitial and then shared by every button
     * and by onBackPressed.
     */
    public static InterstitialAd interstitialAdSplash, interstitialAd;
    /**
     * Request code used by checkPermission. onRequestPermissionsResult acts only on this value.
     */
    private static final int REQUEST_CODE = 101;
    ImageView start, privacy_policy, rate_app, share_app, creation, addFaceToVideo;
    Typeface face;
    LinearLayout homelogo, bottom_lay, center_lay;
    FrameLayout adContainerView;
    public AdView adView1;
    Context context;
    private ImageView creations, logo, logotxt, start2, iv_share, iv_rate, iv_pp;
    /**
     * The elapsedRealtime, in milliseconds, of the last accepted add-face tap. Starting at 0 lets
     * the first tap through once the device has been up for more than a second.
     */
    private long mLastClickTime = 0;
    /**
     * Holds the exit native ad loaded by loadExitNativeAds. While it is non-null, the home ad
     * callback does not start another exit load.
     */
    public static UnifiedNativeAd unifiedNativeAdbackup;
    public UnifiedNativeAdView nativeAdView;
    private AdLoader adLoader, exitAdLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private FrameLayout flNativeAds;
    public AdSize adSize;

    /**
     * Builds the banner in code rather than in the layout. Both the unit id and the size must be
     * set before loadAd. The width comes from getAdSize, and the request comes from
     * ConsentSDK.getAdRequest, as every ad load in this class does.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_start_screen_id));
        adContainerView.addView(adView1);
        adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(GALREVIA_FirstActivity.this));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen. loadInterstitial skips the request while an ad is
        // already loaded, so repeated resumes do not replace a ready ad.
        loadInterstitial(GALREVIA_FirstActivity.this);
    }

    /**
     * Static, and it takes any Activity, so it can be called before this activity exists. The
     * consent dialog appears only when no consent is stored, a network is up and the user is
     * inside the EEA. Every other branch goes straight to allDoneWork. A user outside the EEA
     * never gets "isDone" written, so each call repeats the location check.
     */
    public static void CallConsent(Activity activity) {
        AppOpenManager.isAppopenShow = false;
        // The built helper goes into the static ConsentSDK.consentSDK, which later getAdRequest
        // and isConsentPersonalized calls share.
        ConsentSDK.consentSDK = new ConsentSDK.Builder(activity)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(activity.getString(R.string.privacy))
                .addPublisherId(activity.getString(R.string.admob_publisher))
                .build();
        if (!isConsentDone(activity)) {
            if (isNetworkAvailable(activity)) {
                if (ConsentSDK.isUserLocationWithinEea(activity)) {
                    ConsentSDK.consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                            // The flag is written before the dialog is dismissed, so a later
                            // isConsentDone skips the dialog even if allDoneWork fails.
                            SharedPreferences.Editor editor = activity.getSharedPreferences("prefunio", Context.MODE_PRIVATE).edit();
                            editor.putBoolean("isDone", true);
                            editor.apply();
                            // The dialog lives in a static field of the builder, so it is
                            // dismissed there, not through the callback.
                            ConsentSDK.Builder.dialog.dismiss();
                            allDoneWork(activity);
                        }
                    });
                } else {
                    allDoneWork(activity);
                }
            } else {
                allDoneWork(activity);
            }
        } else {
            allDoneWork(activity);
        }
    }

    /**
     * Starts the splash interstitial load and arms an 8-second fallback. isAddLoaded becomes true
     * once the ad either loads or fails, or the fallback fires. "DoneConsentSDK" is sent once per
     * call, by whichever comes first, so the Unity side is never left waiting on a stalled request.
     */
    private static void allDoneWork(Activity activity) {
        // Cleared so that each call to allDoneWork can send its own message.
        isAddLoaded = false;
        loadInterstitialSplash(activity);
        // new Handler() binds to the calling thread's Looper, so allDoneWork must run on a thread
        // that has one.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAddLoaded) {
                    isAddLoaded = true;
                    // The string is "0" when consent is personalized and "1" otherwise, the same
                    // as in every other send.
                    UnityPlayer.UnitySendMessage("Main Camera", "DoneConsentSDK", ConsentSDK.isConsentPersonalized(activity) ? "0" : "1");
                }
            }
        }, 8000);
    }

    /**
     * Each call replaces the static interstitialAdSplash with a new object. The listener and
     * loadAd run on the UI thread through runOnUiThread, because the ads SDK loads on the main
     * thread.
     */
    public static void loadInterstitialSplash(final Activity activity) {
        Log.d("MyLG", "loadInterstitialSplash");
        interstitialAdSplash = new InterstitialAd(activity);
        Log.d("adload", "Obj");
        interstitialAdSplash.setAdUnitId(activity.getString(R.string.admob_interstitial_splash_screen));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialAdSplash.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (!isAddLoaded) {
                            isAddLoaded = true;
                            UnityPlayer.UnitySendMessage("Main Camera", "DoneConsentSDK", ConsentSDK.isConsentPersonalized(activity) ? "0" : "1");
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError errorCode) { // Code to be executed when an ad request fails.
                        Log.d("adload", "infail");
                        if (!isAddLoaded) {
                            isAddLoaded = true;
                            UnityPlayer.UnitySendMessage("Main Camera", "DoneConsentSDK", ConsentSDK.isConsentPersonalized(activity) ? "0" : "1");
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        // Closing the splash ad opens this activity; Call depends on this for its
                        // ad branch.
                        Intent intent = new Intent(activity, GALREVIA_FirstActivity.class);
                        activity.startActivity(intent);
                    }
                });
                // A throw from loadAd counts as a failure, so Unity still gets its message, here
                // without the isAddLoaded check.
                try {
                    interstitialAdSplash.loadAd(ConsentSDK.getAdRequest(activity));
                } catch (Exception e) {
                    isAddLoaded = true;
                    UnityPlayer.UnitySendMessage("Main Camera", "DoneConsentSDK", ConsentSDK.isConsentPersonalized(activity) ? "0" : "1");
                }
            }
        });
    }

    /**
     * Both branches end in this activity. If the splash ad is ready it is shown, and its
     * onAdClosed starts GALREVIA_FirstActivity. Otherwise the activity is started directly.
     * Util.openscene is reset first in both cases.
     */
    public static void Call(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Util.openscene = 0;
                // The null check covers a call to Call made before loadInterstitialSplash has ever
                // run.
                if (interstitialAdSplash != null && interstitialAdSplash.isLoaded()) {
                    interstitialAdSplash.show();
                } else {
                    Intent intent = new Intent(activity, GALREVIA_FirstActivity.class);
                    activity.startActivity(intent);
                }
            }
        });
    }

    //interatitial ad load method
    public static void loadInterstitial(Context mActivity) {
        // Created only on the first call. Later calls reuse that object and its unit id, whatever
        // context they pass.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(mActivity);
            interstitialAd.setAdUnitId(mActivity.getString(R.string.admob_interstitial_exit));
        }
        // A ready ad is kept until it is shown. isLoaded stays false while a request is still
        // running.
        if (!interstitialAd.isLoaded())
            interstitialAd.loadAd(ConsentSDK.getAdRequest(mActivity));
    }

    public static boolean isNetworkAvailable(Activity activity) {
        // Returns true only when an active network exists and is connected. A null from
        // getActiveNetworkInfo, as happens with no network, gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    static boolean isConsentDone(Activity activity) {
        // Reads the flag written in CallConsent's callback, which defaults to false when it was
        // never written.
        SharedPreferences pref = activity.getSharedPreferences("prefunio", Context.MODE_PRIVATE);
        return pref.getBoolean("isDone", false);
    }

    @Override
    public void onBackPressed() {
        loadfirst = false;
        try {
            if (interstitialAd.isLoaded()) {
                // The shared ad's listener decides where its close leads, so each caller installs
                // its own listener right before show.
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        startActivity(new Intent(getApplicationContext(), GALREVIA_ExitActivity.class));
                        // A shown interstitial cannot be shown again, so a new one is requested
                        // after each close.
                        loadInterstitial(GALREVIA_FirstActivity.this);


                    }
                });
                interstitialAd.show();
            } else {
                startActivity(new Intent(getApplicationContext(), GALREVIA_ExitActivity.class));
            }
        } catch (Exception e) {
            startActivity(new Intent(getApplicationContext(), GALREVIA_ExitActivity.class));
        }

    }

    public static String getAppName(Activity activity) {
        // Returns a constant, whatever the activity.
        return "facemask";
    }

    /**
     * Returns whatever onCreate last stored in Util.APPDIRECTORY; the activity argument does not
     * change the result.
     */
    public static String getAppDerectory(Activity activity) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                getAppName(activity));
        return Util.APPDIRECTORY;
    }

    static File getFFmpeg(Context context) {
        // Only builds the path; it neither creates the file nor checks that it exists.
        final File fileDir = context.getFilesDir();
        final File ffmpegFile = new File(fileDir, FFMPEG_FILE_NAME);
        return ffmpegFile;
    }

    static File getFFprobe(Context context) {
        final File fileDir = context.getFilesDir();
        final File ffprobeFile = new File(fileDir, FFPROBE_FILE_NAME);
        return ffprobeFile;
    }

    public static void setPath(Activity activity, String finalvideopath) {
        // Stores the path in Util.finalvideopath; the activity argument is not used.
        Util.finalvideopath = finalvideopath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] grantPermissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, grantPermissions, grantResults);
        // The check reads the current WRITE_EXTERNAL_STORAGE state, not grantResults. The toast
        // therefore appears whenever write access is still denied, whatever was asked. Camera
        // requests with code 111 do nothing here, so after a camera grant the user has to tap
        // camera again.
        if (requestCode == REQUEST_CODE) {
            boolean storage = ContextCompat.checkSelfPermission(GALREVIA_FirstActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;

            if (!storage) {
                Toast.makeText(getApplicationContext(), "FlagUp Requires Access to Your Storage.", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public static boolean checkAndRequestPermissions(Activity activity) {
        // When READ_EXTERNAL_STORAGE is missing, WRITE_EXTERNAL_STORAGE is added. RECORD_AUDIO is
        // always added, so the list is never empty and each call sends a request with code 101 and
        // returns false.
        int READ_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        listPermissionsNeeded.add(Manifest.permission.RECORD_AUDIO);
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout must be set before any findViewById,
        // Helper.getheightandwidth must run before the Helper.setSize calls, and
        // MobileAds.initialize must run before the banner and native loads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_activity_first);
        // The camera's output address is restored when the activity is recreated, so that
        // onCaptureImageResult can read it.
        if (savedInstanceState != null) {
            outPutfileUri = savedInstanceState.getParcelable("outPutfileUri");
        }
        context = this;
        Helper.getheightandwidth(context);
        Log.d("widthHeight", String.valueOf(Helper.getWidth(context)) + "  " + Helper.getHeight(context));
        flNativeAds = findViewById(R.id.flNativeAds);
        MobileAds.initialize(GALREVIA_FirstActivity.this);
        loadAdaptiveBanner();
        initNativeAdvanceAds();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Set to true here; galleryIntent sets it to false just before it leaves for the picker.
        AppOpenManager.needToShow = true;
        Help.FS(GALREVIA_FirstActivity.this);
        // Help.width and Help.height are in pixels, taken from the display metrics.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;

        // The app directory sits at the external storage root under Help.ROOT_DIR and is created
        // if missing. Util.APPDIRECTORY is set either way.
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(),
                Help.ROOT_DIR);
        Util.APPDIRECTORY = mediaStorageDir.getAbsolutePath();
        camfastPath = getFFmpeg(this).getAbsolutePath();
        camranderPath = getFFprobe(this).getAbsolutePath();
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        privacy_policy = (ImageView) findViewById(R.id.privacy_policy);
        homelogo = (LinearLayout) findViewById(R.id.logoLayout);

        start = (ImageView) findViewById(R.id.start);
        start.setOnClickListener(new View.OnClickListener() {
            // checkPermission runs on every tap, then the choose dialog opens. For example, the
            // first tap sets loadfirst and opens the dialog with no ad. A second tap with an ad
            // ready shows the ad, then opens the dialog and requests a new ad once the ad closes.
            public void onClick(View v) {
                checkPermission();
                if (loadfirst) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                show_dialog();
                                loadInterstitial(GALREVIA_FirstActivity.this);
                            }
                        });
                        interstitialAd.show();
                    } else {
                        show_dialog();
                    }
                } else {
                    loadfirst = true;
                    show_dialog();
                }
            }
        });
        creation = (ImageView) findViewById(R.id.creation);
        creation.setOnClickListener(new View.OnClickListener() {
            // Follows the same first-tap rule as start. Any tap after the first shows a ready
            // interstitial before GALREVIA_MyCreation opens.
            public void onClick(View v) {
                if (loadfirst) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                Intent intent = new Intent(GALREVIA_FirstActivity.this, GALREVIA_MyCreation.class);
                                startActivity(intent);
                                loadInterstitial(GALREVIA_FirstActivity.this);
                            }
                        });
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(GALREVIA_FirstActivity.this, GALREVIA_MyCreation.class);
                        startActivity(intent);
                    }
                } else {
                    loadfirst = true;
                    Intent intent = new Intent(GALREVIA_FirstActivity.this, GALREVIA_MyCreation.class);
                    startActivity(intent);
                }
            }
        });
        share_app = (ImageView) findViewById(R.id.share_app);
        share_app.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shares plain text with the app name and a store link built from the package
                // name, offered through a chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                String shareMessage = "See " + getString(R.string.app_name) + " from - https://play.google.com/store/apps/details?id=" + getPackageName();
                share.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(Intent.createChooser(share, "Share Application"));
            }
        });
        rate_app = (ImageView) findViewById(R.id.rate_app);
        rate_app.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showRateusDialogue();
            }
        });
        privacy_policy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(GALREVIA_FirstActivity.this, GALREVIA_Privacy_policy.class);
                startActivity(intent);
            }
        });
        bottom_lay = (LinearLayout) findViewById(R.id.bottom_lay);
        center_lay = (LinearLayout) findViewById(R.id.center_lay);
        addFaceToVideo = (ImageView) findViewById(R.id.addFaceToVideo);
        Helper.getheightandwidth(GALREVIA_FirstActivity.this);
        // These sizes and margins go to Helper, which measured the screen just above.
        Helper.setSize(share_app, 145, 145, true);
        Helper.setSize(rate_app, 145, 145, true);
        Helper.setSize(privacy_policy, 145, 145, true);
        Helper.setSize(start, 412, 425, true);
        Helper.setSize(creation, 412, 425, true);
        Helper.setSize(homelogo, 1080, 920, true);
        Helper.setMargins(center_lay, 0, 70, 0, 0);
        Helper.setMargins(bottom_lay, 0, 70, 0, 100);
        Helper.setSize(addFaceToVideo, 885, 218, true);
        Helper.setMargins(addFaceToVideo, 0, 70, 0, 0);
        addFaceToVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated taps within one second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                // The time is stored only when a tap is accepted. With taps at 5000, 5600 and 6100
                // ms, 5600 - 5000 = 600 is rejected, and 6100 - 5000 = 1100 is accepted.
                mLastClickTime = SystemClock.elapsedRealtime();

                ThemeListPermissionListener permissionListener = new ThemeListPermissionListener();
                // TedPermission shows the rationale, asks for the three permissions, then calls
                // back ThemeListPermissionListener with the outcome.
                TedPermission.with(GALREVIA_FirstActivity.this)
                        .setPermissionListener(permissionListener)
                        .setRationaleTitle(R.string.per_title)
                        .setRationaleMessage(R.string.per_message)
                        .setDeniedTitle("\"Permissions needed to use this application")
                        .setDeniedMessage("If you do not allow permission, you can not use this application\n\n"
                                + " Allow permissions at 'Setting' > 'Permission'")
                        .setGotoSettingButtonText("")
                        .setPermissions(permissions)
                        .check();
            }

            class ThemeListPermissionListener implements PermissionListener {
                /**
                 * Each path clears Util.creation, opens GALREVIA_ThemeListActivity and finishes
                 * this activity, so this activity no longer sits under the theme list. Only the
                 * first grant skips the interstitial.
                 */
                public void onPermissionGranted() {
                    if (isFirstFTime) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    Util.creation = false;
                                    Intent intent = new Intent(getApplicationContext(), GALREVIA_ThemeListActivity.class);
                                    startActivity(intent);
                                    finish();
                                    loadInterstitial(GALREVIA_FirstActivity.this);
                                }
                            });
                            interstitialAd.show();
                        } else {
                            Util.creation = false;
                            Intent intent = new Intent(getApplicationContext(), GALREVIA_ThemeListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        isFirstFTime = true;
                        Util.creation = false;
                        Intent intent = new Intent(getApplicationContext(), GALREVIA_ThemeListActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                public void onPermissionDenied(List<String> deniedPermissions) {
                    // The names of the denied permissions are appended to the message.
                    Toast.makeText(GALREVIA_FirstActivity.this, "Permissions needed to use this application\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                }
            }

        });
    }


    private void loadExitNativeAds() {
        // Loads one native ad for the exit unit with its video sound on. The ad is not shown here;
        // it is only stored in the static unifiedNativeAdbackup.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        exitAdLoader = new AdLoader.Builder(GALREVIA_FirstActivity.this, getString(R.string.facevideo_exit_native))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The ad is stored only when the loader reports that no load is running.
                        if (!exitAdLoader.isLoading()) {
                            unifiedNativeAdbackup = unifiedNativeAd;
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        exitAdLoader.isLoading();
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        // Called only from the home ad callback, and only while no exit ad is stored.
        exitAdLoader.loadAd(ConsentSDK.getAdRequest(GALREVIA_FirstActivity.this));
    }

    private void initNativeAdvanceAds() {
        // The container stays hidden until a home ad arrives. Each asset view is registered with
        // the UnifiedNativeAdView so that the SDK can track it. populateNativeAdView casts these
        // views, so the layout must supply a TextView, Button, ImageView and RatingBar at the
        // matching ids.
        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);

        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));

        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();
    }

    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeAdView) {
        // Headline, body and call-to-action are set without checks. Icon, rating and advertiser
        // are optional; when one is missing its view is made INVISIBLE, which keeps its space.
        // setNativeAd comes last, after every asset is filled in.
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) unifiedNativeAdView.getBodyView()).setText(nativeAd.getBody());
        ((Button) unifiedNativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are checked for null before trying to display them.

        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(icon.getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            unifiedNativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        unifiedNativeAdView.setNativeAd(nativeAd);
    }


    /**
     * Requests the home native ad with its sound on. When it arrives, the logo is hidden (its
     * space kept), the ad container is shown and the exit ad load starts if none is stored yet.
     */
    private void loadNativeAds() {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        adLoader = new AdLoader.Builder(GALREVIA_FirstActivity.this, getString(R.string.admob_native_home))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        if (!adLoader.isLoading()) {
                            homelogo.setVisibility(View.INVISIBLE);
                            flNativeAds.setVisibility(View.VISIBLE);
                            if (unifiedNativeAdbackup == null) {
                                loadExitNativeAds();
                            }

                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                        adLoader.isLoading();
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();
        adLoader.loadAd(ConsentSDK.getAdRequest(GALREVIA_FirstActivity.this));
    }

    /**
     * Converts the window width from pixels to dp. For example, 1080 px at density 2.75 gives
     * 392.7, which the int cast truncates to 392 dp. The result is an anchored adaptive size for
     * the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void checkPermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        // From API 23 on, runtime permissions are requested with REQUEST_CODE and the answer
        // reaches onRequestPermissionsResult. Older versions grant permissions at install, so
        // there the method only creates a directory named after app_name.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(permissions, REQUEST_CODE);
        } else {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
        }
    }
    /**
     * Holds the number of stars picked in the rate dialog, with 0 meaning none was tapped. Each
     * opening of the dialog sets it back to 0.
     */
    int totalRatings=0;
    public void showRateusDialogue() {
        totalRatings=0;
        final View view = getLayoutInflater().inflate(R.layout.galrevia_rate_activity, null);
        final Dialog mRateDialog = new Dialog(this, R.style.MaterialDialogSheet);// Custom Theme
        // requestFeature must come before setContentView, or the window rejects it.
        mRateDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mRateDialog.setContentView(view);
        mRateDialog.setCancelable(true);
        mRateDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mRateDialog.getWindow().setGravity(Gravity.CENTER);

        mRateDialog.show();
        RelativeLayout main_lay = (RelativeLayout) view.findViewById(R.id.main_lay);
        Helper.setSize(main_lay, 984, 960, true);
        LinearLayout star_container = (LinearLayout) view.findViewById(R.id.star_container);
        LinearLayout btm_container = (LinearLayout) view.findViewById(R.id.btm_container);

        Helper.setMargins(star_container, 0, 20, 0, 20);
        Helper.setMargins(btm_container, 0, 20, 0, 65);
        final ImageView star1 = (ImageView) view.findViewById(R.id.star1);
        final ImageView star2 = (ImageView) view.findViewById(R.id.star2);
        final ImageView star3 = (ImageView) view.findViewById(R.id.star3);
        final ImageView star4 = (ImageView) view.findViewById(R.id.star4);
        final ImageView star5 = (ImageView) view.findViewById(R.id.star5);


        Helper.setSize(star1, 88, 85, true);
        Helper.setSize(star2, 88, 85, true);
        Helper.setMargins(star2, 40, 0, 0, 0);
        Helper.setSize(star3, 88, 85, true);
        Helper.setMargins(star3, 40, 0, 0, 0);
        Helper.setSize(star4, 88, 85, true);
        Helper.setMargins(star4, 40, 0, 0, 0);
        Helper.setSize(star5, 88, 85, true);
        Helper.setMargins(star5, 40, 0, 0, 0);

        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        Helper.setSize(cancel, 360, 135, true);
        Helper.setMargins(cancel, 25, 0, 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRateDialog.dismiss();
            }
        });
        ImageView ok = (ImageView) view.findViewById(R.id.ok);
        Helper.setSize(ok, 360, 135, true);
        Helper.setMargins(ok, 0, 0, 25, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // With 0 a reminder toast appears, with 1 to 3 a thank-you toast, and with 4 or 5
              // the store page opens. For example, tapping star3 and then OK gives 3, so only the
              // thank-you toast shows. The dialog is dismissed in every case, including 0.
              if (totalRatings == 0) {
                    Toast.makeText(GALREVIA_FirstActivity.this, "Please, give Rate us then click ok.", Toast.LENGTH_SHORT).show();
                } else if (totalRatings >=1 && totalRatings <=3 ) {
                    Toast.makeText(GALREVIA_FirstActivity.this, "Thank you for giving Feedback.", Toast.LENGTH_SHORT).show();
                } else if (totalRatings >= 4) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToMarket);
                }
                mRateDialog.dismiss();
            }

        });
        // All stars start unselected. Tapping star n selects stars 1 to n, clears the rest and
        // sets totalRatings to n, so a later tap lowers or raises the count.
        star1.setSelected(false);
        star2.setSelected(false);
        star3.setSelected(false);
        star4.setSelected(false);
        star5.setSelected(false);
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setSelected(true);
                star2.setSelected(false);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                totalRatings=1;

            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                totalRatings=2;
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(false);
                star5.setSelected(false);
                totalRatings=3;
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(false);
                totalRatings=4;
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(true);
                totalRatings=5;
            }
        });
    }

    public void show_dialog() {
        // Offers gallery or camera. Each choice starts its intent and then dismisses the dialog.
        final View dialogview = getLayoutInflater().inflate(R.layout.galrevia_choose_dialog, null);
        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet); // Custom Theme
        mBottomSheetDialog.setContentView(dialogview);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);

        mBottomSheetDialog.show();
        RelativeLayout main_lay = (RelativeLayout) dialogview.findViewById(R.id.main_lay);
        Helper.setSize(main_lay, 900, 639, true);
        LinearLayout container = (LinearLayout) dialogview.findViewById(R.id.container);
        Helper.setMargins(container, 0, 185, 0, 0);
        ImageView gallery = (ImageView) dialogview.findViewById(R.id.gallery);
        Helper.setSize(gallery, 376, 400, true);
        Helper.setMargins(gallery, 15, 0, 0, 0);
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                galleryIntent();
                mBottomSheetDialog.dismiss();
            }
        });
        ImageView camera = (ImageView) dialogview.findViewById(R.id.camera);
        Helper.setSize(camera, 376, 400, true);
        Helper.setMargins(camera, 0, 0, 15, 0);
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cameraIntent();
                mBottomSheetDialog.dismiss();
            }
        });
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Works depth first and deletes the children before their directory, because File.delete
        // does not remove a directory that still has files.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();

    }

    /**
     * Set by cameraIntent, read by onCaptureImageResult, and kept across recreation through
     * onSaveInstanceState and onCreate.
     */
    Uri outPutfileUri;

    /**
     * The camera's address outlives this activity, which may be recreated before the picture
     * comes back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("outPutfileUri", outPutfileUri);
    }

    private void cameraIntent() {
        // The capture intent throws while the declared camera permission is denied, so the
        // permission is asked for again instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each capture writes to the same file at the external storage root, replacing the
        // previous photo. The FileProvider authority, package name plus ".provider", must match a
        // provider declared in the manifest.
        File photo = new File(Environment.getExternalStorageDirectory(), "MyPhoto.jpg");
        outPutfileUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", photo);
        // With EXTRA_OUTPUT set, the camera writes the full image to that address.
        // onCaptureImageResult therefore reads the address, not the result Intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.outPutfileUri);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        // Set to false before the app leaves for the picker.
        AppOpenManager.needToShow = false;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick or capture does nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                onCaptureImageResult(data);
            }
        }
    }

    /**
     * With null data or a failed read, bm stays null. The cropper is still started with
     * GALREVIA_Utils.bit set to null.
     */
    private void onSelectFromGalleryResult(Intent data) {
        Bitmap bm = null;
        if (data != null) {
            try {
                bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        GALREVIA_Utils.bit = bm;
        startActivity(new Intent(GALREVIA_FirstActivity.this, GALREVIA_CropperActivity.class));


    }

    private void onCaptureImageResult(Intent data) {
        // Reads the full image from the saved address and writes a copy at JPEG quality 100 to a
        // new file at the external root, named by the current time in milliseconds. A failed write
        // is only logged, and the cropper still opens with the bitmap. A failed read shows a toast
        // and the cropper does not open.
        String path = outPutfileUri.toString();
        try {
            Bitmap thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), outPutfileUri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
            FileOutputStream fo;
            try {
                destination.createNewFile();
                fo = new FileOutputStream(destination);
                try {
                    fo.write(bytes.toByteArray());
                } finally {
                    fo.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            GALREVIA_Utils.bit = thumbnail;
            startActivity(new Intent(GALREVIA_FirstActivity.this, GALREVIA_CropperActivity.class));

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not read the photo", Toast.LENGTH_SHORT).show();
        }
    }

}

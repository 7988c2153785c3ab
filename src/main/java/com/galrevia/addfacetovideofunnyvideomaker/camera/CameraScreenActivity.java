/*
 * Hosts the camera flow: it places a CameraFaceDetectFragment in fragment_container and loads an
 * interstitial ad in the background. SavePictureFragment calls returnPhotoUri after saving. Both
 * onBackPressed and returnPhotoUri show the ad when it has loaded and act in its onAdClosed, or
 * act at once otherwise. After a save, Util.actfrom decides the way on: 1 reopens the face list, 2
 * sends the saved path to the Unity object Quad. onCancel pops the back stack so Retake goes from
 * the saved picture back to the camera.
 */
package com.galrevia.addfacetovideofunnyvideomaker.camera;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galrevia.addfacetovideofunnyvideomaker.GALREVIA_ImageForSwapListActivity;
import com.galrevia.addfacetovideofunnyvideomaker.R;
import com.galrevia.addfacetovideofunnyvideomaker.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class CameraScreenActivity extends AppCompatActivity{

    public static final String TAG = "CameraScreenActivity";
    private Point mSize;
    /**
     * Replaced on every onCreate by loadInterstitial; onBackPressed and returnPhotoUri read it, so
     * they rely on onCreate having run.
     */
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in effect when the window and views are
        // created.
        setTheme(R.style.squarecamera__CameraFullScreenTheme);
        super.onCreate(savedInstanceState);
        Display display = getWindowManager().getDefaultDisplay();
        mSize = new Point();
        display.getSize(mSize);
        setContentView(R.layout.activity_squarekamepa);
        loadInterstitial();

        // On recreation the fragment manager restores the existing fragment, so one is added only
        // on a fresh start to avoid a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, CameraFaceDetectFragment.newInstance(), CameraFaceDetectFragment.TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The ad loads in the background, so it may not be ready yet; navigation then happens at
        // once instead of after the ad closes.
        if (interstitialAd.isLoaded()) {
            // The listener is set before show so the navigation runs when the user closes the ad.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent i = new Intent(getApplicationContext(),
                            GALREVIA_ImageForSwapListActivity.class);
                    startActivity(i);
                    // finish removes this activity, so back from the list does not return to the
                    // camera.
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(getApplicationContext(), GALREVIA_ImageForSwapListActivity.class));
            finish();

        }
    }

    /**
     * Called by SavePictureFragment.save after the file is written and sfile is set.
     */
    public void returnPhotoUri(Uri uri) {
        Log.d("Camera", "returnPhotoUri");

        // Only actfrom values 1 and 2 lead anywhere; with any other value the activity stays open.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    if (Util.actfrom == 1) {
                        Intent i = new Intent(getApplicationContext(),
                                GALREVIA_ImageForSwapListActivity.class);
                        startActivity(i);
                        finish();
                    } else if (Util.actfrom == 2) {
                        // SavePictureFragment.sfile is read when the ad closes, not when this
                        // method is called.
                        UnityPlayer.UnitySendMessage("Quad", "fromandroidmain", SavePictureFragment.sfile);
                        finish();
                    }
                }
            });
            interstitialAd.show();

        } else {
            if (Util.actfrom == 1) {

                Intent i = new Intent(CameraScreenActivity.this, GALREVIA_ImageForSwapListActivity.class);
                startActivity(i);
                finish();
            } else if (Util.actfrom == 2) {
                // Here sfile is read at once, since no ad is shown.
                UnityPlayer.UnitySendMessage("Quad", "fromandroidmain", SavePictureFragment.sfile);

                finish();
            }
        }

    }

    private void loadInterstitial() {
        // A new ad is created and requested on every onCreate, including recreation.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_camera_screen));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    public void onCancel(View view) {
        // With an empty back stack this does nothing.
        getSupportFragmentManager().popBackStack();
    }
}

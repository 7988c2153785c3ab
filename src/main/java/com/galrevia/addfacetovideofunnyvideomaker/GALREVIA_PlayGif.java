/*
 * Shows one saved GIF from the file path given in the "path" intent extra, with a banner, an
 * interstitial, and buttons to share or delete it. onCreate loads the GIF with Glide and wires the
 * buttons. Share hands a FileProvider URI to any app that accepts image/gif. Delete opens a
 * confirmation dialog whose OK button runs deleteTmpFile, which removes the file and its media
 * index row and then returns to GALREVIA_MyCreation. The back arrow returns to GALREVIA_MyCreation
 * directly, while the system back key first shows the interstitial when one is loaded.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class GALREVIA_PlayGif extends Activity {
    InterstitialAd interstitialAd;
    ImageView back, gif, share, btnDel;
    String path;
    RelativeLayout header;
    TextView title;
    Typeface face;
    public AdView adView1;
    public AdSize adSize;
    FrameLayout adContainerView;

    /**
     * Leaves the container's visibility as the layout sets it.
     */
    private void loadAdaptiveBanner() {
        adContainerView = (FrameLayout) findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_gifplay_activity));
        adContainerView.addView(adView1);
        adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Width in dp is widthPixels / density, truncated: 1440 px at density 3.5 gives 411.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_play_gif);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadAdaptiveBanner();
        loadInterstitial();

        // The caller must supply "path"; a null here makes new File(path) below throw
        // NullPointerException.
        path = getIntent().getStringExtra("path");
        gif = findViewById(R.id.gif);
        back = findViewById(R.id.back);
        Helper.setSize(back, 81, 81, true);
        Helper.setMargins(back, 40, 0, 0, 0);
        Glide.with(GALREVIA_PlayGif.this).load(Uri.fromFile(new File(path))).into(gif);

        share = findViewById(R.id.share);
        Helper.setSize(share, 80, 80, true);
        Helper.setMargins(share, 0, 0, 20, 0);
        title = findViewById(R.id.title);

        btnDel = findViewById(R.id.delete);
        Helper.setSize(btnDel, 80, 80, true);
        Helper.setMargins(btnDel, 0, 0, 40, 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow starts a fresh GALREVIA_MyCreation and finishes, unlike the system
                // back key, which only finishes.
                Intent i = new Intent(GALREVIA_PlayGif.this, GALREVIA_MyCreation.class);
                startActivity(i);
                finish();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Lets the receiving app read the content URI without needing its own storage
                // permission.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                File mFile = new File(path);
                // The authority is the package name plus ".provider". A FileProvider must be
                // declared under that authority and the file must lie in one of its configured
                // paths, or getUriForFile throws IllegalArgumentException.
                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider",
                        mFile);
                shareIntent.setType("image/gif");
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // When no app can handle the share, nothing happens and no message is shown.
                if (shareIntent.resolveActivity(getApplicationContext().getPackageManager()) != null) {
                    startActivity(shareIntent);
                }
            }
        });

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDeleteDialog();
            }
        });

    }

    /**
     * Shows a full-screen, centered confirmation dialog built from galrevia_delete_dialog. Cancel
     * only dismisses it and OK deletes the GIF. Because the dialog is cancelable, the back key
     * also dismisses it without deleting.
     */
    public void onDeleteDialog() {

        final View bottomSheetView = getLayoutInflater().inflate(R.layout.galrevia_delete_dialog, null);

        final Dialog mBottomSheetDialog = new Dialog(GALREVIA_PlayGif.this, R.style.MaterialDialogSheet);

        mBottomSheetDialog.setContentView(bottomSheetView);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.CENTER);
        mBottomSheetDialog.show();

        RelativeLayout lay = (RelativeLayout) bottomSheetView.findViewById(R.id.main_lay);
        Helper.setSize(lay, 882, 597, true);

        ImageView cancel = (ImageView) bottomSheetView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        ImageView ok = (ImageView) bottomSheetView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteTmpFile finishes the activity first; dismiss still runs right after,
                // closing the dialog before the window goes away.
                deleteTmpFile();
                mBottomSheetDialog.dismiss();
            }
        });
        Helper.setSize(ok, 266, 121, true);
        Helper.setSize(cancel, 266, 121, true);
    }

    /**
     * Deletes the file and its media index row, then returns to GALREVIA_MyCreation. The toast and
     * the return happen even when the file was already gone.
     */
    public void deleteTmpFile() {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
            try {
                deleteFileFromMediaStore(this.getContentResolver(), file);
            } catch (SecurityException e) {
                // The media index may refuse the row (none found, or another app's); the file is already gone.
            }
        }
        Toast.makeText(getApplicationContext(), "Delete Successfully..", Toast.LENGTH_SHORT).show();
        finish();
        startActivity(new Intent(this, GALREVIA_MyCreation.class));
    }

    /**
     * Removes the MediaStore row whose DATA column equals the file's path, so the GIF stops
     * appearing in gallery queries. It first matches the canonical path, with symlinks resolved.
     * Only if no row was deleted and the absolute path differs does it retry with the absolute
     * path. If getCanonicalPath fails, both paths are the absolute one and no retry happens.
     */
    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        String canonicalPath = null;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Each call builds a new InterstitialAd and replaces the field, so onBackPressed checks the
     * most recent one.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);


        interstitialAd.setAdUnitId(getString(R.string.facevideo_videopaly_intertial));

        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Since onResume follows onCreate, a fresh start requests an interstitial twice and keeps the
     * second. Coming back to this screen, for example after the share target closes, loads a fresh
     * one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadInterstitial();
    }

    @Override
    public void onBackPressed() {
        // finish is deferred to onAdClosed when an ad is ready; otherwise the screen closes at
        // once.
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            finish();
        }
    }


}

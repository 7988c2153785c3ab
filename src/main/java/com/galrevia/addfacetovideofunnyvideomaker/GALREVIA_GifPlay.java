/*
 * Shows a saved media file passed in through the "path" intent extra, with a header holding back,
 * share and delete buttons and an adaptive AdMob banner below. onCreate must run setContentView
 * before loadAdaptiveBanner and the findViewById calls, because they look up views in that layout.
 * It stores the path in new_url, loads the image with Glide and sizes the header controls in
 * proportion to the screen. The click listeners all read new_url: share sends the file through a
 * chooser, and delete asks for confirmation, removes the file and closes the screen.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class GALREVIA_GifPlay extends Activity {
    String new_url;
    ImageView back, share, delete;
    TextView title;
    ImageView gif;
    File file;

    //For Admob Banner Ads
    FrameLayout adContainerView;
    public AdView adView1;
    public AdSize adSize;

    /**
     * Builds the banner in code and adds it to the layout's ad container. The size is set before
     * loadAd, because the AdView needs a size before it can request an ad.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);

        adView1 = new AdView(GALREVIA_GifPlay.this);
        adView1.setAdUnitId(getString(R.string.admob_banner_gifplay_activity));
        adContainerView.addView(adView1);
        adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    // Determine the screen width to use for the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Converts the screen width from pixels to dp, since the adaptive size is given in dp. For
        // example, 1080 px at density 2.625 gives 411.43, which the cast truncates to 411.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Pixel dimensions of the display, read once in onCreate and used to scale the header views.
     */
    int screenWidth, screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_gif_play);

        //Show Banner Ads
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        loadAdaptiveBanner();
        //Show Banner Ads

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        share = (ImageView) findViewById(R.id.share);
        delete = (ImageView) findViewById(R.id.delete);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);

        Intent intent_data = getIntent();
        // The starting intent must carry a "path" extra, because new File throws
        // NullPointerException when the path is null.
        new_url = intent_data.getStringExtra("path");

        gif = (ImageView) findViewById(R.id.gif);
        Glide.with(this).load(Uri.fromFile(new File(new_url))).into(gif);


        //For Back
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(screenWidth * 81 / 1080, screenWidth * 81 / 1080);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(screenWidth * 40 / 1080, 0, 0, 0);
        back.setLayoutParams(backParams);

        //For Delete
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(screenWidth * 80 / 1080, screenWidth * 80 / 1080);
        deleteParams.setMargins(0, 0, screenWidth * 40 / 1080, 0);
        deleteParams.addRule(RelativeLayout.CENTER_VERTICAL);
        deleteParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delete.setLayoutParams(deleteParams);

        //For Share
        RelativeLayout.LayoutParams shareParams = new RelativeLayout.LayoutParams(screenWidth * 80 / 1080, screenWidth * 80 / 1080);
        shareParams.setMargins(0, 0, screenWidth * 20 / 1080, 0);
        shareParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Places share to the left of the delete view, so the header keeps delete at the right
        // edge and share just inside it.
        shareParams.addRule(RelativeLayout.LEFT_OF, R.id.delete);
        share.setLayoutParams(shareParams);

        //For Head
        RelativeLayout head=(RelativeLayout)findViewById(R.id.head);
        // The header takes the full width and a height of 160/1920 of the screen height. For
        // example, a 2340 px tall screen gives 195 px.
        RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(screenWidth * 1080 / 1080, screenHeight * 160 / 1920);
        head.setLayoutParams(headParams);

        back.setOnClickListener(new BackClickListener());
        share.setOnClickListener(new ShareClickListener());
        delete.setOnClickListener(new DeleteClickListener());
    }

    class BackClickListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent i = new Intent(GALREVIA_GifPlay.this, GALREVIA_MyCreation.class);
            GALREVIA_GifPlay.this.startActivity(i);
            // Opens the creations list and finishes this screen, so this screen does not stay in
            // the back stack under the list.
            finish();
        }
    }

    class ShareClickListener implements View.OnClickListener {
        @SuppressLint("WrongConstant")
        public void onClick(View v) {
            Uri uri;
            file = new File(new_url);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (file.exists()) {
                Log.e("Share Video FIle", "Exists");
                // From API 23 on, the file is shared as a content URI through FileProvider. The
                // authority is the package name plus ".provider", and getUriForFile throws if no
                // provider with that authority is declared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // The MIME type is always video/mp4, whatever the file's actual format.
                shareIntent.setType("video/mp4");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, "Share video using"));

            } else {
                Toast.makeText(GALREVIA_GifPlay.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        // The system back key only finishes this screen, while the on-screen back button opens the
        // creations list first.
        finish();
    }

    class DeleteClickListener implements View.OnClickListener {
        public void onClick(View v) {
            GALREVIA_GifPlay.this.onPause();
            AlertDialog.Builder confirmDialog = new AlertDialog.Builder(GALREVIA_GifPlay.this);
            confirmDialog.setTitle("Confirm Delete !");
            confirmDialog.setMessage("Are you sure to delete Video??");
            confirmDialog.setPositiveButton("YES", new ConfirmDeleteListener());
            confirmDialog.setNegativeButton("NO", new CancelDialogListener());
            confirmDialog.show();
        }

        class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                File fdelete = new File(new_url);
                // delete() returns false when removal fails, and in that case no toast is shown.
                if (fdelete.delete()) {
                    Toast.makeText(GALREVIA_GifPlay.this, "File Deleted", Toast.LENGTH_SHORT).show();
                }
                // The screen closes whether or not the delete succeeded.
                onBackPressed();

            }
        }

        class CancelDialogListener implements DialogInterface.OnClickListener {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the dialog only, so the file and the screen are left as they were.
                dialog.dismiss();
            }
        }
    }
}

package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galrevia.addfacetovideofunnyvideomaker.adapter.GALREVIA_ThemeAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Lists the bundled theme thumbnails in a grid. Picking one copies the matching raw video to a
 * fixed file, then opens GALREVIA_MaskActivity with the chosen position.
 */
public class GALREVIA_SelectTheme extends Activity {

    public static Activity con;
    RelativeLayout head;
    RecyclerView themes;
    String[] themeList = null;
    ArrayList<String> alImage;
    GALREVIA_ThemeAdapter adapter;
    Typeface face;
    /**
     * Grid position i selects resID[i] in callIntent, so this order has to match the order of the
     * theme_thumb asset listing. Positions 8 and above throw ArrayIndexOutOfBoundsException.
     */
    int[] resID = {
            R.raw.video_01,
            R.raw.video_02,
            R.raw.video_03,
            R.raw.video_04,
            R.raw.video_05,
            R.raw.video_06,
            R.raw.video_07,
            R.raw.video_08
    };
    ImageView back;
    private FrameLayout adContainerView;
    private AdView adView1;
    TextView title;
    ImageView moreVideos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.galrevia_activity_select_theme);

        // The screen pixel size goes into Help before any of its setSize or setMargin calls
        // in this method run.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        con = GALREVIA_SelectTheme.this;
        loadAdaptiveBanner();
        themes = (RecyclerView) findViewById(R.id.themes);
        title = (TextView) findViewById(R.id.title);
        head = (RelativeLayout) findViewById(R.id.head);

        moreVideos = findViewById(R.id.moreVideos);
        Help.setSize(moreVideos, 610, 136, false);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        Help.setSize(back, 90, 90, false);
        Help.setMargin(back, 40, 0, 0, 0, true);
        Help.setSize(head, 1080, 150, false);
        // Entries come in the order getAssets().list returns them, and the adapter uses that same
        // order for grid positions.
        try {
            themeList = getAssets().list("theme_thumb");
        } catch (IOException e) {
            e.printStackTrace();
        }

        alImage = new ArrayList<String>(Arrays.asList(themeList));

        adapter = new GALREVIA_ThemeAdapter(GALREVIA_SelectTheme.this, themeList);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        themes.setLayoutManager(mLayoutManager);
        themes.setAdapter(adapter);
        File f = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getString(R.string.myFolder));

        if (!f.exists())
            f.mkdirs();

        // This is the folder copyResources writes myVideo.mp4 into, so video_path always names the
        // most recently copied theme video.
        GALREVIA_Utils.video_path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name) + "/" + getString(R.string.myFolder) + "/" + "myVideo" + ".mp4";
        moreVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), GALREVIA_MoreVideosActivity.class));
            }
        });
    }

    /**
     * The copy runs synchronously on the UI thread before startActivity. GALREVIA_MaskActivity
     * starts only once the file is fully written.
     */
    public void callIntent(int position) {
        if (!copyResources(resID[position], Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + getString(R.string.myFolder))) {
            Toast.makeText(this, "Could not copy the theme", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(GALREVIA_SelectTheme.this, GALREVIA_MaskActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * Copies raw resource id to filex/myVideo.mp4, replacing any earlier copy. Every theme shares
     * this one file name. Returns true only for a complete copy.
     */
    public boolean copyResources(int id, String filex) {
        Resources resources = getResources();
        InputStream in = null;
        OutputStream out = null;

        in = resources.openRawResource(id);

        File x = new File(filex, "myVideo.mp4");
        // The old file is deleted first so a fresh copy is written. If the delete fails, the check
        // below skips the copy and the result is false.
        if (x.exists()) {
            x.delete();

        }

        if (!x.exists()) {
            try {
                out = new FileOutputStream(new File(filex, "myVideo.mp4"));

                byte[] buffer = new byte[1024];
                int read;

                // read returns -1 at end of stream; each write uses only the read bytes actually
                // filled.
                while ((read = in.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, read);
                }

                in.close();
                in = null;
                out.close();
                out = null;
                // The media scan broadcast is sent only after a complete copy, so the new file
                // shows up in the media library.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(x)));
                return true;
            } catch (FileNotFoundException e) {
                // Copy errors are logged, and callIntent does not start GALREVIA_MaskActivity.
                Log.e("Test", "Setup::copyResources - " + e.getMessage());
            } catch (IOException e) {
                Log.e("Test", "Setup::copyResources - " + e.getMessage());
            } finally {
                // Streams left open by a failed copy; both are null after a complete one.
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    Log.e("Test", "Setup::copyResources - " + e.getMessage());
                }
            }
        }
        return false;
    }

    private void loadAdaptiveBanner() {
        // Step 1 - Create an AdView and set the ad unit ID on it.
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.VISIBLE);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.facevideo_selecttheme_banner));

        adContainerView.addView(adView1);


        AdSize adSize = getAdSize();
        // Step 4 - Set the adaptive ad size on the ad view.
        adView1.setAdSize(adSize);

        // Step 5 - Start loading the ad in the background.
        adView1.loadAd(ConsentSDK.getAdRequest(this));

    }

    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The ad width is in dp. Example: 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void onBackPressed() {
        finish();
    }

}

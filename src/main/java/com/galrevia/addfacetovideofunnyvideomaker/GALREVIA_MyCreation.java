/*
 * Shows the user's saved creations in a two-page pager, with video on page 0 and GIF on page 1.
 * The pages are switched by two image buttons whose pressed and unpressed backgrounds follow
 * onPageSelected. onCreate tries to create both output folders on external storage and builds the
 * pager with the TabLayout's tab count. It also sizes the header, tab row, buttons and back arrow
 * from the screen's pixel size. Both the back arrow and the system back key start
 * GALREVIA_FirstActivity and finish this screen, and the pager and the instance are kept in static
 * fields for other code.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galrevia.addfacetovideofunnyvideomaker.adapter.GALREVIA_PagerAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

public class GALREVIA_MyCreation extends FragmentActivity {

    LinearLayout tab_ln;
    /**
     * Static so other code can switch or read the page; reassigned on every onCreate.
     */
    public static ViewPager viewPager;
    ImageView video, gif, back;
    RelativeLayout header;
    TextView title;
    Context c;
    public static GALREVIA_MyCreation activity;
    private AdView adView1;
    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_my_creation);
        loadAdaptiveBanner();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        c = GALREVIA_MyCreation.this;
        activity = GALREVIA_MyCreation.this;
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Underscores in the string resources become spaces in the tab labels, so a value like a_b
        // shows as a b.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.video).replaceAll("_", " ")));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.gif).replaceAll("_", " ")));

        // Builds <external storage>/<app_name>/<video>. mkdirs also creates the app_name folder
        // when it is absent.
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.video));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dirgif = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + "/" + getString(R.string.gif));
        if (!dirgif.exists()) {
            dirgif.mkdirs();
        }
        video = findViewById(R.id.video);
        // Page 0 is shown first, so the video button starts in its pressed state.
        video.setBackgroundResource(R.drawable.video_press1);
        gif = findViewById(R.id.gif);
        tab_ln = findViewById(R.id.tab_ln);
        // The page count comes from the two tabs added above, so adding a tab changes the number
        // of pages the adapter is told about.
        final GALREVIA_PagerAdapter adapter = new GALREVIA_PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager = findViewById(R.id.pager);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 counts as the GIF page.
                if (position == 0) {
                    video.setBackgroundResource(R.drawable.video_press1);
                    gif.setBackgroundResource(R.drawable.gif_unpress1);
                } else {
                    video.setBackgroundResource(R.drawable.video_unpress1);
                    gif.setBackgroundResource(R.drawable.gif_press1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });

        header = findViewById(R.id.header);
        title = findViewById(R.id.title);

        back = (ImageView) findViewById(R.id.back);
        Helper.setSize(back, 81, 81, true);
        Helper.setMargins(back, 40, 0, 0, 0);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back always starts GALREVIA_FirstActivity and finishes this one, instead of
                // popping the back stack.
                Intent i = new Intent(GALREVIA_MyCreation.this, GALREVIA_FirstActivity.class);
                startActivity(i);
                finish();
            }
        });
        // Full screen width, since the *1080/1080 cancels out, and 160/1920 of the screen height
        // in integer pixels: 1920 px gives 160 and 2340 px gives 195. The tab row sits under the
        // header with a 20 px top margin.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, (getResources().getDisplayMetrics().heightPixels * 160) / 1920);

        param.addRule(RelativeLayout.BELOW, R.id.header);

        param.setMargins(0, 20, 0, 0);

        tab_ln.setLayoutParams(param);

        // The header gets the same width and height as the tab row.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, (getResources().getDisplayMetrics().heightPixels * 160) / 1920);

        header.setLayoutParams(headerParams);


        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        Helper.setSize(video, 460, 150, true);
        Helper.setMargins(video, 0, 0, 10, 0);
        Helper.setSize(gif, 460, 150, true);
        Helper.setMargins(gif, 10, 0, 0, 0);

        // A square whose side is 81/1080 of the screen width, for example 81 px on a 1080 px
        // screen and 54 px on 720 px. setLayoutParams replaces back's layout params object
        // outright, so size and margins set on the old params object do not carry over.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 81) / 1080, (getResources().getDisplayMetrics().widthPixels * 81) / 1080);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.setMargins(40, 0, 0, 0);
        back.setLayoutParams(backParams);

    }

    /**
     * Same as the back arrow: it returns to GALREVIA_FirstActivity by starting it, not by popping
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(GALREVIA_MyCreation.this, GALREVIA_FirstActivity.class));
        finish();
    }

    @SuppressLint("MissingPermission")
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.VISIBLE);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.facevideo_creation_banner));
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Banner width in dp is screen pixels over density, truncated toward zero; 720 px at density
     * 2.0 gives 360.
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

}

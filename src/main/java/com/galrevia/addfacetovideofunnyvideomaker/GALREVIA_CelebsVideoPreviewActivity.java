/*
 * Activity that plays the video at Util.slidevideopath in a VideoView with play and pause
 * controls, and shows an adaptive banner and an interstitial ad. The isPlay flag is shared by the
 * prepared, completion and click listeners and by onPause/onResume, and it records whether
 * playback should be running. The swap button calls nextClick with the intent's videoPath, which
 * stores that path in Util.slidevideopath and sends a UnitySendMessage chosen by Util.openscene.
 * The back action opens GALREVIA_ThemeListActivity instead. Both exits show the interstitial first
 * when it is loaded, and navigate only in onAdClosed.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

public class GALREVIA_CelebsVideoPreviewActivity extends AppCompatActivity {
    int duration = 0;
    SeekBar seekVideo;
    VideoView videoView;
    ImageView videoPreview_play_btn,video_previewBtnBack,swap_btn;
    RelativeLayout rl_videoPreview,video_preview_rr;
    LinearLayout swap_btn_layout;
    Context context;
    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main thread's looper. The completion listener removes onEverySecond through it.
     */
    Handler handler = new Handler();
    /**
     * Created and loaded in onCreate. nextClick and onBackPressed call isLoaded on it without a
     * null check, so both rely on onCreate having run.
     */
    InterstitialAd interstitialAd;

    /* for banner part */
    public AdView adView1;
    FrameLayout adContainerView;
    public AdSize adSize;

    /**
     * The AdView is built in code and added to ad_view_container. Its unit id and size are set
     * before loadAd, because an AdView needs both of them before it can load.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_previewvideo_screen_id));
        adContainerView.addView(adView1);
        // The size comes from getAdSize, which needs the window's display metrics.
        adSize = getAdSize();
        adView1.setAdSize(adSize);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView1.loadAd(adRequest);
    }
    /**
     * Loaded in onCreate, so the ad has the whole viewing time to become ready before the user
     * leaves.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_previewscreen));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }
    /**
     * Turns the display width from pixels into density-independent pixels for the anchored
     * adaptive banner.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 px at density 2.75 gives 392.7, and the cast truncates it to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Copies the current playback position in milliseconds into the seek bar, then posts itself
     * again on the seek bar 1000 ms later for as long as the video is playing.
     */
    private Runnable onEverySecond = new Runnable() {
        public void run() {
            if (seekVideo != null) {
                seekVideo.setProgress(videoView.getCurrentPosition());
            }
            if (videoView.isPlaying()) {
                seekVideo.postDelayed(onEverySecond, 1000);
            }
        }
    };
    /**
     * Starts true so that the prepared listener starts playback. It is flipped by the play button,
     * set to match the state by the video-area tap, set false on completion, and read by onResume.
     */
    boolean isPlay = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadAdaptiveBanner and initLayout, because both of them look up views
        // from this layout.
        setContentView(R.layout.galrevia_activity_celebs_video_preview);

        loadAdaptiveBanner();
        loadInterstitial();
        // Set before initLayout, which passes it to the Helper sizing calls.
        context = this;
        initLayout();
    }

    private void initLayout() {
        video_preview_rr = findViewById(R.id.video_preview_rr);
        Helper.setHeightWidthAsWidth(context, video_preview_rr, 1080, 150);
        video_previewBtnBack = findViewById(R.id.video_previewBtnBack);
        Helper.setHeightWidthAsWidth(context, video_previewBtnBack, 81, 81);
        Helper.setMargins(video_previewBtnBack, 40, 0, 0, 0);

        rl_videoPreview = findViewById(R.id.rl_videoPreview);
        Helper.setMargins(rl_videoPreview, 0, 50, 0, 0);
        videoView = findViewById(R.id.videoView);
        Helper.setHeightWidthAsWidth(context, videoView, 980, 1240);
        videoPreview_play_btn = findViewById(R.id.videoPreview_play_btn);
        Helper.setHeightWidth(context, videoPreview_play_btn, 150, 150);

        swap_btn_layout = findViewById(R.id.swap_btn_layout);
        Helper.setMargins(context, swap_btn_layout, 0, 100, 0, 0);

        swap_btn = findViewById(R.id.swap_btn);
        Helper.setHeightWidth(context, swap_btn, 550, 150);

        // videoPath is what nextClick hands on. Playback itself uses Util.slidevideopath.
        final String videoPath = getIntent().getStringExtra("videoPath");


        video_previewBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        swap_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextClick(videoPath);


            }
        });

        Util.APPDIRECTORY = Help.createDirs(getApplicationContext(), Help.ROOT_DIR, "");
        Util.actfrom = 1;
        try {
            // Failures thrown here are only printed. Errors raised later during playback go to the
            // onError listener.
            videoView.setVideoPath(Util.slidevideopath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("what", what + "  " + extra);

                Toast.makeText(getApplicationContext(), "File Not Supported this Media Player ", Toast.LENGTH_SHORT).show();
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });

        // Playback starts automatically once prepared, which matches isPlay starting true, unless
        // the user had paused it before the player was prepared again.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

                videoPreview_play_btn.setVisibility(View.VISIBLE);
                // Skips the automatic start when the user had paused playback. The button icon
                // then shows play.
                if (isPlay)
                    videoView.start();
                videoView.setVisibility(View.VISIBLE);
                videoPreview_play_btn.setImageResource(isPlay ? R.drawable.theme_pause_button : R.drawable.theme_play_button);

            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Resets the controls to the stopped state. The next start() from either toggle
                // plays the video again from the beginning, because MediaPlayer restarts after
                // completion.
                videoPreview_play_btn.setImageResource(R.drawable.theme_play_button);
                videoPreview_play_btn.setVisibility(View.VISIBLE);
                handler.removeCallbacks(onEverySecond);
                isPlay = false;
            }
        });

        // Acts on isPlay rather than on isPlaying(), so it depends on the other listeners keeping
        // isPlay in step with the player.
        videoPreview_play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPreview_play_btn.setVisibility(View.VISIBLE);
                if (!isPlay) {
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                    videoPreview_play_btn.setImageResource(R.drawable.theme_pause_button);
                } else {
                    videoView.pause();
                    videoPreview_play_btn.setImageResource(R.drawable.theme_play_button);
                }
                // Flipped after the branch, so the flag describes the state that the click has
                // just produced.
                isPlay = !isPlay;

            }
        });

        // This toggle reads isPlaying() and sets isPlay to match, so the play button acts on the
        // current state.
        rl_videoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoPreview_play_btn.setImageResource(R.drawable.theme_play_button);
                    videoView.pause();
                    isPlay = false;
                } else {
                    videoView.start();
                    videoPreview_play_btn.setImageResource(R.drawable.theme_pause_button);
                    isPlay = true;
                }
            }
        });
    }

    /**
     * Position in milliseconds. It stays 0 until the first onPause, so the first onResume seeks to
     * the start.
     */
    int stopPosition = 0;

    @Override
    public void onPause() {
        Log.d("videoPause", "onPause called");
        super.onPause();
        // Read before pause() so that onResume can seek back to this point.
        stopPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("videoResume", "onResume called");
        // Playback restarts on resume only if it was playing before the pause.
        videoView.seekTo(stopPosition);
        if (isPlay)
            videoView.start();
    }

    /**
     * Every branch shows the interstitial when it is loaded and sends the Unity message and
     * finishes only in onAdClosed. Otherwise it sends the message and finishes at once.
     */
    public void nextClick(String path) {

        // Stored before any branch runs, so the path is already set when the Unity message is
        // sent.
        Util.slidevideopath = path;
        if (Util.openscene == 2)
        {
            // The listener is attached just before show(), so navigation waits for the ad to
            // close.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Scene 2 is the only case that calls
                        // OnVideoCaptureFaceMaskExampleButtonClick, and it targets the object
                        // named Quad.
                        UnityPlayer.UnitySendMessage("Quad", "OnVideoCaptureFaceMaskExampleButtonClick", "");
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                UnityPlayer.UnitySendMessage("Quad", "OnVideoCaptureFaceMaskExampleButtonClick", "");
                finish();
            }
        }

        else if(Util.openscene == 0)
        {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Scene 0 is the only case that sends fromandroid1 to the object named
                        // Main Camera instead of Quad.
                        UnityPlayer.UnitySendMessage("Main Camera", "fromandroid1", "");
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                UnityPlayer.UnitySendMessage("Main Camera", "fromandroid1", "");
                finish();
            }
        }

        else if(Util.openscene == 3)
        {
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Scene 3 sends the same message to the same object as the final else
                        // branch.
                        UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                finish();
            }
        }

        else
        {
            // Handles every other openscene value, for example 1, with fromandroid1 sent to Quad.
            if (interstitialAd.isLoaded()) {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                        finish();
                    }
                });
                interstitialAd.show();
            } else {
                UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");
                finish();
            }
        }
    }

    /**
     * Does not call super.onBackPressed, so the activity does not close before the ad. finish() is
     * called in both branches instead.
     */
    @Override
    public void onBackPressed() {

        // Goes to GALREVIA_ThemeListActivity after the interstitial closes, or at once if none is
        // loaded. This activity finishes either way.
        if (interstitialAd.isLoaded()) {
            // The listener set here replaces any listener set by nextClick, so the last action
            // taken decides where the ad's close leads.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    Intent intent = new Intent(GALREVIA_CelebsVideoPreviewActivity.this, GALREVIA_ThemeListActivity.class);
                    startActivity(intent);
                    finish();

                }
            });
            interstitialAd.show();
        } else {
            Intent intent = new Intent(GALREVIA_CelebsVideoPreviewActivity.this, GALREVIA_ThemeListActivity.class);
            startActivity(intent);
            GALREVIA_CelebsVideoPreviewActivity.this.finish();
        }
    }

}

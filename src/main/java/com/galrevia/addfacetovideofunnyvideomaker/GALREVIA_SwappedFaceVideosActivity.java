/*
 * Plays back the finished video stored at Util.finalvideopath, with a play/pause button, a seek
 * bar and elapsed and total time labels, and lets the user share or delete that file. onCreate
 * starts a background media-scan task, loads an interstitial and an adaptive banner, sizes the
 * views and wires the listeners; the VideoView's prepared, completion and error callbacks then
 * drive playback. The isPlay flag and the self-reposting onEverySecond runnable on the shared
 * handler keep the seek bar and labels in step with the video. Back navigation pauses the video,
 * then either goes through a rate dialog (when Util.vid is set) or shows the interstitial before
 * opening the creations screen.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the seek bar listener; only onStopTrackingTouch acts, seeking the video to
 * where the user let go.
 */
public class GALREVIA_SwappedFaceVideosActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    SharedPreferences sharedpreferences;
    VideoView saved_vv;
    /**
     * True while the video is meant to be playing. It starts true so onPrepared begins playback on
     * its own, the play button flips it, and completion, share, delete and back set it false.
     */
    boolean isPlay = true;
    /**
     * Length in milliseconds from the prepared MediaPlayer; it also becomes the seek bar's max, so
     * bar progress is a position in milliseconds.
     */
    int duration = 0;
    SeekBar seekVideo;
    ProgressDialog pd = null;
    TextView tvStartVideo, tvEndVideo;
    RelativeLayout rrtop;
    ImageView btnDeleteVideo, btnShareVideo, btnPlayVideo, back;
    /**
     * Set to true by PlayVideo and to false by PlayLiveVideo.
     */
    static public boolean fromreface;
    PopupWindow pwindow;
    PopupWindow pwindow2;
    /**
     * Guards hidelay: false during its 3.5 second wait, so calls in that window do not queue
     * another hide.
     */
    Boolean animcomplete = true;

    Animation animtopShow, animtopHide, animbottomShow, animbottomHide;
    LinearLayout video_view_layout, timer_layout;
    /**
     * Created while the activity is constructed on the main thread, so onEverySecond and runnable
     * run on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    SharedPreferences.Editor editor;
    /**
     * Private preferences file holding the "yes" flag and the "rate" counter that onBackPressed
     * reads.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public boolean initialLayoutComplete = false;
    private static final int RESULT_FROM_SHARE = 99;
    private FrameLayout adContainerView;
    /**
     * Loaded in onCreate and shown only from onBackPressed, on the path where Util.vid is false.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Builds the banner in code so the adaptive size from getAdSize can be set on it before
     * loadAd; the view goes into the ad_view_container layout.
     */
    private void loadAdaptiveBanner() {

        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_video_preview_activity));
        adContainerView.addView(adView1);

        // Width comes from the current screen, so the banner fills the display width in the
        // current orientation.
        adSize = getAdSize();
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void loadInterstitial() {
        mInterstitialAd = new InterstitialAd(this);
        // Set the ad unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_video_preview));
        // Initiate the ad request. It loads in the background; onBackPressed checks isLoaded()
        // before showing, so an ad that is not ready is skipped.
        mInterstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }


    /** Called when the activity is first created. */

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_activity_swapped_face_videos);


        saved_vv = (VideoView) findViewById(R.id.saved_vv);

        // onPreExecute shows a progress dialog at once; it stays up until the scans in
        // doInBackground finish and onPostExecute dismisses it.
        AsyncTaskRunner runner = new AsyncTaskRunner();
        runner.execute();


        loadInterstitial();
        loadAdaptiveBanner();


        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // One editor is kept and reused by onBackPressed to update the rate counter.
        editor = sharedpreferences.edit();

        btnDeleteVideo = (ImageView) findViewById(R.id.btnDeleteVideo);
        btnShareVideo = (ImageView) findViewById(R.id.btnShareVideo);
        rrtop = (RelativeLayout) findViewById(R.id.SaveVideo_topLayout);
        back = (ImageView) findViewById(R.id.btnBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnDeleteVideo.setOnClickListener(onclickdeletevideo);
        btnShareVideo.setOnClickListener(onclicksharevideo);
        btnPlayVideo = (ImageView) findViewById(R.id.play_btn2);


        Helper.setHeightWidth(this, rrtop, 1080, 150);
        Helper.setSize(back, 80, 80, true);
        Helper.setMargins(this, back, 40, 0, 0, 0);

        video_view_layout = (LinearLayout) findViewById(R.id.video_view_layout);
        timer_layout = (LinearLayout) findViewById(R.id.timer_layout);
        Helper.setHeightWidth(this, timer_layout, 1080, 220);
        Helper.setMargins(this, timer_layout, 0, 0, 0, 0);


        Helper.setSize(btnPlayVideo, 120, 120, true);
        Helper.setMargins(this, btnPlayVideo, 40, 0, 0, 0);

        Helper.setSize(btnShareVideo, 80, 80, true);
        Helper.setMargins(this, btnShareVideo, 0, 0, 180, 0);

        Helper.setSize(btnDeleteVideo, 80, 80, true);
        Helper.setMargins(this, btnDeleteVideo, 0, 0, 50, 0);
        btnPlayVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Resuming seeks to the bar's position first; the bar holds milliseconds, matching
                // what seekTo expects.
                if (!isPlay) {


                    saved_vv.seekTo(seekVideo.getProgress());
                    saved_vv.start();
                    saved_vv.setVisibility(View.VISIBLE);


                    // The first tick is posted here. After that the runnable keeps itself going
                    // through the handler while playback lasts.
                    handler.postDelayed(onEverySecond, 1000);

                    btnPlayVideo.setImageResource(R.drawable.icon_pause);

                } else {
                    saved_vv.pause();
                    handler.removeCallbacks(onEverySecond);
                    btnPlayVideo.setImageResource(R.drawable.icon_play);
                }
                // Flipped after either branch, so the next tap does the opposite action.
                isPlay = !isPlay;
            }
        });

        // Looked up before setVideoPath below, so the prepared callback finds the bar when it sets
        // the max.
        seekVideo = (SeekBar) findViewById(R.id.sbVideo);
        seekVideo.setOnSeekBarChangeListener(this);

        tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
        Helper.setMargins(this, tvStartVideo, 30, 0, 0, 0);
        tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
        Helper.setMargins(this, tvEndVideo, 0, 0, 42, 0);


        // Preparation starts here; the total length and auto-start are handled in onPrepared once
        // the player is ready.
        saved_vv.setVideoPath(Util.finalvideopath);

        // Returning true marks the error handled, so VideoView shows none of its own error dialog
        // and the completion listener does not fire; only the toast is seen.
        saved_vv.setOnErrorListener(  new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "File Not Supported this Media Player ", Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        saved_vv.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {

                // For a 65000 ms video the bar max is 65000 and the end label reads "01:05".
                duration = mp.getDuration();
                seekVideo.setMax(duration);
                saved_vv.seekTo(100);
                try {
                    tvEndVideo.setText(formatTimeUnit(duration) + "");
                    // On the first prepare the bar is at 0, so this starts from the beginning;
                    // after a later prepare it returns to where the bar was.
                    saved_vv.seekTo(seekVideo.getProgress());
                    saved_vv.setVisibility(View.VISIBLE);
                    // A video paused before it prepares again (after a share, for example) stays
                    // paused with the play icon.
                    if (isPlay) {
                        saved_vv.start();
                        handler.postDelayed(onEverySecond, 1000);

                        btnPlayVideo.setImageResource(R.drawable.icon_pause);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        saved_vv.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCompletion(MediaPlayer mp) {


                // Rewinds both bar and video to 0 and shows "00:00", and isPlay goes false, so the
                // next tap on play starts again from the beginning.
                seekVideo.setProgress(0);
                saved_vv.seekTo(0);
                try {
                    tvStartVideo.setText(formatTimeUnit(seekVideo.getProgress()) + "");
                    btnPlayVideo.setImageResource(R.drawable.icon_play);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                handler.removeCallbacks(onEverySecond);
                isPlay = false;
            }
        });

    }

    /**
     * Formats milliseconds as mm:ss: whole minutes, then seconds left over after those minutes.
     * For 125000 ms that is 2 minutes and 125 - 120 = 5 seconds, giving "02:05". Minutes never
     * roll into hours: 3600000 ms gives "60:00", and %02d only pads, so 6000000 ms gives "100:00".
     */
    public static String formatTimeUnit(long milliSecond) throws ParseException {

        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(milliSecond), TimeUnit.MILLISECONDS.toSeconds(milliSecond) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSecond)));
    }

    /**
     * Asks the media scanner to index the video at Util.finalvideopath. Before KitKat it
     * broadcasts MEDIA_MOUNTED for the file; from KitKat on it sends a SCAN_FILE broadcast and
     * also calls MediaScannerConnection.scanFile, whose completion callback does nothing.
     * Exceptions are caught and printed, so a failed broadcast does not reach the caller.
     */
    public static void fileScan(Context mContext) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Util.finalvideopath)));
            } else {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Util.finalvideopath)));
                MediaScannerConnection.scanFile(mContext, new String[]{new File(Util.finalvideopath).getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, final Uri uri) {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        Util.exitads = true;
        Util.fromnotification = false;
        // Pauses only when playing; isPlay is cleared either way below.
        if (isPlay) {
            saved_vv.pause();
            handler.removeCallbacks(onEverySecond);
            btnPlayVideo.setImageResource(R.drawable.icon_play);
        }
        // Paused either way, so a rating dialog that is cancelled leaves the play button right.
        isPlay = false;

        // Util.vid is set by PlayVideo and PlayLiveVideo; when set, leaving goes through the
        // rating flow instead of the interstitial.
        if (Util.vid) {

            // With "yes" true, the counter read here is stored plus one and reset to 0 once the
            // read value passes 5. Read values therefore cycle 0,1,2,3,4,5,6,0, and only a read of
            // 0 shows the dialog: one back press in every seven. With "yes" false or missing the
            // dialog shows every time.
            if (sharedpreferences.getBoolean("yes", false)) {
                int count = sharedpreferences.getInt("rate", 0);
                editor.putInt("rate", count + 1);
                editor.commit();
                if (count > 5) {
                    editor.putInt("rate", 0);
                    editor.commit();
                }
                if (count == 0) {
                    showRateusDialogue();
                } else {
                    Intent i = new Intent(GALREVIA_SwappedFaceVideosActivity.this, GALREVIA_FirstActivity.class);
                    // CLEAR_TOP with NEW_TASK brings up the first screen and clears activities
                    // above it in its task; finish then removes this one.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                    finish();
                }
            } else {
                showRateusDialogue();

            }
        } else {
            // When the ad is ready, navigation waits until the ad closes, through onAdClosed; when
            // it is not, the creations screen opens at once. Both branches finish this activity.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        Intent i = new Intent(GALREVIA_SwappedFaceVideosActivity.this, GALREVIA_MyCreation.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        finish();

                    }
                });
                mInterstitialAd.show();
            } else {
                Intent i = new Intent(GALREVIA_SwappedFaceVideosActivity.this, GALREVIA_MyCreation.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Copies inputPath into a file named tmp.mp4 inside the outputPath directory in 1 KB chunks,
     * then deletes the input, so a second move overwrites the earlier tmp.mp4. The directory is
     * created when missing; any failure is only logged under the tag "tag".
     */
    private void moveFile(String inputPath, String outputPath) {

        InputStream in;
        OutputStream out;
        try {

            //create output directory if it doesn't exist
            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath + "/tmp.mp4");

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;

            // write the output file
            out.flush();
            out.close();
            out = null;

            // delete the original file
            new File(inputPath).delete();

        } catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }

    }

    /**
     * Left empty; labels are updated by onEverySecond during playback and by onStopTrackingTouch
     * after a drag.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    /**
     * Shows a full-screen confirm popup for deleting the video. OK deletes the file, rescans its
     * path, posts runnable and leaves the screen through onBackPressed; Cancel just closes the
     * popup. Focusable so the popup takes touch input and can be closed with back.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void popup(View view) {
        pwindow = new PopupWindow(this);

        View customView = getLayoutInflater().inflate(R.layout.delete_pop_window, null);
        pwindow.setContentView(customView);
        RelativeLayout rlmain = (RelativeLayout) customView.findViewById(R.id.deletePopup_mainLayout);

        LinearLayout popup_layout = (LinearLayout) customView.findViewById(R.id.popup);
        Helper.setSize(popup_layout, 882, 597, true);

        LinearLayout ll_btn = (LinearLayout) customView.findViewById(R.id.yn_layout);
        Helper.setMargins(ll_btn, 0, 380, 0, 0);

        ImageView btnok = (ImageView) customView.findViewById(R.id.ok);
        Helper.setSize(btnok, 266, 121, true);

        ImageView btncancel = (ImageView) customView.findViewById(R.id.close);
        Helper.setSize(btncancel, 266, 121, true);

        pwindow.setFocusable(true);


        btnok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                File file = new File(Util.finalvideopath);
                // If the file is already gone, OK does nothing and the popup stays open.
                if (file.exists()) {
                    if (file.exists()) {
                        file.delete();
                    }

                    // Rescans the deleted path so the media store can update its entry for it.
                    MediaScannerConnection.scanFile(GALREVIA_SwappedFaceVideosActivity.this, new String[]{Util.finalvideopath},
                            null, null);

                    handler.postDelayed(runnable, 500);
                    // onBackPressed runs before dismiss, so navigation away has already started
                    // when the popup closes.
                    onBackPressed();
                    pwindow.dismiss();
                }
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pwindow.dismiss();
            }
        });

        // MATCH_PARENT in both directions makes the popup cover the whole window.
        pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pwindow.showAsDropDown(rlmain, 0, 0, Gravity.CENTER);
    }

    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Seeks to where the drag ended and starts playback; when isPlay is false it pauses again at
     * once, so a paused video shows the new frame but stays paused with the play icon. The label
     * adds 1 ms: a release at 59999 becomes 60000, shown as "01:00".
     */
    public void onStopTrackingTouch(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        saved_vv.seekTo(progress);
        try {
            tvStartVideo.setText(formatTimeUnit(progress + 1) + "");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        saved_vv.start();

        if (!isPlay) {
            saved_vv.pause();

            btnPlayVideo.setImageResource(R.drawable.icon_play);

            isPlay = false;
        }
    }

    /**
     * Runs the media scans off the UI thread. onPreExecute and onPostExecute run on the UI thread,
     * before and after doInBackground, so the dialog shown in one is always there for the other to
     * dismiss.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            // The completion callback only logs the scanned path and the content Uri it was given.
            MediaScannerConnection.scanFile(GALREVIA_SwappedFaceVideosActivity.this, new String[]{Util.finalvideopath}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + ":");
                            Log.i("ExternalStorage", "-> uri=" + uri);
                        }
                    });

            Uri contentUri = Uri.parse(Util.finalvideopath);

            refreshAndroidGallery(contentUri);
            MediaScannerConnection.scanFile(GALREVIA_SwappedFaceVideosActivity.this, new String[]{Util.finalvideopath}, null, null);

            File videosFolder = new File(Environment.getExternalStorageDirectory(), "UnitedVideos");
            // From KitKat on, the "UnitedVideos" folder on external storage is sent to the
            // scanner; before that, MEDIA_MOUNTED is broadcast for the whole external storage
            // root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri folderUri = Uri.fromFile(videosFolder);
                scanIntent.setData(folderUri);
                sendBroadcast(scanIntent);
            } else {
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                sendBroadcast(scanIntent);
            }

            return resp;
        }


        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, then the file scan and gallery refresh are requested once more from
            // the UI thread.
            progressDialog.dismiss();

            MediaScannerConnection.scanFile(GALREVIA_SwappedFaceVideosActivity.this, new String[]{Util.finalvideopath}, null, null);

            Uri contentUri = Uri.parse(Util.finalvideopath);
            refreshAndroidGallery(contentUri);


        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(GALREVIA_SwappedFaceVideosActivity.this,
                    "ProgressDialog",
                    "Wait for  seconds");

        }
    }

    /**
     * From KitKat on, sends the given Uri in a SCAN_FILE broadcast; before KitKat the Uri is not
     * used and MEDIA_MOUNTED is broadcast for the external storage root.
     */
    public void refreshAndroidGallery(Uri path) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(path);
            sendBroadcast(mediaScanIntent);
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    /**
     * The screen always plays Util.finalvideopath, so callers must set that field before calling;
     * the path argument is not passed on. Sets fromreface true and Util.vid true, so leaving goes
     * through the rating flow.
     */
    public static void PlayVideo(Activity activity, String path) {
        fromreface = true;
        Util.vid = true;
        Intent video_intent = new Intent(activity, GALREVIA_SwappedFaceVideosActivity.class);
        activity.startActivity(video_intent);

    }

    /**
     * Same as PlayVideo but sets fromreface false; Util.vid is still set, so the rating flow
     * applies here too.
     */
    public static void PlayLiveVideo(Activity activity, String path) {
        fromreface = false;
        Util.vid = true;
        Intent video_intent = new Intent(activity, GALREVIA_SwappedFaceVideosActivity.class);
        activity.startActivity(video_intent);
    }


    /**
     * Pauses playback first, then offers the video plus a store link through the system chooser.
     */
    View.OnClickListener onclicksharevideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (saved_vv != null) {
                if (saved_vv.isPlaying()) {
                    saved_vv.pause();
                    btnPlayVideo.setImageResource(R.drawable.icon_play);
                    isPlay = false;
                    handler.removeCallbacks(onEverySecond);
                }
            }

            String uriString = Util.finalvideopath;
            File file = new File(uriString);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                String sAux = "Download " + getString(R.string.app_name) + " using this link and make beautiful video" + ": ";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
                intentShareFile.putExtra(Intent.EXTRA_TEXT, sAux);
                // The authority string has to match a FileProvider declared for this app, or
                // getUriForFile throws IllegalArgumentException; versions before M send a plain
                // file Uri instead.
                Uri uri = FileProvider.getUriForFile(GALREVIA_SwappedFaceVideosActivity.this, "com.galrevia.addfacetovideofunnyvideomaker.provider", file);
                intentShareFile.setType("video/*");
                intentShareFile.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intentShareFile, "Share video using"));
            } else                 {
                Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                String sAux = "Download " + getString(R.string.app_name) + " using this link and make beautiful video" + ": ";
                sAux = sAux + "https://play.google.com/store/apps/details?id=" + getPackageName();
                intentShareFile.putExtra(Intent.EXTRA_TEXT, sAux);
                Uri uri = Uri.fromFile(file);
                intentShareFile.setType("video/*");
                intentShareFile.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(intentShareFile, "Share image using"));
            }


        }
    };

    /**
     * Stops playback and its update loop before the delete confirmation opens.
     */
    View.OnClickListener onclickdeletevideo = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if(saved_vv!=null)
            {
                if(isPlay)
                {
                    saved_vv.pause();
                    handler.removeCallbacks(onEverySecond);
                    btnPlayVideo.setImageResource(R.drawable.icon_play);
                    isPlay = false;
                }
            }

            popup(v);
        }
    };
    /**
     * Posted 500 ms after a delete; it only clears its own pending posts from the handler.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.removeCallbacks(runnable);
            if (Util.vid == true) {


            }

        }
    };

    /**
     * Shows the top bar and play button, then hides both after 3500 ms. While animcomplete is
     * false, later calls do nothing, so only one hide is pending at a time.
     */
    public void hidelay() {
        if (animcomplete) {

            rrtop.setVisibility(View.VISIBLE);
            btnPlayVideo.setVisibility(View.VISIBLE);

            animcomplete = false;
            Handler delayhandler = new Handler();
            delayhandler.postDelayed(new Runnable() {
                public void run() {
                    animcomplete = true;

                    rrtop.setVisibility(View.GONE);
                    btnPlayVideo.setVisibility(View.GONE);
                }
            }, 3500);
        }
    }

    /**
     * Copies the current playback position in milliseconds into the seek bar and the elapsed
     * label, then reposts itself one second later.
     */
    private Runnable onEverySecond = new Runnable() {

        @SuppressLint("SetTextI18n")
        @Override
        public void run() {

            if (seekVideo != null) {
                seekVideo.setProgress(saved_vv.getCurrentPosition());
                try {
                    tvStartVideo.setText(formatTimeUnit(seekVideo.getProgress() + 1) + "".trim());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


            if (saved_vv.isPlaying()) {
                // Reposts itself through the handler only while the video is playing, so
                // handler.removeCallbacks stops it. Once playback pauses or ends, the loop stops
                // and must be restarted by whoever resumes playback.
                handler.postDelayed(onEverySecond, 1000);
            }

        }
    };


    /**
     * Star count chosen in the rate dialog, 1 to 5; it stays 0 until a star is tapped and is reset
     * each time the dialog opens.
     */
    int totalRatings = 0;

    @SuppressLint("ClickableViewAccessibility")
    public void showRateusDialogue() {
        totalRatings = 0;

        View appDialog = getLayoutInflater().inflate(R.layout.galrevia_rate_activity, null);
        final Dialog mRateDialog = new Dialog(this, R.style.MaterialDialogSheet);


        // requestFeature has to run before setContentView, or the window throws an
        // AndroidRuntimeException.
        mRateDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mRateDialog.setContentView(appDialog);
        mRateDialog.setCancelable(true);
        mRateDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        mRateDialog.getWindow().setGravity(Gravity.CENTER);

        mRateDialog.show();

        // The views were inflated into appDialog above, so these lookups work even though the
        // dialog is already showing.
        RelativeLayout main_layout = (RelativeLayout) appDialog.findViewById(R.id.main_lay);
        Helper.setSize(main_layout, 984, 960, true);

        LinearLayout star_container = (LinearLayout) appDialog.findViewById(R.id.star_container);
        Helper.setMargins(star_container, 0, 20, 0, 20);

        LinearLayout ok_container = (LinearLayout) appDialog.findViewById(R.id.btm_container);
        Helper.setMargins(ok_container, 0, 20, 0, 65);

        final ImageView star1 = (ImageView) appDialog.findViewById(R.id.star1);
        final ImageView star2 = (ImageView) appDialog.findViewById(R.id.star2);
        final ImageView star3 = (ImageView) appDialog.findViewById(R.id.star3);
        final ImageView star4 = (ImageView) appDialog.findViewById(R.id.star4);
        final ImageView star5 = (ImageView) appDialog.findViewById(R.id.star5);

        Helper.setSize(star1, 88, 85, true);
        Helper.setSize(star2, 88, 85, true);
        Helper.setMargins(star2, 40, 0, 0, 0);
        Helper.setSize(star3, 88, 85, true);
        Helper.setMargins(star3, 40, 0, 0, 0);
        Helper.setSize(star4, 88, 85, true);
        Helper.setMargins(star4, 40, 0, 0, 0);
        Helper.setSize(star5, 88, 85, true);
        Helper.setMargins(star5, 40, 0, 0, 0);


        ImageView btnNo = (ImageView) appDialog.findViewById(R.id.cancel);
        Helper.setSize(btnNo, 360, 135, true);
        Helper.setMargins(btnNo, 25, 0, 0, 0);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mRateDialog.dismiss();

                Intent intent = new Intent(GALREVIA_SwappedFaceVideosActivity.this, GALREVIA_FirstActivity.class);
                startActivity(intent);
                finish();

            }
        });

        ImageView btnYes = (ImageView) appDialog.findViewById(R.id.ok);
        Helper.setSize(btnYes, 360, 135, true);
        Helper.setMargins(btnYes, 0, 0, 25, 0);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (totalRatings == 0) {
                    Toast.makeText(GALREVIA_SwappedFaceVideosActivity.this, "Please, give Rate us then click ok.", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(GALREVIA_SwappedFaceVideosActivity.this, GALREVIA_FirstActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(totalRatings>=1 && totalRatings<=3){
                    Toast.makeText(GALREVIA_SwappedFaceVideosActivity.this, "Thank you for giving Feedback.", Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(GALREVIA_SwappedFaceVideosActivity.this, GALREVIA_FirstActivity.class);
                    startActivity(intent);
                    finish();
                }

                else if (totalRatings>=4) {

                    // open the store page; the result returns to onActivityResult with request code 4565
                    try {


                        // If no app handles the market: scheme, startActivityForResult throws
                        // ActivityNotFoundException and the catch opens the web store page
                        // instead.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // Request code 4565 is matched in onActivityResult, which opens the first
                        // screen when the store returns.
                        startActivityForResult(goToMarket, 4565);

                    } catch (android.content.ActivityNotFoundException e) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        startActivityForResult(goToMarket, 4565);
                    }
                }

                // Runs after every branch, including after the store has been launched.
                mRateDialog.dismiss();

            }
        });
        // All stars start unselected so each new dialog opens at rating 0.
        star1.setSelected(false);
        star2.setSelected(false);
        star3.setSelected(false);
        star4.setSelected(false);
        star5.setSelected(false);

        // Each star selects itself and every lower star and clears the higher ones; tapping the
        // third, for example, selects stars 1 to 3 and sets the rating to 3.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setSelected(true);
                star2.setSelected(false);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                totalRatings = 1;
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(false);
                star4.setSelected(false);
                star5.setSelected(false);
                totalRatings = 2;
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(false);
                star5.setSelected(false);
                totalRatings = 3;
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(false);
                totalRatings = 4;
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                star1.setSelected(true);
                star2.setSelected(true);
                star3.setSelected(true);
                star4.setSelected(true);
                star5.setSelected(true);
                totalRatings = 5;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the store request is handled; other request codes fall through with no navigation.
        if (requestCode == 4565) {
            Intent intent = new Intent(GALREVIA_SwappedFaceVideosActivity.this, GALREVIA_FirstActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }



    }

    /**
     * Set in loadAdaptiveBanner; adSize is the value computed by getAdSize.
     */
    public AdView adView1;
    public AdSize adSize;

    /**
     * Converts screen width to density-independent pixels, truncated to an int, for the anchored
     * adaptive banner. For example, 1080 px at density 2.625 gives 411.43, passed as 411.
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
}

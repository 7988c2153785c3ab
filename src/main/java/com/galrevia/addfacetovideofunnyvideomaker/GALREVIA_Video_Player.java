/*
 * Full-screen player for one video, taken from the "path" extra or, if that is absent, from
 * GALREVIA_Utils.last_path. Playback starts in onCreate, and a self-reposting runnable on
 * seekHandler refreshes the time labels and the seek bar every 10 ms until onDestroy removes it. A
 * frame grabbed at creation becomes the view background whenever onPause runs, and the play/pause
 * button clears it again. Share sends the file as video/mp4. Delete pauses playback, asks for
 * confirmation, deletes the file and finishes. setLayout sizes the controls in proportion to a
 * 1080×1920 design.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class GALREVIA_Video_Player extends Activity {

    VideoView bg_video;
    ImageView share, back, delete, play_pause;
    Context context;
    /**
     * One shared instance: seekUpdation posts it and onDestroy removes it, and removeCallbacks
     * only matches this same object.
     */
    Runnable run = new SeekUpdateRunnable();

    TextView title, start_time, end_time;
    SeekBar player_seek;
    /**
     * Created on the main thread during construction, so the posted runnable runs on the UI
     * thread.
     */
    Handler seekHandler = new Handler();
    Typeface font;
    RelativeLayout center_lay, unt;
    LinearLayout play_lay;
    int screenWidth, screenHeight;
    File file;
    String new_url;
    Bitmap bitmap;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.galrevia_video_player);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bg_video = (VideoView) findViewById(R.id.bg_video);
        share = (ImageView) findViewById(R.id.share);
        delete = (ImageView) findViewById(R.id.delete);
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        unt = (RelativeLayout) findViewById(R.id.unt);
        center_lay = (RelativeLayout) findViewById(R.id.center_lay);
        play_lay = (LinearLayout) findViewById(R.id.play_lay);
        start_time = (TextView) findViewById(R.id.start_time);
        end_time = (TextView) findViewById(R.id.end_time);
        play_pause = (ImageView) findViewById(R.id.play_pause);
        player_seek = (SeekBar) findViewById(R.id.player_seek);
        // Without a "path" extra, GALREVIA_Utils.last_path is used instead.
        new_url = getIntent().getStringExtra("path");

        if (new_url == null) {
            new_url = GALREVIA_Utils.last_path;
        }
        Log.d("Video_Player", ""+new_url);

        // VideoView begins playing once preparation finishes, so calling start right after setting
        // the path is enough.
        bg_video.setVideoPath(new_url);
        bg_video.setOnCompletionListener(new PlaybackCompletionListener());
        bg_video.start();
        // seekUpdation reposts itself every 10 ms, so this one call keeps the labels and the seek
        // bar refreshing until onDestroy removes it.
        seekUpdation();

        back.setOnClickListener(new BackClickListener());
        share.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {
                // Rebuilt on each click, so a file removed after the screen opened is caught by
                // the exists check.
                file = new File(new_url);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                if (file.exists()) {
                    Log.e("Share Video FIle", "Exists");
                    Uri shareUri;
                    // From API 23 a content Uri comes from FileProvider. Its authority, the
                    // package name plus ".provider", must match a provider declared by the app.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        shareUri = FileProvider.getUriForFile(
                                getApplicationContext(),
                                getApplicationContext().getPackageName() + ".provider",
                                file);

                    } else {
                        shareUri = Uri.fromFile(file);

                    }

                    shareIntent.setType("video/mp4");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                    startActivity(Intent.createChooser(shareIntent, "Share video using"));


                } else {
                    Toast.makeText(GALREVIA_Video_Player.this, "File Does Not Exist!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        play_pause.setOnClickListener(new PlayPauseClickListener());

        delete.setOnClickListener(new DeleteClickListener());

        unt.setOnClickListener(new EmptyClickListener());

        // Any failure here is swallowed, and bitmap then stays null for onPause.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(new_url);

            // The time argument is in microseconds, so this takes the frame at 1 ms.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1000);
            mediaMetadataRetriever.release();
        } catch (Exception e) {
        }
        setLayout();

    }

    @Override
    protected void onPause() {
        // Pausing shows the stored frame as the view background and switches the icon to play, so
        // the screen keeps a still image while the app is away.
        bg_video.pause();
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        play_pause.setImageResource(R.drawable.icon_play);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops the 10 ms loop; otherwise the runnable would keep reposting itself after the
        // activity is gone.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    /**
     * Sizes are multiplied before dividing, in integer pixels. On a 720 px wide screen, back
     * becomes 81*720/1080 = 54 px with a 26 px margin, delete and share 60 px, play 79 px and the
     * bottom bar 80 px. A 1280 px tall screen gives a 100 px header.
     */
    void setLayout() {

        RelativeLayout.LayoutParams paramsback = new RelativeLayout.LayoutParams(screenWidth * 81 / 1080, screenWidth * 81 / 1080);
        paramsback.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsback.setMargins(screenWidth * 40 / 1080, 0, 0, 0);
        back.setLayoutParams(paramsback);

        RelativeLayout.LayoutParams paramsdelete = new RelativeLayout.LayoutParams(screenWidth * 90 / 1080, screenWidth * 90 / 1080);
        paramsdelete.setMargins(0, 0, screenWidth * 30 / 1080, 0);
        paramsdelete.addRule(RelativeLayout.CENTER_VERTICAL);
        paramsdelete.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        delete.setLayoutParams(paramsdelete);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 90 / 1080, screenWidth * 90 / 1080);
        params.setMargins(0, 0, screenWidth * 30 / 1080, 0);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // Share is anchored left of delete, so both icons sit together at the right edge.
        params.addRule(RelativeLayout.LEFT_OF, R.id.delete);
        share.setLayoutParams(params);

        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(screenWidth * 119 / 1080, screenWidth * 119 / 1080);
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        play_pause.setLayoutParams(playParams);


        RelativeLayout.LayoutParams paramsbar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 120 / 1080);
        paramsbar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        play_lay.setLayoutParams(paramsbar);


        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth * 1080 / 1080, screenHeight * 150 / 1920);
        RelativeLayout head_lay = findViewById(R.id.head);
        head_lay.setLayoutParams(lp);
    }

    /**
     * The maximum is set again on every tick because the duration is only known once the video is
     * prepared. For example, 125400 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as
     * "02:05". Minutes past 99 widen the label.
     */
    public void seekUpdation() {
        player_seek.setMax(bg_video.getDuration());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition());
        long seconds = TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition())
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()));
        start_time.setText(String.format("%02d:%02d", minutes, seconds));
        long durationMinutes = TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration());
        long durationSeconds = TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration())
                - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()));
        end_time.setText(String.format("%02d:%02d", durationMinutes, durationSeconds));
        player_seek.setProgress(bg_video.getCurrentPosition());

        // Reschedules itself, which keeps the refresh loop going.
        seekHandler.postDelayed(run, 10);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Setting any listener makes the view clickable, so taps on it stop there instead of reaching
     * the views behind it.
     */
    class EmptyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Intentionally does nothing
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Reuses onPause to stop playback and show the still frame while the dialog is open.
            onPause();
            AlertDialog.Builder alertDialogBuilder;
            alertDialogBuilder = new AlertDialog.Builder(GALREVIA_Video_Player.this);
            alertDialogBuilder.setTitle("Confirm Delete !");
            alertDialogBuilder
                    .setMessage("Are you sure to delete Video??")
                    .setPositiveButton("YES",
                            new ConfirmDeleteListener())
                    .setNegativeButton("NO",
                            new CancelDeleteListener());
            alertDialogBuilder.show();
        }

        class CancelDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }

        class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                File delete_url = new File(new_url);

                // delete returns false on failure; no toast is shown then, but the player still
                // closes.
                if (delete_url.delete()) {

                    Toast.makeText(GALREVIA_Video_Player.this, "File Deleted", Toast.LENGTH_SHORT).show();

                }
                // Closing the player resumes the list fragment, whose onResume rescans the folder.
                onBackPressed();
            }
        }
    }

    class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Resets only the icon and the bar; the update loop keeps running and sets the bar
            // again on its next tick.
            play_pause.setImageResource(R.drawable.icon_play);
            player_seek.setProgress(0);
        }
    }

    class SeekUpdateRunnable implements Runnable {
        @Override
        public void run() {
            seekUpdation();
        }
    }

    class PlayPauseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clears the still frame set by onPause so the video surface is visible again.
            bg_video.setBackgroundDrawable(null);
            if (bg_video.isPlaying()) {
                bg_video.pause();
                play_pause.setImageResource(R.drawable.icon_play);
            } else {
                bg_video.start();
                play_pause.setImageResource(R.drawable.icon_pause);
            }
        }
    }

}

/*
 * Builds a frame in code holding one centered VideoView, attaches playback controls, and starts
 * playing the URL from the intent once the player is prepared.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the online video at the "URL" extra, with playback controls.
 */
public class PlayVideoOnline extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        final VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // start waits for onPrepared because the stream must be prepared before it can play.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
            }
        });
        // Setting the Uri begins preparation, which is why the listener above is set first.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("URL")));
    }
}

/*
 * Drives the app's static entry points the way the Unity scene does, with a bare Activity acting
 * as the scene. A call starts a screen, and the test picks that screen up from the started intent.
 * Replies to the scene are read from UnityPlayer.messages as strings joined by "|". State left by
 * one call, such as the stored path or the entry point that ran last, is read by later calls, so
 * the order of calls within a test matters.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
    /**
     * The file lies under external storage, so the share step expects a content URI made of the
     * provider's "external" root plus SwepFace/out.mp4.
     */
    final File video = new File(Environment.getExternalStorageDirectory(), "SwepFace/out.mp4");
    /**
     * setup() creates and resumes it; the entry points use it as their context and start their
     * screens from it, and its shadow records those starts.
     */
    final Activity scene = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        AppStart.forgetFileProviderRoots();
    }

    /**
     * Stores the path with setPath, asks PlayVideo to open it, then gets the player screen through
     * FaceListTest.next.
     */
    GALREVIA_SwappedFaceVideosActivity play() {
        GALREVIA_FirstActivity.setPath(scene, video.getPath());
        GALREVIA_SwappedFaceVideosActivity.PlayVideo(scene, video.getPath());
        return FaceListTest.next(scene);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports the next screen
     * started. When nothing was started, it returns the label "rate", which these tests read as
     * the rate dialog showing instead of a new screen.
     */
    static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? "rate" : next.getComponent().getShortClassName();
    }

    @Test
    public void playsSharesAndDeletes() throws Exception {
        video.getParentFile().mkdirs();
        video.createNewFile();
        GALREVIA_SwappedFaceVideosActivity player = play();
        VideoView vv = player.findViewById(R.id.saved_vv);
        assertEquals(video.getPath(), shadowOf(vv).getVideoPath());
        // Robolectric's MediaPlayer needs media info for a source before setDataSource and prepare
        // succeed; 125000 ms is 2 min 5 s, which the end label shows as "02:05".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(125000, 0));
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(video.getPath());
        mp.prepare();
        // Robolectric's VideoView never prepares media, so the activity's prepared listener is
        // called by hand; the asserts show that it reads the duration and starts playback.
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
        assertEquals("02:05", text(player, R.id.tvEndVideo));
        assertTrue(vv.isPlaying());
        SeekBar bar = player.findViewById(R.id.sbVideo);
        // Seeking to 60000 ms gives "01:00", but only after a second of main-looper time, so the
        // label is updated by work posted to the main thread.
        bar.setProgress(60000);
        player.onStopTrackingTouch(bar);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:00", text(player, R.id.tvStartVideo));
        ImageView playPause = player.findViewById(R.id.play_btn2);
        playPause.performClick();
        assertFalse(vv.isPlaying());
        playPause.performClick();
        assertTrue(vv.isPlaying());

        // Share starts a chooser, and the send intent travels as its EXTRA_INTENT; that intent's
        // stream is a content URI for the file, not the file path.
        player.findViewById(R.id.btnShareVideo).performClick();
        Intent send = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://com.galrevia.addfacetovideofunnyvideomaker.provider/external/SwepFace/out.mp4",
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Back from the share the video is prepared again, and stays paused until play is tapped.
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
        assertFalse(vv.isPlaying());
        playPause.performClick();
        assertTrue(vv.isPlaying());

        // Delete opens the pwindow popup, and its ok button removes the file. A dialog follows,
        // and its cancel button leads to GALREVIA_FirstActivity.
        player.findViewById(R.id.btnDeleteVideo).performClick();
        player.pwindow.getContentView().findViewById(R.id.ok).performClick();
        assertFalse(video.exists());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals(".GALREVIA_FirstActivity", started(player));
    }

    @Test
    public void backCountsPressesForTheRateDialog() {
        scene.getSharedPreferences("MyPrefs", 0).edit().putBoolean("yes", true).commit();
        StringBuilder seen = new StringBuilder();
        // Each loop opens a new player, so the count lives outside the activity. Press 1 shows the
        // rate dialog, presses 2 to 7 open GALREVIA_FirstActivity, and press 8 shows the rate
        // dialog again.
        for (int i = 0; i < 8; i++) {
            GALREVIA_SwappedFaceVideosActivity player = play();
            player.onBackPressed();
            seen.append(started(player)).append(' ');
        }
        assertEquals("rate" + " .GALREVIA_FirstActivity".repeat(6) + " rate ", seen.toString());
        GALREVIA_SwappedFaceVideosActivity player = play();
        // With Util.vid false, the ninth press opens GALREVIA_MyCreation instead.
        Util.vid = false;
        player.onBackPressed();
        assertEquals(".GALREVIA_MyCreation", started(player));
    }

    @Test
    public void consentIsDoneAndCallOpensHome() {
        UnityPlayer.messages.clear();
        GALREVIA_FirstActivity.CallConsent(scene);
        // Lets the main looper run work posted up to nine seconds ahead; after that, exactly one
        // DoneConsentSDK reply has reached Main Camera.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("[Main Camera|DoneConsentSDK|1]", UnityPlayer.messages.toString());
        // Returns false while permissions are missing and requests them, with RECORD_AUDIO second
        // in the request.
        assertFalse(GALREVIA_FirstActivity.checkAndRequestPermissions(scene));
        assertEquals(RECORD_AUDIO, shadowOf(scene).getLastRequestedPermission().requestedPermissions[1]);
        GALREVIA_FirstActivity.Call(scene);
        assertTrue(FaceListTest.next(scene) instanceof GALREVIA_FirstActivity);
    }

    String swapFromPreview() {
        // Cleared so that index 0 holds the swap button's reply.
        UnityPlayer.messages.clear();
        Robolectric.buildActivity(GALREVIA_CelebsVideoPreviewActivity.class).setup().get()
                .findViewById(R.id.swap_btn).performClick();
        return UnityPlayer.messages.get(0);
    }

    @Test
    public void previewSwapAnswersTheSceneThatOpenedIt() {
        // The object the swap answers follows the entry point that ran last: Quad after
        // GALREVIA_ImageForSwapListActivity.Call, and Main Camera after
        // GALREVIA_FirstActivity.Call.
        GALREVIA_ImageForSwapListActivity.Call(scene);
        assertEquals("Quad|OnVideoCaptureFaceMaskExampleButtonClick|", swapFromPreview());
        GALREVIA_FirstActivity.Call(scene);
        assertEquals("Main Camera|fromandroid1|", swapFromPreview());
    }
}

/*
 * Plays the scene's part with a bare Activity. Each entry point's started intent is launched
 * through AppStart.start and the resulting screen is printed. At the end, every reply queued in
 * UnityPlayer.messages is listed. The steps go consent, permissions, picking a face, playing a
 * swapped video, then back to home.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The example command: does the Unity scene's part, calling the entry points in the scene's order. */
@RunWith(RobolectricTestRunner.class)
public class UnitySceneExample {
    Activity scene = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Takes the next intent off the scene's queue, so each shown call pairs with the entry point
     * called just before it.
     */
    Activity shown(String call) {
        Activity screen = AppStart.start(shadowOf(scene).getNextStartedActivity());
        System.out.println(call + " -> " + screen.getClass().getSimpleName());
        return screen;
    }

    @Test
    public void run() throws Exception {
        System.out.println("CallConsent");
        GALREVIA_FirstActivity.CallConsent(scene);
        // Runs main-looper work posted up to nine seconds ahead, which lets the consent reply be
        // sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        System.out.println("checkAndRequestPermissions -> " + GALREVIA_FirstActivity.checkAndRequestPermissions(scene));
        // Drops whatever consent and permissions started, so the next shown call sees the list
        // screen's intent.
        shadowOf(scene).clearNextStartedActivities();

        // The face image goes into MaskImages under Help.ROOT_DIR on external storage.
        File face = FaceListTest.jpg(new File(Environment.getExternalStorageDirectory(), Help.ROOT_DIR + "/MaskImages/face.jpg"));
        Util.slidevideopath = "/themes/video_01.mp4";
        Util.slideaudiopath = "/themes/video_01.mp3";
        GALREVIA_ImageForSwapListActivity.Call(scene);
        ((RecyclerView) shown("ImageForSwapList.Call").findViewById(R.id.rl)).getChildAt(0).performClick();

        // Goes two levels up from face.jpg: <external>/<ROOT_DIR>/MaskImages/face.jpg gives
        // <external>/<ROOT_DIR>/swapped.mp4.
        String swapped = new File(face.getParentFile().getParentFile(), "swapped.mp4").getPath();
        GALREVIA_FirstActivity.setPath(scene, swapped);
        GALREVIA_SwappedFaceVideosActivity.PlayVideo(scene, swapped);
        shown("setPath, PlayVideo");

        GALREVIA_FirstActivity.Call(scene);
        shown("Call");
        System.out.println("getAppName -> " + GALREVIA_FirstActivity.getAppName(scene)
                + ", getAppDerectory -> " + GALREVIA_FirstActivity.getAppDerectory(scene));
        System.out.println("Messages sent back to the scene:");
        for (String message : UnityPlayer.messages) {
            System.out.println("  " + message);
        }
    }
}

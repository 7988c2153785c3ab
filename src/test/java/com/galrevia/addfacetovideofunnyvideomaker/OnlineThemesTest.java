/*
 * Tests of the online theme list, theme download and preview, and the more-videos screen. They run
 * against a ThemeServer bound to a free loopback port that serves files ffmpeg generates under a
 * temporary folder. serve points Utility's static list URLs at that server before any activity
 * starts, and stop restores the category that one test changes. Downloads and list fetches run on
 * real background threads, so waitFor alternates advancing the main looper with real sleeps until
 * a view reaches the expected state.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrevia.addfacetovideofunnyvideomaker.Mission.ThemesDownloadTask;
import com.galrevia.addfacetovideofunnyvideomaker.utils.Utility;
import com.galrevia.server.ThemeServer;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Online themes and more videos against the replacement list server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class OnlineThemesTest {
    /**
     * The folder is deleted after each test, so served media never leak between tests.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    HttpServer server;
    String address;

    @Before
    public void serve() throws Exception {
        root = tmp.newFolder("media");
        // Every test starts with one theme that includes its text file. The list is expected to
        // show it under the title "dance".
        theme("themes", "dance_12", true);
        // Port 0 lets the system choose a free port, which is then read back from the bound
        // address.
        server = ThemeServer.start(0, root);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        Utility.base_url_theme = address + "/theme_list";
        Utility.base_url = address + "/video_list";
    }

    @After
    public void stop() {
        server.stop(0);
        // The category is static, so it is reset here for the tests that follow.
        Utility.theme_ALL = "themes";
    }

    /**
     * Builds the served layout: <folder>/<name>.mp4 as a 1 s red clip, mp3/<name>.mp3 as a 1 s
     * tone, and thumbs/<name>.webp as one frame. When withText is set, text/<name>.txt holds "7".
     * The three subfolders are always created, even when empty.
     */
    void theme(String folder, String name, boolean withText) throws Exception {
        File dir = new File(root, folder);
        for (String sub : new String[]{"mp3", "text", "thumbs"}) new File(dir, sub).mkdirs();
        ffmpeg("-f", "lavfi", "-i", "color=c=red:s=64x64:d=1", "-pix_fmt", "yuv420p", dir + "/" + name + ".mp4");
        ffmpeg("-f", "lavfi", "-i", "sine=d=1", dir + "/mp3/" + name + ".mp3");
        ffmpeg("-f", "lavfi", "-i", "color=c=blue:s=64x64", "-frames:v", "1", dir + "/thumbs/" + name + ".webp");
        if (withText) Files.writeString(new File(dir, "text/" + name + ".txt").toPath(), "7\n");
    }

    static void ffmpeg(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        command.addAll(List.of(args));
        // inheritIO sends ffmpeg's errors to the test output, and any non-zero exit fails the test
        // at once.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 20 s wall-clock deadline is checked before each round. Each round advances the looper
        // by 50 ms and sleeps 20 ms so background work can finish.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    static String state(RecyclerView grid) {
        // Reads only the first grid cell. The tests serve a single theme, or check only the first
        // cell.
        return ((TextView) grid.getChildAt(0).findViewById(R.id.theme_state)).getText().toString();
    }

    static RecyclerView loadedGrid(Activity list) throws InterruptedException {
        RecyclerView grid = list.findViewById(R.id.demoVideo_recyclerView);
        waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() > 0);
        // One more second of looper time lets work posted after the first binding run before cells
        // are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return grid;
    }

    static void waitForRetry(Activity list) throws InterruptedException {
        waitFor(() -> list.findViewById(R.id.theme_lay_Retry).getVisibility() == View.VISIBLE);
        // Retry and the grid are mutually exclusive: the grid must be gone whenever retry shows.
        assertEquals(View.GONE, list.findViewById(R.id.demoVideo_recyclerView).getVisibility());
    }

    @Test
    public void themeListDownloadsAThemeAndItsPreviewSwaps() throws Exception {
        Activity home = AppStart.home();
        home.findViewById(R.id.addFaceToVideo).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        Activity permission = AppStart.start(ask);
        // The permission screen receives the permissions to ask for as a string-array extra.
        String[] wanted = ask.getStringArrayExtra("permissions");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(wanted);
        // A fresh int array is all zeros, which is PERMISSION_GRANTED for every entry, so the
        // result reports everything granted.
        permission.onRequestPermissionsResult(1, wanted, new int[wanted.length]);
        Activity list = AppStart.start(shadowOf(home).getNextStartedActivity());

        RecyclerView grid = loadedGrid(list);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("dance", ((TextView) grid.getChildAt(0).findViewById(R.id.theme_title)).getText().toString());
        assertEquals("Download", state(grid));
        List<Integer> progress = new ArrayList<>();
        // Records the static bundle's progress each time an item changes while it is marked as
        // downloading.
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeChanged(int position, int count) {
                if (GALREVIA_ThemeListActivity.bundle.get(position).isThemeDownloading)
                    progress.add(GALREVIA_ThemeListActivity.bundle.get(position).theme_downloadingProgress);
            }
        });
        grid.getChildAt(0).performClick();
        waitFor(() -> state(grid).equals("Play"));
        // At least one progress update must reach the adapter before the download completes.
        assertFalse(progress.isEmpty());
        File folder = new File(Utility.getHideOutputPath(list), "dance_12");
        // The stored video must be byte-for-byte the same length as the served one. The files are
        // renamed with video_, audio_ and text_ prefixes.
        assertEquals(new File(root, "themes/dance_12.mp4").length(), new File(folder, "video_dance_12.mp4").length());
        assertTrue(new File(folder, "audio_dance_12.mp3").isFile() && new File(folder, "text_dance_12.txt").isFile());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.getChildAt(0).performClick();
        // The text file's "7\n" must arrive trimmed as the static video length.
        assertEquals("7", Util.videolength);
        Intent open = shadowOf(list).getNextStartedActivity();
        Activity preview = AppStart.start(open);
        VideoView video = preview.findViewById(R.id.videoView);
        assertEquals(new File(folder, "video_dance_12.mp4").getPath(), shadowOf(video).getVideoPath());
        // The prepared callback is fired by hand because the shadow never prepares media itself.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        ImageView play = preview.findViewById(R.id.videoPreview_play_btn);
        play.performClick();
        // The first click after preparation pauses playback and shows the play icon. The second
        // click resumes.
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.theme_play_button, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertTrue(video.isPlaying());

        // The message list is static, so it is cleared first to check that swap sends exactly one
        // message.
        UnityPlayer.messages.clear();
        preview.findViewById(R.id.swap_btn).performClick();
        assertEquals(List.of("Main Camera|fromandroid1|"), UnityPlayer.messages);
        assertTrue(preview.isFinishing());

        // The same intent is reused to check that back starts the list screen explicitly instead
        // of only finishing.
        Activity again = AppStart.start(open);
        again.findViewById(R.id.video_previewBtnBack).performClick();
        assertEquals(GALREVIA_ThemeListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreVideosPlaysAVideoOfTheServer() throws Exception {
        // A folder with no text file. The more-videos grid must show exactly this one clip.
        theme("onlinevideos", "clip", false);
        Activity select = Robolectric.buildActivity(GALREVIA_SelectTheme.class).setup().get();
        select.findViewById(R.id.moreVideos).performClick();
        Activity more = AppStart.start(shadowOf(select).getNextStartedActivity());
        RecyclerView grid = more.findViewById(R.id.onlineRecycler);
        waitFor(() -> grid.getChildCount() == 1);
        grid.getChildAt(0).findViewById(R.id.thumbImage).performClick();
        Intent play = shadowOf(more).getNextStartedActivity();
        // The player receives the full server URL of the clip under the "URL" extra.
        assertEquals(address + "/onlinevideos/clip.mp4", play.getStringExtra("URL"));
        Activity player = AppStart.start(play);
        ViewGroup content = player.findViewById(android.R.id.content);
        // The VideoView is expected as the first child of the first child of the content view.
        VideoView video = (VideoView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(address + "/onlinevideos/clip.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void noConnectionShowsRetryAndRetryLoadsAgain() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the screen treat the device as offline. The original info is
        // kept so it can be restored.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity list = Robolectric.buildActivity(GALREVIA_ThemeListActivity.class).setup().get();
        waitForRetry(list);
        shadowOf(cm).setActiveNetworkInfo(online);
        // This view serves as the retry trigger and must start a fresh load.
        list.findViewById(R.id.theme_img12).performClick();
        assertEquals("dance", ((TextView) loadedGrid(list).getChildAt(0).findViewById(R.id.theme_title)).getText().toString());
    }

    @Test
    public void anErrorAnswerOrNoServerShowsRetry() throws Exception {
        // The category names a folder that does not exist on the server, so the list request gets
        // an error answer.
        Utility.theme_ALL = "missing";
        Activity list = Robolectric.buildActivity(GALREVIA_ThemeListActivity.class).setup().get();
        waitForRetry(list);
        Utility.theme_ALL = "themes";
        server.stop(0);
        list.findViewById(R.id.theme_img12).performClick();
        // Retry shows the progress layout at once, before the failed request finishes.
        assertEquals(View.VISIBLE, list.findViewById(R.id.theme_lay_Pg).getVisibility());
        waitForRetry(list);
    }

    @Test
    public void aFailedDownloadLeavesNoFolder() throws Exception {
        // A second theme without a text file, so its download cannot complete.
        theme("themes", "broken_3", false);
        Activity list = Robolectric.buildActivity(GALREVIA_ThemeListActivity.class).setup().get();
        RecyclerView grid = loadedGrid(list);
        ExecutorService background = Executors.newSingleThreadExecutor();
        // A single-thread executor runs the download off the main thread. Shutting it down and
        // awaiting termination waits for that one task to end.
        ShadowPausedAsyncTask.overrideExecutor(background);
        grid.getChildAt(0).performClick();
        background.shutdown();
        assertTrue(background.awaitTermination(20, TimeUnit.SECONDS));
        // Idling delivers the task's main-thread callbacks before the folder and flags are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GALREVIA_ThemeListActivity.bundle.get(0).theme_downloadingProgress > 0);
        assertFalse(new File(Utility.getHideOutputPath(list), "broken_3").exists());
        // Progress was reported, yet the partial folder is removed and the item stays
        // not-downloaded.
        assertFalse(GALREVIA_ThemeListActivity.bundle.get(0).isThemeDownloaded);
    }

    @Test
    public void moreVideosWithNoServerOrNoConnectionClosesItsLoadingDialog() {
        // Inline execution makes the failed list fetch finish during setup and idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server.stop(0);
        Robolectric.buildActivity(GALREVIA_MoreVideosActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(GALREVIA_MoreVideosActivity.class).setup();
        // Offline, the loading dialog must already be closed when setup returns, without idling
        // the looper.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCancelledDownloadReleasesItsWakeLock() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The one-element array lets the listener cancel the task it belongs to.
        ThemesDownloadTask[] task = new ThemesDownloadTask[1];
        task[0] = new ThemesDownloadTask(RuntimeEnvironment.getApplication(), null, 2, new ThemesDownloadTask.OnDownloadListener() {
            public void onDownload_Complete(String path) {}
            public void onProgressUpdate(Long value) {}
            // Cancels on the first count callback, so the task ends before it finishes
            // downloading.
            public void onDownloadCount(Integer value) { task[0].cancel(true); }
            public void onDownloadError(String error) {}
        }, null);
        task[0].execute();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task[0].isCancelled());
        // Even a cancelled task must release the wake lock it took.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

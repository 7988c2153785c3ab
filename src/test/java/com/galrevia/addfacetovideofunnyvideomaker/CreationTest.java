/*
 * Exercises the My Creation screens against real media files placed under "Face Video Maker/video"
 * and "Face Video Maker/gif" in external storage. Each test reaches the screens through
 * AppStart.home and the home screen's creation button. It finds a page's GridView by fragment type
 * and reads item paths from its adapter. ffmpeg makes the sample files once into target/media, and
 * later tests reuse them. setUp clears FileProvider's root cache and makes AsyncTasks run inline,
 * so lists loaded in the background are ready once the main looper idles.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CreationTest {
    /**
     * Root folder the app lists from. Tests put files in its video and gif subfolders.
     */
    File app;

    @Before
    public void setUp() throws Exception {
        // Roots cached by an earlier test would still point at that test's storage directory.
        AppStart.forgetFileProviderRoots();
        app = new File(Environment.getExternalStorageDirectory(), "Face Video Maker");
        // Runnable::run executes each AsyncTask body on the thread that starts it, not on a pool
        // thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A real media file made once by ffmpeg from a test source. */
    static File made(String name, String source, String... opts) throws Exception {
        File f = new File("target/media", name);
        // A file left from an earlier run is reused as it is, so after changing a source or
        // option, delete target/media to rebuild it.
        if (!f.exists()) {
            f.getParentFile().mkdirs();
            // -f lavfi makes ffmpeg read the source as a filter graph, not a file, and -y
            // overwrites any leftover output.
            List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source));
            cmd.addAll(Arrays.asList(opts));
            cmd.add(f.getPath());
            // A nonzero ffmpeg exit fails the test. If ffmpeg is not on the PATH, start throws
            // IOException, which also fails the test.
            assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        }
        return f;
    }

    static File video() throws Exception {
        // Two seconds at 320x240 gives a file big enough to be listed. tiny.mp4, at 0.2 s and
        // 16x16, is small enough that the video page leaves it out.
        return made("big.mp4", "testsrc2=s=320x240:r=25", "-t", "2", "-pix_fmt", "yuv420p");
    }

    static File tinyVideo() throws Exception {
        return made("tiny.mp4", "color=black:s=16x16:r=5", "-t", "0.2", "-pix_fmt", "yuv420p");
    }

    static File gif() throws Exception {
        return made("a.gif", "testsrc=s=64x48:r=5", "-t", "0.4");
    }

    File put(File media, String folder, String name) throws Exception {
        // Files.copy throws FileAlreadyExistsException for a name already present, so each name
        // can be put only once per test.
        File f = new File(app, folder + "/" + name);
        f.getParentFile().mkdirs();
        Files.copy(media.toPath(), f.toPath());
        return f;
    }

    /**
     * Twenty rounds of a real 50 ms sleep followed by a looper idle give off-thread work, such as
     * thumbnail and Glide loads, about a second to post its results.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    ActivityController<GALREVIA_MyCreation> creations() {
        Activity home = AppStart.home();
        // My Creation is opened through the home button, so its intent is the one the app builds.
        home.findViewById(R.id.creation).performClick();
        ActivityController<GALREVIA_MyCreation> c = Robolectric.buildActivity(GALREVIA_MyCreation.class,
                shadowOf(home).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    static GridView page(Activity c, Class<?> type) {
        for (Fragment f : ((GALREVIA_MyCreation) c).getSupportFragmentManager().getFragments()) {
            // The first fragment of the requested type is used. If none matches, an AssertionError
            // naming the class is thrown.
            if (type.isInstance(f)) return f.getView().findViewById(R.id.lvImageList);
        }
        throw new AssertionError(type);
    }

    static List<String> names(GridView g) {
        List<String> names = new ArrayList<>();
        // A null adapter counts as an empty list. Each item is cast to a path String and reduced
        // to its file name.
        for (int i = 0; g.getAdapter() != null && i < g.getAdapter().getCount(); i++) {
            names.add(new File((String) g.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    static boolean looks(View v, int drawable) {
        // Matching constant states shows that the background was inflated from the given drawable
        // resource, without comparing pixels.
        return v.getBackground().getConstantState() == v.getResources().getDrawable(drawable, null).getConstantState();
    }

    @Test
    public void videoPageListsVideosWithThumbnails() throws Exception {
        put(video(), "video", "video_1000.mp4");
        put(tinyVideo(), "video", "video_2000.mp4");
        GALREVIA_MyCreation c = creations().get();
        GridView grid = page(c, GALREVIA_VideoFragment.class);
        // tiny.mp4 falls under the size cut, so only video_1000.mp4 remains, and the video tab
        // shows pressed.
        assertEquals(Arrays.asList("video_1000.mp4"), names(grid));
        assertTrue(looks(c.findViewById(R.id.video), R.drawable.video_press1));
        settle();
        // The thumbnail only appears after settle lets its load finish.
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.ivVideoThumb)).getDrawable());
    }

    @Test
    public void gifPageListsGifsAndBackGoesHome() throws Exception {
        put(gif(), "gif", "video_1000.gif");
        GALREVIA_MyCreation c = creations().get();
        c.findViewById(R.id.gif).performClick();
        // The static viewPager is on page 1 for gifs and page 0 for videos, and the tab
        // backgrounds swap between pressed and unpressed.
        assertEquals(1, GALREVIA_MyCreation.viewPager.getCurrentItem());
        assertTrue(looks(c.findViewById(R.id.gif), R.drawable.gif_press1));
        assertTrue(looks(c.findViewById(R.id.video), R.drawable.video_unpress1));
        assertEquals(Arrays.asList("video_1000.gif"), names(page(c, GALREVIA_GifFragment.class)));
        c.findViewById(R.id.video).performClick();
        assertEquals(0, GALREVIA_MyCreation.viewPager.getCurrentItem());
        assertTrue(looks(c.findViewById(R.id.gif), R.drawable.gif_unpress1));
        c.findViewById(R.id.back).performClick();
        assertEquals(GALREVIA_FirstActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.isFinishing());
    }

    @Test
    public void videoPlaysSharesAndIsDeletedAfterYes() throws Exception {
        File file = put(video(), "video", "video_1000.mp4");
        ActivityController<GALREVIA_MyCreation> c = creations();
        GridView grid = page(c.get(), GALREVIA_VideoFragment.class);
        grid.getChildAt(0).performClick();
        GALREVIA_Video_Player p = AppStart.start(shadowOf(c.get()).getNextStartedActivity());
        VideoView v = p.findViewById(R.id.bg_video);
        // The shadow VideoView reports no duration until one is set. 2000 ms shows as 00:02 and
        // becomes the seek bar's max.
        shadowOf(v).setDuration(2000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertEquals(file.getAbsolutePath(), shadowOf(v).getVideoPath());
        assertTrue(v.isPlaying());
        assertEquals("00:02", ((TextView) p.findViewById(R.id.end_time)).getText().toString());
        assertEquals("00:00", ((TextView) p.findViewById(R.id.start_time)).getText().toString());
        assertEquals(2000, ((SeekBar) p.findViewById(R.id.player_seek)).getMax());
        p.findViewById(R.id.play_pause).performClick();
        assertFalse(v.isPlaying());
        p.findViewById(R.id.play_pause).performClick();
        assertTrue(v.isPlaying());

        p.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the send intent travels in its EXTRA_INTENT.
        Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galrevia.addfacetovideofunnyvideomaker.provider", uri.getAuthority());
        // Opening the shared URI through the provider and matching its size shows that it resolves
        // to this very file.
        assertEquals(file.length(), p.getContentResolver().openFileDescriptor(uri, "r").getStatSize());

        p.findViewById(R.id.delete).performClick();
        // The negative button closes the dialog and keeps the file. Below, the positive button
        // deletes the file and finishes the player.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(file.exists());
        p.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(p.isFinishing());
        // Pausing and resuming My Creation reloads the grid, which must now be empty.
        c.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(names(grid).isEmpty());
    }

    @Test
    public void closedPlayerStopsUpdatingItsSeekBar() throws Exception {
        ActivityController<GALREVIA_Video_Player> c = Robolectric.buildActivity(GALREVIA_Video_Player.class,
                new Intent().putExtra("path", video().getPath())).setup();
        c.get().findViewById(R.id.back).performClick();
        c.pause().stop().destroy();
        // After back and destroy, the seek-bar runnable must no longer be queued on seekHandler,
        // or it would keep touching a dead player.
        assertFalse(c.get().seekHandler.hasCallbacks(c.get().run));
    }

    @Test
    public void gifIsSharedToImageApps() throws Exception {
        File file = put(gif(), "gif", "video_1000.gif");
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Share");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(gallery);
        IntentFilter images = IntentFilter.create(Intent.ACTION_SEND, "image/*");
        images.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(gallery, images);
        GALREVIA_PlayGif p = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), GALREVIA_PlayGif.class)
                .putExtra("path", file.getPath()));
        p.findViewById(R.id.share).performClick();
        // The started intent must carry the gif MIME type, not a video one.
        assertEquals("image/gif", shadowOf(p).getNextStartedActivity().getType());
    }

    @Test
    public void gifIsShownAndDeletedAfterOkBackReturns() throws Exception {
        File file = put(gif(), "gif", "video_1000.gif");
        GALREVIA_MyCreation c = creations().get();
        page(c, GALREVIA_GifFragment.class).getChildAt(0).performClick();
        GALREVIA_PlayGif p = AppStart.start(shadowOf(c).getNextStartedActivity());
        settle();
        assertTrue(((ImageView) p.findViewById(R.id.gif)).getDrawable() instanceof GifDrawable);
        p.findViewById(R.id.back).performClick();
        assertTrue(p.isFinishing());
        // Back from the gif player starts My Creation again, and the gif is opened a second time
        // from that new screen.
        c = AppStart.start(shadowOf(p).getNextStartedActivity());
        page(c, GALREVIA_GifFragment.class).getChildAt(0).performClick();
        p = AppStart.start(shadowOf(c).getNextStartedActivity());
        p.findViewById(R.id.delete).performClick();
        // This delete dialog is a plain Dialog with cancel and ok views, not an AlertDialog, so
        // its views are found by id.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.cancel).performClick();
        assertFalse(d.isShowing());
        assertTrue(file.exists());
        p.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertFalse(file.exists());
        assertTrue(p.isFinishing());
        // After ok, the player starts My Creation again, and its gif page is empty.
        GALREVIA_MyCreation back = AppStart.start(shadowOf(p).getNextStartedActivity());
        assertTrue(names(page(back, GALREVIA_GifFragment.class)).isEmpty());
    }

    @Test
    public void videoListKeepsMp4sOfAtLeast11KbNewestFirst() throws Exception {
        put(video(), "video", "video_1000.mp4");
        put(video(), "video", "video_3000.mp4");
        put(gif(), "video", "video_4000.gif");
        try (RandomAccessFile under = new RandomAccessFile(put(video(), "video", "video_2000.mp4"), "rw");
             RandomAccessFile over = new RandomAccessFile(put(video(), "video", "video_2500.mp4"), "rw")) {
            // 11 × 1024 = 11264, so video_2000 at 11263 bytes is one byte short and is dropped,
            // while video_2500 at exactly 11264 is kept.
            under.setLength(11263);
            over.setLength(11264);
        }
        GALREVIA_MyCreation c = creations().get();
        // Order follows the number in each name, largest first, and the .gif in the video folder
        // is left out.
        assertEquals(Arrays.asList("video_3000.mp4", "video_2500.mp4", "video_1000.mp4"),
                names(page(c, GALREVIA_VideoFragment.class)));
    }

    @Test
    public void gifListKeepsEveryGifNewestFirst() throws Exception {
        put(gif(), "gif", "video_1000.gif");
        put(gif(), "gif", "video_2000.gif");
        put(video(), "gif", "video_3000.mp4");
        GALREVIA_MyCreation c = creations().get();
        // Gifs have no size cut, and the .mp4 in the gif folder is left out.
        assertEquals(Arrays.asList("video_2000.gif", "video_1000.gif"), names(page(c, GALREVIA_GifFragment.class)));
    }

    @Test
    public void emptyFoldersGiveEmptyPages() {
        // Existing but empty folders must give empty pages without failing.
        new File(app, "video").mkdirs();
        new File(app, "gif").mkdirs();
        GALREVIA_MyCreation c = creations().get();
        assertTrue(names(page(c, GALREVIA_VideoFragment.class)).isEmpty());
        assertTrue(names(page(c, GALREVIA_GifFragment.class)).isEmpty());
    }
}

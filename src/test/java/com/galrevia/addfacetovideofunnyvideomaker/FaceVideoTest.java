/*
 * Robolectric tests that drive the face-video flow from the home screen through the photo picker
 * or camera, the cropper, theme selection and the mask screen to a finished MP4 or GIF, and then
 * check the real output files with ffprobe. Two shadows supply device behaviour: DeviceFaces
 * reports one fixed face for every frame, and DevicePhotos decodes the actual picked file. The
 * chooser, make and await helpers chain the screens by reading the intents each one starts. probe
 * and seconds run ffmpeg's ffprobe, so it must be on the PATH. Other tests build failure cases by
 * placing non-empty folders where the app expects to write files.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Home "start": a face photo masked into a theme video, saved as a video or a GIF. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {FaceVideoTest.DeviceFaces.class, FaceVideoTest.DevicePhotos.class})
public class FaceVideoTest {
    // The path is relative, so it resolves against the working directory of the test run. Every
    // produced video or GIF must match this file's duration to within 0.1 s.
    static final String THEME = "src/main/res/raw/video_01.mp4";
    // A solid fill in this colour is used for every fake photo. The detector shadow ignores
    // pixels, so the colour has no effect on face finding.
    static final int SKIN = Color.rgb(230, 180, 150);

    /** The device's face finder: one face, eyes 30 px apart, at (80, 120) of each frame. */
    @Implements(FaceDetector.class)
    public static class DeviceFaces {
        /**
         * Replaces the native detection call, so any bitmap, even a blank one, yields exactly one
         * face.
         */
        @Implementation
        protected int fft_detect(Bitmap bitmap) {
            return 1;
        }

        @Implementation
        protected void fft_get_face(FaceDetector.Face face, int i) {
            // Face has no public setters, so the fields are written by reflection. The midpoint
            // (80, 120) and eye distance 30 are the numbers maskIsDrawnOverTheReportedFace checks
            // the mask position against.
            ReflectionHelpers.setField(face, "mConfidence", 0.6f);
            ReflectionHelpers.setField(face, "mMidPointX", 80f);
            ReflectionHelpers.setField(face, "mMidPointY", 120f);
            ReflectionHelpers.setField(face, "mEyesDist", 30f);
        }
    }

    /** The device reads the picture at the address it is given (Robolectric's hands back a blank one). */
    @Implements(MediaStore.Images.Media.class)
    public static class DevicePhotos {
        /**
         * Decoding through ImageDecoder means a missing or unreadable file makes getBitmap throw.
         * The unreadable-photo test depends on that failure reaching the app.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            return ImageDecoder.decodeBitmap(ImageDecoder.createSource(resolver, uri));
        }
    }

    // ext is the external-storage root where outputs land. work is the app's scratch folder, which
    // must no longer exist once a video has been made.
    File ext, work;

    @Before
    public void setUp() throws Exception {
        AppStart.forgetFileProviderRoots();
        ext = Environment.getExternalStorageDirectory();
        work = new File(ext, "Face Video Maker/myFolder");
        // The player reads the length of the file it is given, as a device does.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) (1000
                * seconds(Uri.parse(ReflectionHelpers.getField(source, "dataSource")).getPath())), 0));
    }

    @Test
    public void galleryPhotoMakesAVideo() throws Exception {
        Activity home = AppStart.home();
        Intent pick = chooser(home, R.id.gallery);
        // The gallery path asks for several permissions in one request, and the third entry of
        // that array must be CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(home).getLastRequestedPermission().requestedPermissions[2]);
        File photo = save(solid(300, 400, SKIN), new File(ext, "me.jpg"), Bitmap.CompressFormat.JPEG);
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent played = make(home, R.id.video, GALREVIA_Video_Player.class);
        String out = played.getStringExtra("path");
        // The output path doubles as the assertion message, so a failure shows where the file
        // went.
        assertTrue(out, new File(ext, "Face Video Maker/video").equals(new File(out).getParentFile()) && out.endsWith(".mp4"));
        // With csv=p=0, ffprobe prints one codec type per line in stream order, so this requires
        // exactly two streams, with video first.
        assertEquals("video\naudio", probe(out, "stream=codec_type"));
        assertEquals(seconds(THEME), seconds(out), 0.1);
        // The scratch frames and mask are expected to be cleaned up after creation.
        assertFalse(work.exists());
        VideoView view = AppStart.start(played).findViewById(R.id.bg_video);
        assertEquals(out, shadowOf(view).getVideoPath());
    }

    @Test
    public void cameraPhotoMakesAGif() throws Exception {
        // Granting CAMERA before the click makes the chooser start the capture intent directly,
        // with no permission round trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity home = AppStart.home();
        Intent capture = chooser(home, R.id.camera);
        // The camera writes its picture through the app's FileProvider.
        try (OutputStream out = home.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            solid(300, 400, SKIN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A capture result carries no data intent, so the app has to read the picture from the
        // EXTRA_OUTPUT URI it handed out.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);

        Intent shown = make(home, R.id.gif, GALREVIA_GifPlay.class);
        File gif = new File(shown.getStringExtra("path"));
        assertEquals(new File(ext, "Face Video Maker/gif"), gif.getParentFile());
        assertEquals("gif", probe(gif.getPath(), "format=format_name"));
        assertEquals(seconds(THEME), seconds(gif.getPath()), 0.1);
        Activity screen = AppStart.start(shown);
        screen.findViewById(R.id.share).performClick();
        // Share starts a chooser, and the real share intent sits inside it under EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        screen.findViewById(R.id.delete).performClick();
        // Confirming the delete dialog posts work to the main looper, so the looper is idled
        // before the file is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(gif.exists());
    }

    @Test
    public void cameraWaitsForItsPermissionAndItsPictureOutlivesTheHomeScreen() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.denyPermissions(Manifest.permission.CAMERA);
        Activity home = AppStart.home();
        home.findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera).performClick();
        // Drains every started intent, so no capture may have been launched anywhere while the
        // permission was denied.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, next.getAction());
        }
        // The camera button alone must request only CAMERA.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        app.grantPermissions(Manifest.permission.CAMERA);
        ActivityController<GALREVIA_FirstActivity> first = Robolectric.buildActivity(GALREVIA_FirstActivity.class).setup();
        Intent capture = chooser(first.get(), R.id.camera);
        // The system ends the app while the camera is in front, and recreates home for the result.
        Bundle state = new Bundle();
        // The instance state saved here is the only thing carried into the new activity, so the
        // capture target URI must survive in it for the result to be handled.
        first.saveInstanceState(state).pause().stop().destroy();
        GALREVIA_FirstActivity again = Robolectric.buildActivity(GALREVIA_FirstActivity.class).setup(state).get();
        try (OutputStream out = again.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            solid(300, 400, SKIN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(again).receiveResult(capture, Activity.RESULT_OK, null);
        // The result reaching the recreated activity must still lead to the cropper.
        assertEquals(GALREVIA_CropperActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aThemeOrMaskThatCannotBeSavedStaysOnItsScreen() {
        // AsyncTasks then run inline on the calling thread, so their results exist as soon as the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Folders with something in them stand where the theme video and the mask image go.
        new File(work, "myVideo.mp4/x").mkdirs();
        new File(work, "img.png/x").mkdirs();
        Activity themes = Robolectric.setupActivity(GALREVIA_SelectTheme.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) themes.findViewById(R.id.themes)).getChildAt(0).performClick();
        // No next screen may open after a failed copy. The toast is the only feedback.
        assertNull(shadowOf(themes).getNextStartedActivity());
        assertEquals("Could not copy the theme", ShadowToast.getTextOfLatestToast());

        Activity mask = AppStart.start(new Intent(themes, GALREVIA_MaskActivity.class));
        mask.findViewById(R.id.video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mask).getNextStartedActivity());
        assertFalse(mask.isFinishing());
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void soundIsTakenOnAFreshDeviceAndAGifReplacesAnOldOne() throws Exception {
        // Waits up to 60 s for the audio extraction. The extracted track is then read from the
        // static GALREVIA_Utils.song_path.
        assertTrue(new GALREVIA_VideotoAudio(RuntimeEnvironment.getApplication(), THEME).execute().get(60, TimeUnit.SECONDS));
        assertEquals("audio", probe(GALREVIA_Utils.song_path, "stream=codec_type"));

        File gif = new File(ext, "Face Video Maker/gif/video_1.gif");
        gif.getParentFile().mkdirs();
        // A one-byte file stands at the GIF's final name, and the task must overwrite it with a
        // real GIF.
        Files.write(gif.toPath(), new byte[]{1});
        // The static isVideo flag chooses GIF output. It stays set for later code in the same
        // process.
        GALREVIA_Utils.isVideo = false;
        assertTrue(new GALREVIA_AddAudio(RuntimeEnvironment.getApplication(), CreationTest.tinyVideo().getPath(), "0", "", "1",
                new File(gif.getParent(), "video_1.mp4").getPath()).execute().get(60, TimeUnit.SECONDS));
        assertEquals("gif", probe(gif.getPath(), "format=format_name"));
    }

    @Test
    public void theChainPassesAFrameItCannotWriteAndEndsWhenFFmpegFails() throws Exception {
        // The source video does not exist, so the screen's own extraction produces no frames and
        // the test controls the frame list.
        GALREVIA_Utils.video_path = new File(ext, "none.mp4").getPath();
        GALREVIA_Create_Video_Activity screen = Robolectric.setupActivity(GALREVIA_Create_Video_Activity.class);
        File frame = new File(work, "temp00001.jpg");
        // The frame path is turned into a non-empty directory, so writing the bitmap there fails.
        new File(frame, "x").mkdirs();
        screen.photo.add(frame.getPath());
        screen.new SaveBitmap(solid(8, 8, SKIN)).doInBackground();
        // The save counter still advances by one even though the write failed, so the chain keeps
        // moving.
        assertEquals(1, screen.save_cp);

        GALREVIA_Utils.isVideo = true;
        // Input and audio both point at a missing file, so the ffmpeg run fails and the task must
        // report false within 30 s.
        assertFalse(new GALREVIA_AddAudio(screen, GALREVIA_Utils.video_path, "0", GALREVIA_Utils.video_path, "1",
                new File(ext, "out.mp4").getPath()).execute().get(30, TimeUnit.SECONDS));
    }

    @Test
    public void cancelledPickDoesNothingAndUnreadablePhotoGoesBack() {
        Activity home = AppStart.home();
        shadowOf(home).receiveResult(chooser(home, R.id.gallery), Activity.RESULT_CANCELED, null);
        // A cancelled pick may start nothing with an explicit component. Implicit intents such as
        // the picker's have a null component and are allowed.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) assertNull(next.getComponent());

        // The file URI names a photo that was never written.
        shadowOf(home).receiveResult(chooser(home, R.id.gallery), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(ext, "gone.jpg"))));
        Activity cropper = AppStart.start(shadowOf(home).getNextStartedActivity());
        assertNull(GALREVIA_Utils.bit);
        assertEquals("Could not read the photo", ShadowToast.getTextOfLatestToast());
        assertTrue(cropper.isFinishing());
    }

    @Test
    public void framesComeBackInFrameOrder() throws Exception {
        // Each frame of this clip is brighter than the one before.
        File clip = new File(ext, "ramp.mp4");
        // A 2 s clip at 15 fps gives 30 frames. The geq filter sets frame N's luma to 16 + 7N, for
        // example frame 0 at 16 and frame 29 at 219, so brightness strictly rises.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=black:s=64x64:r=15:d=2",
                "-vf", "geq=lum='16+N*7':cb=128:cr=128", "-pix_fmt", "yuv420p", clip.getPath()).start().waitFor();
        GALREVIA_Utils.video_path = clip.getPath();
        GALREVIA_Create_Video_Activity screen = Robolectric.setupActivity(GALREVIA_Create_Video_Activity.class);
        // Polls for up to 3000 rounds of one looper task plus 10 ms of real time, and stops at the
        // first non-empty list.
        for (int i = 0; i < 3000 && screen.photo.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        GALREVIA_Create_Video_Activity.cancel = true; // the list is all this test needs
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping at the first non-empty list yet expecting all 30 entries means the screen must
        // publish the whole list at once.
        assertEquals(30, screen.photo.size());
        int last = -1;
        for (String frame : screen.photo) {
            assertTrue(frame, new File(frame).getName().matches("temp\\d{5}\\.jpg"));
            // The centre pixel's red channel rises with luma after YUV-to-RGB conversion, so it
            // must increase strictly from one frame to the next.
            int light = Color.red(BitmapFactory.decodeFile(frame).getPixel(32, 32));
            assertTrue(frame + " " + light, light > last);
            last = light;
        }
    }

    @Test
    public void maskIsDrawnOverTheReportedFace() throws Exception {
        work.mkdirs();
        save(solid(50, 50, Color.RED), new File(work, "img.png"), Bitmap.CompressFormat.PNG);
        GALREVIA_Utils.video_path = new File(ext, "none.mp4").getPath();
        GALREVIA_Create_Video_Activity screen = Robolectric.setupActivity(GALREVIA_Create_Video_Activity.class);
        // A 160×240 grey frame, large enough to hold the whole mask square around (80, 120).
        screen.getBitmap(save(solid(160, 240, Color.GRAY), new File(ext, "frame.png"), Bitmap.CompressFormat.PNG).getPath());
        screen.DrawBit();
        // Half side = eyes * eyes * 2.4 / 45 = 48 px around (80, 120).
        for (int[] p : new int[][]{{80, 120}, {33, 73}, {127, 167}}) {
            // With the 48 px half side, (33, 73) and (127, 167) lie just inside the square around
            // (80, 120) and must be mask red.
            assertEquals(Color.RED, screen.drawBit.getPixel(p[0], p[1]));
        }
        for (int[] p : new int[][]{{30, 70}, {130, 170}, {10, 10}}) {
            // Points just outside the square must keep the grey frame's green value of 0x88. A
            // tolerance of 4 is allowed.
            assertEquals(0x88, Color.green(screen.drawBit.getPixel(p[0], p[1])), 4);
        }
    }

    /** Start, then gallery or camera in the chooser: the picker it opens. */
    static Intent chooser(Activity home, int source) {
        // Start opens a dialog, and the source button is looked up in the most recent dialog, so
        // no other dialog may open in between.
        home.findViewById(R.id.start).performClick();
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Crops the photo, picks the first theme and the output button, and waits for the result screen. */
    static Intent make(Activity home, int button, Class<?> result) throws Exception {
        // Assumes the picker result has already been delivered, so the home activity's next
        // started intent is the cropper.
        Activity cropper = AppStart.start(shadowOf(home).getNextStartedActivity());
        ViewGroup crop = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        // Relies on the cropper's layout order: the second child of its root view is what leads on
        // to theme selection.
        crop.getChildAt(1).performClick();
        Activity themes = AppStart.start(shadowOf(cropper).getNextStartedActivity());
        ((RecyclerView) themes.findViewById(R.id.themes)).getChildAt(0).performClick();
        Activity mask = AppStart.start(shadowOf(themes).getNextStartedActivity());
        mask.findViewById(button).performClick();
        // The creation screen and the result screen are found among the application's started
        // intents rather than an activity's, because await reads them from there.
        AppStart.start(await(GALREVIA_Create_Video_Activity.class));
        return await(result);
    }

    // Each round advances the main looper by 50 ms, then sleeps 20 ms of real time so background
    // encoding threads can make progress. That gives up to 3000 rounds, about a minute of wall
    // time. Intents for other screens are consumed and discarded along the way.
    static Intent await(Class<?> screen) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
            Thread.sleep(20);
        }
        throw new AssertionError("no " + screen.getSimpleName());
    }

    static Bitmap solid(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    static File save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG output ignores the quality value of 90. Only JPEG uses it.
            bitmap.compress(format, 90, out);
        }
        return file;
    }

    static double seconds(String file) {
        // If ffprobe prints nothing, for example for a missing file, parseDouble throws
        // NumberFormatException.
        return Double.parseDouble(probe(file, "format=duration"));
    }

    static String probe(String file, String entries) {
        try {
            // With csv=p=0, values are printed without section prefixes, one per line. Setting -v
            // error keeps stderr quiet, since stderr is never read.
            Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file).start();
            // Stdout is read to the end before waitFor, so the process cannot block on a full
            // pipe.
            String text = new String(p.getInputStream().readAllBytes()).trim();
            p.waitFor();
            return text;
        } catch (Exception e) {
            // Wrapped as an unchecked exception, so the media-info lambda in setUp can call probe
            // without declaring checked exceptions.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Drives the face-picture list, which sends a chosen picture through UnityPlayer.messages, using
 * JPEG files written under Help.ROOT_DIR/MaskImages. A camera shadow answers every takePicture
 * with a 64x48 JPEG, so the capture path runs without hardware. Each test opens the list from a
 * plain host activity through GALREVIA_ImageForSwapListActivity.Call, with the message list
 * cleared first. Each screen the app starts is followed with AppStart.start. Static state such as
 * the Util fields and the adapter's selection set is set or cleared by the tests that read it.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static android.Manifest.permission.CAMERA;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.galrevia.addfacetovideofunnyvideomaker.camera.CameraScreenActivity;
import com.galrevia.addfacetovideofunnyvideomaker.camera.SavePictureFragment;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FaceListTest.DeviceCamera.class)
public class FaceListTest {
    final File faces = new File(Environment.getExternalStorageDirectory(), Help.ROOT_DIR + "/MaskImages");
    /**
     * A bare activity stands in as the caller; the intent it starts opens the list.
     */
    final Activity scene = Robolectric.buildActivity(Activity.class).setup().get();

    /** The device's camera answers with a JPEG. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * The real Camera this shadow belongs to, handed back in the callback.
         */
        @RealObject Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(jpeg(), camera);
        }
    }

    static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Any valid JPEG will do; its pixels are never checked.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static File jpg(File file) throws Exception {
        file.getParentFile().mkdirs();
        return Files.write(file.toPath(), jpeg()).toFile();
    }

    static void click(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Finds views by their shown text and clicks the first match. If nothing matches,
        // found.get(0) throws IndexOutOfBoundsException.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    static <T extends Activity> T next(Activity a) {
        return AppStart.start(shadowOf(a).getNextStartedActivity());
    }

    GALREVIA_ImageForSwapListActivity list() {
        UnityPlayer.messages.clear();
        GALREVIA_ImageForSwapListActivity.Call(scene);
        return next(scene);
    }

    static View cell(Activity list, int i) {
        // RecyclerView children are only the rows laid out, so index i is the i-th visible row,
        // not adapter position i.
        return ((RecyclerView) list.findViewById(R.id.rl)).getChildAt(i);
    }

    @Test
    public void tapSendsTheFaceToQuadAndCloses() throws Exception {
        File face = jpg(new File(faces, "a.jpg"));
        Util.slidevideopath = "/v.mp4"; Util.slideaudiopath = "/a.mp3"; Util.videolength = "7";
        GALREVIA_ImageForSwapListActivity list = list();
        cell(list, 0).performClick();
        DisplayMetrics m = list.getResources().getDisplayMetrics();
        // Fields after the prefix are joined by '#': video path, face path, length, the audio as a
        // file URI, a literal 1, then screen width and height in pixels.
        assertEquals("Quad|fromandroidmain|/v.mp4#" + face + "#7#file:///a.mp3#1#" + m.widthPixels + "#" + m.heightPixels,
                UnityPlayer.messages.get(0));
        assertTrue(list.isFinishing());
    }

    @Test
    public void longPressAsksBeforeDeleting() throws Exception {
        jpg(new File(faces, "a.jpg"));
        jpg(new File(faces, "b.jpg"));
        GALREVIA_ImageForSwapListActivity list = list();
        // A long press opens a confirm popup instead of sending the face, so no message is posted.
        longPress(cell(list, 0));
        assertTrue(UnityPlayer.messages.isEmpty());
        // close keeps both files. Below, ok deletes the pressed file and starts the list again
        // with one row.
        list.pwindow.getContentView().findViewById(R.id.close).performClick();
        assertEquals(2, faces.list().length);
        shadowOf(getMainLooper()).idle();
        longPress(cell(list, 0));
        list.pwindow.getContentView().findViewById(R.id.ok).performClick();
        assertEquals(1, faces.list().length);
        GALREVIA_ImageForSwapListActivity again = next(list);
        assertEquals(1, ((RecyclerView) again.findViewById(R.id.rl)).getChildCount());
    }

    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        // Holding the down event for a second of looper time passes the long-press timeout before
        // the up arrives.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void galleryPickIsCroppedIntoTheList() throws Exception {
        File picked = jpg(new File(Environment.getExternalStorageDirectory(), "DCIM/p.jpg"));
        GALREVIA_ImageForSwapListActivity list = list();
        list.findViewById(R.id.addmask).performClick();
        // In the add popup, close leads to the gallery pick, while ok in takePicture leads to the
        // camera.
        list.pwindow.getContentView().findViewById(R.id.close).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        // Returning the picked file as the result opens the crop screen. Its Done button saves a
        // .jpg into the faces folder and reopens the list.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Activity crop = next(list);
        click(crop, "Done");
        GALREVIA_ImageForSwapListActivity again = next(crop);
        assertTrue(faces.list()[0].endsWith(".jpg"));
        assertNotNull(cell(again, 0));
    }

    @Test
    public void unreadableGalleryPickLeavesTheListOpen() {
        GALREVIA_ImageForSwapListActivity list = list();
        // The result points at a file that does not exist, so the list must stay open and start
        // nothing.
        list.onActivityResult(GALREVIA_ImageForSwapListActivity.PICK_IMAGE, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(faces, "gone.jpg"))));
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void reusedRowsShowTheirOwnFilesSelection() throws Exception {
        // Thirty files give more rows than fit, so scrolling 5000 px down and back forces rows to
        // be reused for other files.
        for (int i = 0; i < 30; i++) jpg(new File(faces, i + ".jpg"));
        // mSelection is static and outlives earlier tests, so it is cleared first.
        GALREVIA_ImageForSwapRecyclerAdapter.mSelection.clear();
        GALREVIA_ImageForSwapListActivity list = list();
        RecyclerView rv = list.findViewById(R.id.rl);
        cell(list, 0).findViewById(R.id.item_checkbox).performClick();
        for (int dy : new int[] {5000, -5000}) {
            rv.scrollBy(0, dy);
            for (int i = 0; i < rv.getChildCount(); i++) {
                String path = GALREVIA_ImageForSwapRecyclerAdapter.details.get(rv.getChildAdapterPosition(rv.getChildAt(i))).getAbsolutePath();
                // Each visible row's checkbox must reflect whether its own file is selected, not
                // the state left by the file the row showed before.
                assertEquals(path, GALREVIA_ImageForSwapRecyclerAdapter.mSelection.contains(path),
                        ((CheckBox) rv.getChildAt(i).findViewById(R.id.item_checkbox)).isChecked());
            }
        }
        // Scrolling must neither add nor drop selections; only the first file stays selected.
        assertEquals(1, GALREVIA_ImageForSwapRecyclerAdapter.mSelection.size());
    }

    CameraScreenActivity takePicture() {
        // Registering one camera gives the camera screen a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        GALREVIA_ImageForSwapListActivity list = list();
        list.findViewById(R.id.addmask).performClick();
        list.pwindow.getContentView().findViewById(R.id.ok).performClick();
        // The camera permission is requested first. The test then grants it and delivers the
        // result by hand with request code 12.
        assertEquals(CAMERA, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        list.onRequestPermissionsResult(12, new String[]{CAMERA}, new int[]{0});
        CameraScreenActivity camera = next(list);
        click(camera, "Capture");
        click(camera, "Save");
        return camera;
    }

    @Test
    public void cameraPictureIsSavedIntoTheList() {
        // With Util.actfrom at 1, the saved picture lands in the faces folder and the list
        // reopens; with 2, it is sent as a Quad message and the camera screen finishes.
        Util.actfrom = 1;
        CameraScreenActivity camera = takePicture();
        File saved = new File(SavePictureFragment.sfile);
        assertTrue(saved.getParentFile().equals(faces) && saved.getName().endsWith(".jpg") && saved.length() > 0);
        assertNotNull(cell(next(camera), 0));
    }

    @Test
    public void cameraFromTheSceneSendsThePictureToQuad() {
        Util.actfrom = 2;
        CameraScreenActivity camera = takePicture();
        assertEquals("Quad|fromandroidmain|" + SavePictureFragment.sfile, UnityPlayer.messages.get(0));
        assertTrue(camera.isFinishing());
    }

    @Test
    public void emptyListShowsNoImageAndBackOpensThePreview() {
        GALREVIA_ImageForSwapListActivity list = list();
        assertEquals(View.VISIBLE, list.findViewById(R.id.noImageAndText).getVisibility());
        list.findViewById(R.id.cancel).performClick();
        // Cancel on an empty list opens GALREVIA_CelebsVideoPreviewActivity.
        assertTrue(next(list) instanceof GALREVIA_CelebsVideoPreviewActivity);
    }
}

/*
 * Static helpers shared by the screens: full-screen mode, sizes and margins scaled from a
 * 1080x1920 design, folder creation under external storage, and copying a picked content Uri to a
 * local file. width and height are plain static fields that setSize and setMargin read, so a
 * screen must set them before the first call or every size comes out 0.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sizes views from pixels of a 1080x1920 design against width and height, which each screen sets
 * from its display metrics before calling. Also names the folders of the app on external storage:
 * ROOT_DIR holds the faces in MASK_IMAGES_DIR, and path passes a picked picture to the crop screen.
 */
public class Help {
    public static final String ROOT_DIR = "SwepFace";
    public static final String MASK_IMAGES_DIR = "MaskImages";
    public static String path;
    /**
     * Screen size in pixels, 0 until a caller assigns it.
     */
    public static int width, height;

    public static void FS(Activity activity) {
        // FLAG_FULLSCREEN hides the status bar. The immersive sticky flags also hide navigation
        // until a swipe, after which the bars hide again.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** sameRatio scales the height by the width too, so the view keeps its design shape. */
    public static void setSize(View view, int w, int h, boolean sameRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // On a 720x1280 screen, a 540x300 design size gives 360 wide and 200 high (300*1280/1920),
        // or 150 high with sameRatio (300*720/1080). Multiplying before dividing keeps precision,
        // and the division then truncates.
        params.width = width * w / 1080;
        params.height = sameRatio ? width * h / 1080 : height * h / 1920;
        view.setLayoutParams(params);
    }

    /** sameRatio scales the top and bottom margins by the width too. */
    public static void setMargin(View view, int l, int t, int r, int b, boolean sameRatio) {
        // sh and dh choose the scale for the top and bottom margins; left and right always scale
        // by width.
        int sh = sameRatio ? width : height, dh = sameRatio ? 1080 : 1920;
        // The cast requires the parent to give the view layout params that carry margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(width * l / 1080, sh * t / dh, width * r / 1080, sh * b / dh);
        view.setLayoutParams(params);
    }

    /** Makes <external>/root/dir (dir may be empty) and returns its path. */
    public static String createDirs(Context context, String root, String dir) {
        File folder = new File(new File(Environment.getExternalStorageDirectory(), root), dir);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** Copies the content behind uri into the cache folder and returns the copy. */
    public static File from(Context context, Uri uri) throws IOException {
        // The file name is always the same, so each call overwrites the previous copy.
        File file = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; each pass writes the n bytes read, which
            // may be fewer than the buffer holds.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}

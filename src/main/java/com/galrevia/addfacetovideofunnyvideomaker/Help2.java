package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Folders of the app on external storage: ROOT_DIR holds the faces in WALLPAPER_DIR. path passes
 * a picked picture to the crop screen.
 */
public class Help2 {
    public static final String ROOT_DIR = "SwepFace";
    public static final String WALLPAPER_DIR = "MaskImages";
    public static String path;

    /** Makes <external>/root/dir (dir may be empty) and returns its path. */
    public static String createDirs(Context context, String root, String dir) {
        File folder = new File(new File(Environment.getExternalStorageDirectory(), root), dir);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /** Copies the content behind uri into the cache folder and returns the copy. */
    public static File from(Context context, Uri uri) throws IOException {
        File file = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }
}

/*
 * Static helpers shared by the theme screens: folder paths under the app's external files
 * directory, recursive deletion, a network check, a toast shortcut, a check that a theme's files
 * are on disk, and a short fade used as tap feedback. The theme list and video list URLs are built
 * once, when the class loads, from the server setting.
 */
package com.galrevia.addfacetovideofunnyvideomaker.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Toast;

import com.galrevia.addfacetovideofunnyvideomaker.model.BaseModel;

import java.io.File;

/**
 * Theme server settings and file helpers. The server address comes from the "app.server" system
 * property, this machine by default.
 */
public class Utility {
    /**
     * Read once at class load, so a property set later does not change the URLs below.
     */
    static final String SERVER = System.getProperty("app.server", "http://127.0.0.1:8080");
    // Folder of themes on the theme server, sent as the "package" field.
    public static String theme_ALL = "themes";
    public static String base_url_theme = SERVER + "/theme_list";
    public static String base_url = SERVER + "/video_list";

    /** Folder holding one folder a downloaded theme. */
    public static String getHideOutputPath(Context context) {
        return makeDir(context, ".themes");
    }

    public static String getTemp_AudioPath(Context context) {
        return makeDir(context, ".temp_audio");
    }

    /**
     * mkdirs does nothing when the folder exists, so each call returns the same path.
     */
    private static String makeDir(Context context, String name) {
        File folder = new File(context.getExternalFilesDir(null), name);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    /**
     * Children go first so each folder is empty by the time it is deleted; listFiles gives null
     * for a plain file, which is then deleted directly.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives false, as does one that is only connecting.
        return info != null && info.isConnected();
    }

    public static void displayToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** True when the theme's audio, video and text files are all downloaded. */
    public static boolean checkInStorage(BaseModel model) {
        return new File(model.getOffline_audioPath()).exists()
                && new File(model.getOffline_videoPath()).exists()
                && new File(model.getOffline_textPath()).exists();
    }

    /**
     * Fades to half opacity over 100 ms, then back once, 200 ms in all.
     */
    public static void onClickEvent(View view) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
        animation.setDuration(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }
}

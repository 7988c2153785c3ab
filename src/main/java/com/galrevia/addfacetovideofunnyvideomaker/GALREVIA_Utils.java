/*
 * Holds static fields shared between screens; GALREVIA_SelectTheme sets video_path to the
 * myVideo.mp4 path inside its folder.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.graphics.Bitmap;

public class GALREVIA_Utils {
    public static boolean isVideo = true;


    public static String last_path;
    public static String my_path;
    public static String song_path;
    public static Bitmap savebit;
    public static String video_path;
    public static Bitmap bit;
    public static String filename;

}

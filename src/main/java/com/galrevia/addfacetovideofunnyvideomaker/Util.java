/*
 * Holds app-wide mutable state in static fields that screens share. It also reads the physical
 * screen size from the system resources.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.res.Resources;

import java.util.ArrayList;

public class Util {

    public static ArrayList<String> dwvideo = new ArrayList<>();
    public static ArrayList<String> swvideo = new ArrayList<>();
    public static String AppName = "Mbit";
    public static String audiopath = "";
    public static String slideaudiopath = "";
    /**
     * Kept as a string with a default of "10".
     */
    public static String videolength = "10";
    public static int actfrom = 0;
    public static boolean creation = false;
    public static boolean vid = true;
    public static String finalvideopath = "";
    public static int openscene = 0;
    public static int currentitem = 0;
    public static boolean crop = true;
    public static String imgpath = "";
    public static String apath = "";
    public static String maskpath = "";
    public static String bundlename = "";
    public static String bundlepath = "";
    public static boolean fromnotification = false;
    public static boolean dat = false;
    public static boolean exitads = false;
    public static String APPDIRECTORY = "";
    public static boolean txtedit = false;
    public static boolean slideedit = false;
    public static String slidevideopath = "";

    /**
     * Resources.getSystem() needs no activity context, so these can be called from any class. The
     * values come from the system's display metrics, not from an activity's configuration.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

}

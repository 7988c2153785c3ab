/*
 * There are two groups of calls. Those without a Context read the static width and height, which
 * stay 0 until getheightandwidth runs, while those taking a Context read the current display
 * metrics on each call. All of them multiply design pixels first and then divide by 1080 or 1920,
 * truncating the result. size and margins are the shared writers: they set the layout params and
 * reapply them so the view is laid out again.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from pixels of a 1080x1920 design: widths scale by screen width / 1080, heights by
 * screen height / 1920. The calls without a Context use the size kept by getheightandwidth.
 */
public class Helper {
    static int width, height;

    public static void getheightandwidth(Context context) {
        width = getWidth(context);
        height = getHeight(context);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** sameRatio scales the height by the width too, so the view keeps its design shape. */
    public static void setSize(View view, int w, int h, boolean sameRatio) {
        // With width 1080 and height 2340, setSize(view, 498, 649) gives 498 by 790, since
        // 649*2340/1920 truncates to 790.
        size(view, width * w / 1080, sameRatio ? width * h / 1080 : height * h / 1920);
    }

    public static void setSize(View view, int w, int h) {
        setSize(view, w, h, false);
    }

    public static void setHeightWidth(Context context, View view, int w, int h) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        size(view, dm.widthPixels * w / 1080, dm.heightPixels * h / 1920);
    }

    public static void setHeightWidthAsWidth(Context context, View view, int w, int h) {
        int sw = getWidth(context);
        // Both sides scale by width, which keeps the design's aspect ratio; 200x100 on a 720-wide
        // screen becomes 133x66.
        size(view, sw * w / 1080, sw * h / 1080);
    }

    /**
     * Only the width changes; the height in the params stays as it was.
     */
    public static void setWidth(Context context, View view, int w) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = getWidth(context) * w / 1080;
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int l, int t, int r, int b) {
        margins(view, width, height, l, t, r, b);
    }

    public static void setMargins(Context context, View view, int l, int t, int r, int b) {
        margins(view, getWidth(context), getHeight(context), l, t, r, b);
    }

    /**
     * Padding uses the stored size, so it also needs getheightandwidth to run first.
     */
    public static void setPadding(View view, int l, int t, int r, int b) {
        view.setPadding(width * l / 1080, height * t / 1920, width * r / 1080, height * b / 1920);
    }

    private static void size(View view, int w, int h) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        params.height = h;
        view.setLayoutParams(params);
    }

    private static void margins(View view, int sw, int sh, int l, int t, int r, int b) {
        // The cast requires the parent to supply layout params that carry margins.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(sw * l / 1080, sh * t / 1920, sw * r / 1080, sh * b / 1920);
        view.setLayoutParams(params);
    }
}

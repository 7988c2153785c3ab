package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Sizes views from pixels of a 1080x1920 design against width and height, which each screen sets
 * from its display metrics before calling.
 */
public class Help {
    public static int width, height;

    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** sameRatio scales the height by the width too, so the view keeps its design shape. */
    public static void setSize(View view, int w, int h, boolean sameRatio) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width * w / 1080;
        params.height = sameRatio ? width * h / 1080 : height * h / 1920;
        view.setLayoutParams(params);
    }

    /** sameRatio scales the top and bottom margins by the width too. */
    public static void setMargin(View view, int l, int t, int r, int b, boolean sameRatio) {
        int sh = sameRatio ? width : height, dh = sameRatio ? 1080 : 1920;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(width * l / 1080, sh * t / dh, width * r / 1080, sh * b / dh);
        view.setLayoutParams(params);
    }
}

/*
 * Keeps a square crop box in view coordinates and draws it as a white outline over the image,
 * which FIT_CENTER scales to fit the view. image() works out where the bitmap lies on screen and
 * places the box the first time that area is known. onDraw, onTouchEvent and crop all call it
 * first, so the box is placed before it is used. Touch events move or resize the box while keeping
 * it inside the image, and crop converts the box back to bitmap pixels.
 */
package com.galrevia.addfacetovideofunnyvideomaker.croper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows a bitmap with a square crop box: dragging moves the box, dragging its lower right corner
 * resizes it. Used by both crop screens.
 */
public class CropView extends ImageView {
    /**
     * Empty until image() first sees a laid-out image; every edit keeps it square and inside the
     * image.
     */
    private final RectF box = new RectF();
    private final Paint paint = new Paint();
    private float lastX, lastY;
    /**
     * Chosen on touch down and kept for the whole gesture.
     */
    private boolean resize;
    private Bitmap bitmap;

    public CropView(Activity activity, Bitmap bitmap) {
        super(activity);
        this.bitmap = bitmap;
        setImageBitmap(bitmap);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
    }

    /** Makes the crop screen of activity: the view and a done button. */
    public static CropView show(Activity activity, Bitmap bitmap, View.OnClickListener done) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        CropView view = new CropView(activity, bitmap);
        root.addView(view);
        Button button = new Button(activity);
        button.setText("Done");
        button.setOnClickListener(done);
        root.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        activity.setContentView(root);
        return view;
    }

    /** The bitmap's bounds on screen; sets the box to the centre half on first use. */
    private RectF image() {
        // The intrinsic size mapped through the image matrix gives the drawn bounds. Example: a
        // 1000x500 bitmap in a 500x500 view with no padding is drawn from 0,125 to 500,375.
        RectF r = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        // Before layout r is empty, s is 0 and the box stays empty, so it is placed again on a
        // later call. In the example s is 125 and the box runs from 187.5 to 312.5 on both axes.
        if (box.isEmpty()) {
            float s = Math.min(r.width(), r.height()) / 2;
            box.set(r.centerX() - s / 2, r.centerY() - s / 2, r.centerX() + s / 2, r.centerY() + s / 2);
        }
        return r;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        image();
        canvas.drawRect(box, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        RectF r = image();
        float x = e.getX(), y = e.getY();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch within a quarter of the box width from the lower right corner resizes; with
            // a 200 pixel box that is 50 pixels. Any other touch drags.
            resize = Math.hypot(x - box.right, y - box.bottom) < box.width() / 4;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (resize) {
                // The side grows by the larger of the two finger moves and is capped so the box
                // stays inside the image at its right and bottom.
                float s = Math.min(box.width() + Math.max(x - lastX, y - lastY), Math.min(r.right - box.left, r.bottom - box.top));
                // The smallest side is an eighth of the image's shorter side, 31.25 for a 500x250
                // image; this floor wins over the cap above.
                s = Math.max(s, Math.min(r.width(), r.height()) / 8);
                box.right = box.left + s;
                box.bottom = box.top + s;
            } else {
                // Each move is clamped between the distances to the image edges, so the box stops
                // at a border instead of crossing it.
                box.offset(Math.max(r.left - box.left, Math.min(x - lastX, r.right - box.right)),
                        Math.max(r.top - box.top, Math.min(y - lastY, r.bottom - box.bottom)));
            }
            invalidate();
        }
        // Stored on every event, including down, so each move is measured from the previous touch
        // point.
        lastX = x;
        lastY = y;
        // Returning true keeps the move events coming after down.
        return true;
    }

    /** The part of the bitmap inside the box; the centre square while the view is not laid out. */
    public Bitmap crop() {
        RectF r = image();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Not laid out yet: the centre square of the bitmap is used, for 800x600 a 600 square from
        // x 100.
        if (r.isEmpty()) {
            int s = Math.min(w, h);
            return Bitmap.createBitmap(bitmap, (w - s) / 2, (h - s) / 2, s, s);
        }
        // One factor serves both axes because FIT_CENTER scales evenly; in the example k is 2, so
        // the box gives left 375, top 125 and side 250.
        float k = w / r.width();
        int left = Math.max(0, (int) ((box.left - r.left) * k)), top = Math.max(0, (int) ((box.top - r.top) * k));
        // The side is trimmed to what is left of the bitmap past left and top, and kept at least 1
        // for createBitmap.
        int s = Math.max(1, Math.min((int) (box.width() * k), Math.min(w - left, h - top)));
        return Bitmap.createBitmap(bitmap, left, top, s, s);
    }
}

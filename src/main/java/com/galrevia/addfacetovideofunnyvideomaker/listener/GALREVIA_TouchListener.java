/*
 * Keeps a snapshot of the view's translation, scale and rotation and of the finger position when a
 * move gesture begins. On each later move it sets the view to that snapshot plus the change since
 * then.
 */
package com.galrevia.addfacetovideofunnyvideomaker.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * One finger drags the view; two fingers also scale and rotate it. Touches are read in the
 * parent's coordinates, so moving the view does not feed back into the gesture. The gesture
 * restarts whenever a finger goes down or up.
 */
public class GALREVIA_TouchListener implements View.OnTouchListener {
    private boolean started;
    private float startX, startY, startTx, startTy, startScale, startRotation;
    private GALREVIA_Vector2D startSpan;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Down, up and pointer changes end the gesture, so the next move takes a new snapshot
        // instead of jumping.
        if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            started = false;
            return true;
        }
        // A copy is transformed so the event the framework delivers stays untouched; the copy is
        // recycled once read.
        MotionEvent e = MotionEvent.obtain(event);
        // view.getMatrix maps from the view's own coordinates into its parent's.
        e.transform(view.getMatrix());
        float x = e.getX(0), y = e.getY(0);
        GALREVIA_Vector2D span = null;
        // With two or more fingers only the first two count: their midpoint drives the drag and
        // the vector between them drives scale and angle.
        if (e.getPointerCount() > 1) {
            x = (x + e.getX(1)) / 2;
            y = (y + e.getY(1)) / 2;
            span = new GALREVIA_Vector2D(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
        }
        e.recycle();
        if (!started) {
            started = true;
            startX = x;
            startY = y;
            startSpan = span;
            startTx = view.getTranslationX();
            startTy = view.getTranslationY();
            startScale = view.getScaleX();
            startRotation = view.getRotation();
            return true;
        }
        view.setTranslationX(startTx + x - startX);
        view.setTranslationY(startTy + y - startY);
        // This needs a span at both the start and now, and a non-zero start length to divide by.
        // Example: fingers 100 apart at the start and 150 apart now give 1.5 times the start
        // scale.
        if (span != null && startSpan != null && startSpan.length() > 0) {
            float scale = startScale * span.length() / startSpan.length();
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setRotation(startRotation + GALREVIA_Vector2D.getAngle(new GALREVIA_Vector2D(startSpan.x, startSpan.y), span));
        }
        return true;
    }
}

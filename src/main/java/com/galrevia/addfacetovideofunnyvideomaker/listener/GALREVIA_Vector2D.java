/*
 * A PointF-based 2D vector that can scale itself to unit length and give the signed angle, in
 * degrees, from one vector to another.
 */
package com.galrevia.addfacetovideofunnyvideomaker.listener;

import android.annotation.SuppressLint;
import android.graphics.PointF;

@SuppressLint("ParcelCreator")
public class GALREVIA_Vector2D extends PointF {
    public GALREVIA_Vector2D(float x, float y) {
        super(x, y);
    }

    /**
     * Both arguments are normalized in place, so callers' vectors change; the result is not
     * wrapped and lies within (-360, 360), e.g. (1,0) to (0,1) gives 90.
     */
    public static float getAngle(GALREVIA_Vector2D first, GALREVIA_Vector2D second) {
        first.normalize();
        second.normalize();
        return (float) Math.toDegrees(Math.atan2(second.y, second.x) - Math.atan2(first.y, first.x));
    }

    public void normalize() {
        // A zero-length vector divides by zero here, leaving NaN components.
        float sqrt = (float) Math.sqrt((this.x * this.x) + (this.y * this.y));
        this.x /= sqrt;
        this.y /= sqrt;
    }
}

/*
 * Rounds an ImageView's corners by clipping each draw to a rounded rectangle that matches the
 * view's current size.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Same as GALREVIA_ImageWithCircularView, but the corner radius is a seventy-fifth of screen width,
 * about 14 px on a 1080 px screen.
 */
@SuppressLint("AppCompatCustomView")
public class GALREVIA_ImageWithCircularView2 extends ImageView{

	private Path path;
	private float radius;
	private RectF rect;

	public GALREVIA_ImageWithCircularView2(Context context) {
		super(context);
		radius = Util.getScreenWidth()/75;
		init();
	}

	public GALREVIA_ImageWithCircularView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = Util.getScreenWidth()/75;
		init();
	}

	public GALREVIA_ImageWithCircularView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = Util.getScreenWidth()/75;
		init();
		// CENTER_CROP is set only when the three-argument constructor is used; inflation from XML
		// normally goes through the two-argument one.
		setScaleType(ScaleType.CENTER_CROP);
	}

	private void init(){
		path = new Path();
	}

	@Override 
	protected void onDraw(Canvas canvas) {
		// The rectangle is rebuilt from getWidth and getHeight on each draw, and the clip is
		// applied before super.onDraw, so the image is painted only inside the rounded shape.
		rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}

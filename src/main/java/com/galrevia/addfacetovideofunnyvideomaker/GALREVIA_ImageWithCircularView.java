/*
 * Draws an ImageView with rounded corners by clipping the canvas to a rounded rectangle the size
 * of the view before the image is drawn.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GALREVIA_ImageWithCircularView extends ImageView{

	private Path path;
	/**
	 * Corner radius, set to a fiftieth of screen width in each constructor: about 21 px on a 1080
	 * px wide screen.
	 */
	private float radius;
	private RectF rect;

	public GALREVIA_ImageWithCircularView(Context context) {
		super(context);
		radius = Util.getScreenWidth()/50;
		init();
	}

	public GALREVIA_ImageWithCircularView(Context context, AttributeSet attrs) {
		super(context, attrs);
		radius = Util.getScreenWidth()/50;
		init();
	}

	public GALREVIA_ImageWithCircularView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		radius = Util.getScreenWidth()/50;
		init();
		// Only this constructor forces CENTER_CROP; the other two keep the scale type from XML or
		// the default.
		setScaleType(ScaleType.CENTER_CROP);
	}

	private void init(){
		path = new Path();
	}

	@Override 
	protected void onDraw(Canvas canvas) {
		rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
	}
}

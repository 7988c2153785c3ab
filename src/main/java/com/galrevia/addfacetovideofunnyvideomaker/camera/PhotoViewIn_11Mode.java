/*
 * Lets an ImageView's usual measurement run, then replaces the result with a square before layout
 * uses it.
 */
package com.galrevia.addfacetovideofunnyvideomaker.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that measures itself as a square, sized by the smaller of its
 * measured width and height.
 */
public class PhotoViewIn_11Mode extends ImageView {

    public PhotoViewIn_11Mode(final Context context) {
        super(context);
    }

    public PhotoViewIn_11Mode(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewIn_11Mode(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The base measure must run first, because getMeasuredWidth and getMeasuredHeight only
        // hold this pass's values after it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        int size = width;

        // For example, a measured 300 by 200 becomes 200 by 200; equal sides keep the width.
        if (size > height) {
            size = height;
        }

        setMeasuredDimension(size, size);
    }

}

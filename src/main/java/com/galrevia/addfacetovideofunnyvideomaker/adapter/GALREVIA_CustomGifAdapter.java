/*
 * Feeds the gif grid from two lists copied into static fields: videoList holds absolute paths and
 * sets both the count and the thumbnail, and videoList1 holds names at matching indexes. Cell size
 * comes from half the screen width, the inner layout from Helper's stored size, and the play
 * button from the current width. Glide draws each thumbnail from a file Uri, and both the cell and
 * its play button send their position back to the fragment's StartAct.
 */
package com.galrevia.addfacetovideofunnyvideomaker.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galrevia.addfacetovideofunnyvideomaker.GALREVIA_GifFragment;
import com.galrevia.addfacetovideofunnyvideomaker.Helper;
import com.galrevia.addfacetovideofunnyvideomaker.R;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

/**
 * Same grid as the video adapter, but it reports taps to the GIF fragment. It has its own static
 * lists, separate from the other class.
 */
public class GALREVIA_CustomGifAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private final Context mContext;
    public static File f;
    private Cursor cursor;
    /**
     * w and h are the cell's base size, set once in the constructor.
     */
    int w, h, layoutResourceId, itemCount = 0;
    ImageLoader imageLoader;
    GALREVIA_GifFragment fragment;

    /**
     * These static lists are shared by all instances. Each new adapter clears them and refills
     * them from its arguments.
     */
    public static ArrayList<String> videoList = new ArrayList<>();
    public static ArrayList<String> videoList1 = new ArrayList<>();
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};

    public GALREVIA_CustomGifAdapter(GALREVIA_GifFragment context, Context c, ImageLoader imageLoader, ArrayList<String> videoList, ArrayList<String> videoList1) {
        this.mContext = c;
        this.fragment = context;
        inflater = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;
        // The size checks only skip clearing a list that is already empty. The addAll calls below
        // copy the arguments, so later changes to the fragment's lists do not reach the grid until
        // a new adapter is built.
        if (this.videoList.size() != 0) {
            this.videoList.clear();
        }
        if (this.videoList1.size() != 0) {
            this.videoList1.clear();
        }

        this.videoList.addAll(videoList);
        this.videoList1.addAll(videoList1);

        // For example, a 1080px-wide screen gives w 540 and h 990, and a 525 x 975 cell after the
        // 15px trim.
        w = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        h = (w * 2) - 90;

    }

    @Override
    public int getCount() {
        // Only videoList sets the count. videoList1 must be at least as long, or the lookup in
        // getView throws.
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder keeps the three child views so a recycled row skips the lookups.
        GALREVIA_CustomGifAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.galrevia_row_mycreate, parent, false);


            // AbsListView params suit the GridView parent, and the 15px trim leaves a gap between
            // cells.
            convertView.setLayoutParams(new AbsListView.LayoutParams(w - 15, h - 15));


            holder.ivVideoThumb = convertView.findViewById(R.id.ivVideoThumb);
            holder.play_btn = convertView.findViewById(R.id.play_btn);
            holder.row_mainLayout = convertView.findViewById(R.id.row_mainLayout);


            // Uses Helper's stored width and height, which must be set before the first cell is
            // built or the layout gets size 0.
            Helper.setSize(holder.row_mainLayout, 498, 649);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each entry is treated as an absolute file path. The Uri is passed to Glide without a
        // crop, so the image keeps Glide's default scaling.
        Uri path = Uri.parse("file://" + videoList.get(position).toString());
        String name = videoList1.get(position);

        DisplayImageOptions options = new DisplayImageOptions.Builder().
                showImageForEmptyUri(R.color.colorAccent).
                cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(100)
                .displayer(new RoundedBitmapDisplayer(0))
                .build();


        // play button is 123px wide on a 1080px-wide screen, scaled to this screen
        int playWidth = 123;
        // The play button keeps a 123/1080 share of the screen width. Integer division truncates
        // the result.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels * playWidth / 1080, (mContext.getResources().getDisplayMetrics().widthPixels * playWidth / 1080));

        // Centers the button over the cell.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        // Set again on every bind, whether or not the row is recycled.
        holder.play_btn.setLayoutParams(params);

        // Glide loads off the main thread, and when a recycled view is rebound it replaces the
        // earlier request for that ImageView.
        Glide.with(mContext)
                .load(path)
                .into(holder.ivVideoThumb);
        // Rebinding replaces the listeners, so taps on reused views use the position from this
        // bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.StartAct(position);
            }
        });
        holder.play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.StartAct(position);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        ImageView ivVideoThumb, play_btn;
        RelativeLayout row_mainLayout;


    }
}

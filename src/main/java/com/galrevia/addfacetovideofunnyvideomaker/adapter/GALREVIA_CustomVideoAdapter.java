/*
 * Shows local videos as a grid of thumbnails and sends taps back to the owning fragment by
 * position. The constructor empties two static lists, refills them from its arguments, and sets
 * the cell size from half the screen width. Because those lists are static, every instance shares
 * them, so the newest adapter's data replaces what older ones see. getView inflates or reuses a
 * cell, sizes it and its play button, has Glide load a thumbnail from the video path, and sends
 * clicks on the cell and the button to fragment.StartAct(position).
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

import com.galrevia.addfacetovideofunnyvideomaker.GALREVIA_VideoFragment;
import com.galrevia.addfacetovideofunnyvideomaker.Helper;
import com.galrevia.addfacetovideofunnyvideomaker.R;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.ArrayList;

public class GALREVIA_CustomVideoAdapter extends BaseAdapter {

    LayoutInflater inflater;
    private final Context mContext;
    public static File f;
    private Cursor cursor;
    int w, h, layoutResourceId, itemCount = 0;
    ImageLoader imageLoader;
    GALREVIA_VideoFragment fragment;

    /**
     * Shared by all instances: videoList holds file paths, and videoList1 holds the matching entry
     * at the same index, read in getView as a name.
     */
    public static ArrayList<String> videoList = new ArrayList<>();
    public static ArrayList<String> videoList1 = new ArrayList<>();
    public static String[] thumbColumns = {MediaStore.Video.Thumbnails.DATA};
    public static String[] mediaColumns = {MediaStore.Video.Media._ID};

    public GALREVIA_CustomVideoAdapter(GALREVIA_VideoFragment context, Context c, ImageLoader imageLoader, ArrayList<String> videoList, ArrayList<String> videoList1) {
        this.mContext = c;
        this.fragment = context;
        inflater = LayoutInflater.from(mContext);
        this.imageLoader = imageLoader;
        // Clearing before addAll keeps the shared lists holding only this adapter's entries
        // instead of adding to what an earlier instance left there.
        if (this.videoList.size() != 0) {
            this.videoList.clear();
        }
        if (this.videoList1.size() != 0) {
            this.videoList1.clear();
        }

        this.videoList.addAll(videoList);
        this.videoList1.addAll(videoList1);

        // w is half the screen width and h is twice w minus 90 px; on a 1080 px wide screen, w =
        // 540 and h = 990.
        w = mContext.getResources().getDisplayMetrics().widthPixels / 2;
        h = (w * 2) - 90;

    }

    @Override
    public int getCount() {
        // The count comes from videoList alone, so videoList1 needs at least as many entries or
        // getView throws IndexOutOfBoundsException.
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they change whenever the list changes.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GALREVIA_CustomVideoAdapter.ViewHolder holder = null;
        if (convertView == null) {
            holder = new GALREVIA_CustomVideoAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.galrevia_row_mycreate, parent, false);


            // Each new cell is 15 px smaller than w by h each way: 525 by 975 on a 1080 px screen.
            convertView.setLayoutParams(new AbsListView.LayoutParams(w - 15, h - 15));


            holder.ivVideoThumb = convertView.findViewById(R.id.ivVideoThumb);
            holder.play_btn = convertView.findViewById(R.id.play_btn);
            holder.row_mainLayout = convertView.findViewById(R.id.row_mainLayout);


            Helper.setSize(holder.row_mainLayout, 498, 649);

            convertView.setTag(holder);

        } else {
            // A reused cell gets back the holder stored in its tag when it was created, which
            // skips the findViewById lookups.
            holder = (GALREVIA_CustomVideoAdapter.ViewHolder) convertView.getTag();
        }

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
        // The button is square, and integer division rounds its side down: on a 720 px screen, 720
        // * 123 / 1080 = 82 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                mContext.getResources().getDisplayMetrics().widthPixels * playWidth / 1080, (mContext.getResources().getDisplayMetrics().widthPixels * playWidth / 1080));

        // The params are new on every bind, so the centering rule has to be added each time.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        holder.play_btn.setLayoutParams(params);

        Glide.with(mContext)
                .load(path.toString())
                .centerCrop()
                .into(holder.ivVideoThumb);
        // The listeners are set again on every bind so that a reused cell reports its current
        // position and not the one it was first bound to.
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

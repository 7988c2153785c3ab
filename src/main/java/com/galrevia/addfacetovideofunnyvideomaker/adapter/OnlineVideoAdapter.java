/*
 * Lists online videos as thumbnails. Glide loads each model's getStrpath value into its card, and
 * a tap on the thumbnail passes that same value to GALREVIA_MoreVideosActivity.getClick. The
 * context must therefore be that activity. The holder sets the card and image sizes once, when it
 * is created.
 */
package com.galrevia.addfacetovideofunnyvideomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrevia.addfacetovideofunnyvideomaker.GALREVIA_MoreVideosActivity;
import com.galrevia.addfacetovideofunnyvideomaker.Help;
import com.galrevia.addfacetovideofunnyvideomaker.R;
import com.galrevia.addfacetovideofunnyvideomaker.model.Model_online;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class OnlineVideoAdapter extends RecyclerView.Adapter<OnlineVideoAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes appear only after it notifies the adapter.
     */
    ArrayList<Model_online> myList = new ArrayList<>();
    Context mContext;

    public OnlineVideoAdapter(ArrayList<Model_online> myList, Context mContext) {
        this.myList = myList;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, so that context's theme
        // applies.
        View v = LayoutInflater.from(mContext).inflate(R.layout.all_video_adapter_layout, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {

        Glide.with(mContext)
                .load(myList.get(position).getStrpath())
                .into(holder.thumbImage);

        // Only the thumbnail is clickable, not the whole card, and the position is the one
        // captured at bind time.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((GALREVIA_MoreVideosActivity)mContext).getClick(myList.get(position).getStrpath());
            }
        });
    }

    @Override
    public int getItemCount() {
        return myList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout img_rLayout_online;
        ImageView thumbImage;

        /**
         * Uses the same sizes and top margin as the theme cards, so both grids look alike.
         */
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            img_rLayout_online = itemView.findViewById(R.id.img_rLayout_online);
            Help.setSize(img_rLayout_online, 498, 649,false);
            Help.setMargin(img_rLayout_online, 0, 20, 0, 0,false);
            thumbImage = itemView.findViewById(R.id.thumbImage);
            Help.setSize(thumbImage, 476, 629,false);


        }
    }
}

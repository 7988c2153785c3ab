/*
 * Shows theme thumbnails from the app's assets in a RecyclerView. Each name in the array is opened
 * under theme_thumb/, decoded to a bitmap and shown on its card. A tap passes the card's position
 * to the hosting GALREVIA_SelectTheme through callIntent. The holder sets the card and image sizes
 * once, when it is created.
 */
package com.galrevia.addfacetovideofunnyvideomaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galrevia.addfacetovideofunnyvideomaker.GALREVIA_SelectTheme;
import com.galrevia.addfacetovideofunnyvideomaker.Help;
import com.galrevia.addfacetovideofunnyvideomaker.R;

import java.io.IOException;
import java.io.InputStream;

public class GALREVIA_ThemeAdapter extends RecyclerView.Adapter<GALREVIA_ThemeAdapter.ViewHolder> {

    String[] alImage;
    Context context;
    /**
     * These fields are shared across binds and only hold whatever was decoded last; nothing reads
     * them outside onBindViewHolder.
     */
    Bitmap bitmap = null;
    InputStream is;

    public GALREVIA_ThemeAdapter(Context context, String[] alImage) {
        this.context = context;
        this.alImage = alImage;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.galrevia_card_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // If opening or reading the asset throws IOException, only the stack trace is printed and
        // the image keeps its old content, so a reused card can go on showing an earlier theme.
        try {
            is = context.getAssets().open("theme_thumb/" + alImage[position]);
            // decodeStream returns null for data it cannot decode, and setting a null bitmap
            // clears the image.
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            holder.img.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The context must be a GALREVIA_SelectTheme, or the cast throws on tap.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((GALREVIA_SelectTheme) context).callIntent(position);


            }
        });

    }


    @Override
    public int getItemCount() {
        // There is one card per array entry.
        return alImage.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout img_rLayout;
        public ImageView img;

        /**
         * These sizes are applied once per holder, not on each bind, because the layout of a
         * reused view stays as set.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            img_rLayout = itemView.findViewById(R.id.img_rLayout);
            img = itemView.findViewById(R.id.imgwater);
            Help.setSize(img_rLayout, 498, 649,false);
            Help.setMargin(img_rLayout, 0, 20, 0, 0,false);
            Help.setSize(img, 476, 629,false);


        }
    }


}

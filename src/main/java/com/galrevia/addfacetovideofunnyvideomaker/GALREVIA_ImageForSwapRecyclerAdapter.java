/*
 * Shows a grid of image files, each with a checkbox, and keeps the checked files' absolute paths
 * in the static mSelection list. The file list and the selection are both static, so every adapter
 * instance and any other code reading them share one copy, and constructing a new adapter replaces
 * details for all of them. Row taps go to the activity through Adapterclick, and long presses go
 * to the OnItemLongClickListener. Binding sets each checkbox from mSelection, and the checkbox
 * listener set in ViewHolder writes changes back to it.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class GALREVIA_ImageForSwapRecyclerAdapter extends RecyclerView.Adapter<GALREVIA_ImageForSwapRecyclerAdapter.ViewHolder> {

    /**
     * Absolute paths of checked files. The checkbox listener adds no duplicates, and because the
     * list is static it outlives the adapter.
     */
    public static ArrayList<String> mSelection = new ArrayList<>();
    /**
     * Static although assigned per instance in the constructor, so every holder reads the list of
     * the most recently constructed adapter.
     */
    public static ArrayList<File> details;
    Adapterclick adapterclick;
    Context context;
    GALREVIA_ImageForSwapListActivity selectionActivity;
    OnItemLongClickListener onItemLongClickListener;

    public GALREVIA_ImageForSwapRecyclerAdapter(Context context, GALREVIA_ImageForSwapListActivity selectionActivity, ArrayList<File> details, OnItemLongClickListener onItemLongClickListener) {
        this.selectionActivity = selectionActivity;
        this.context = context;
        this.details = details;
        this.onItemLongClickListener = onItemLongClickListener;
        try {
            // The activity must implement Adapterclick; if it does not, the cast fails and a
            // ClassCastException with its own message is thrown, so construction fails.
            adapterclick = (Adapterclick) selectionActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activty must implement adaptercallback");
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_for_swap_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Glide is bound to the activity, so loads follow its lifecycle; the File at this position
        // is loaded into the rounded image view.
        Glide.with(selectionActivity)
                .load(details.get(position))
                .into(holder.imageView);
        // A reused row shows its own file's selection, not the one it last held.
        holder.checkBox.setChecked(mSelection.contains(details.get(position).getAbsolutePath()));

    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    public interface Adapterclick {

        public void recyclerviewclick(int position);

    }

    public interface OnItemLongClickListener {
        public void onItemLongClickListener(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public GALREVIA_ImageWithCircularView2 imageView;
        public CheckBox checkBox;
        RelativeLayout rl, rl2;
        ImageView image_border;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
            image_border = itemView.findViewById(R.id.image_border);
            rl = itemView.findViewById(R.id.rl);
            rl2 = itemView.findViewById(R.id.rl2);
            checkBox = itemView.findViewById(R.id.item_checkbox);
            // The row, its border and the image are sized here once per holder, not on every bind,
            // with the number pairs passed to Helper.setHeightWidthAsWidth.
            Helper.setHeightWidthAsWidth(selectionActivity, rl2, 493, 494);
            Helper.setHeightWidthAsWidth(selectionActivity, image_border, 493, 494);
            Helper.setHeightWidthAsWidth(selectionActivity, imageView, 469, 471);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The path is looked up through the holder's current adapter position, not
                        // the bound position, so it follows the item if rows shift.
                        // Binding a selected file checks its box too, so a listed path is not added again.
                        if (!mSelection.contains(details.get(getAdapterPosition()).getAbsolutePath())) {
                            mSelection.add(details.get(getAdapterPosition()).getAbsolutePath());
                        }
                    } else if (mSelection.contains(details.get(getAdapterPosition()).getAbsolutePath())) {
                        for (int i = 0; i < mSelection.size(); i++) {
                            if (mSelection.get(i).equals(details.get(getAdapterPosition()).getAbsolutePath())) {
                                mSelection.remove(i);
                            }
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, because
                    // the holder is reused for other rows.
                    adapterclick.recyclerviewclick(getAdapterPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemLongClickListener.onItemLongClickListener(getAdapterPosition());
                    // Consumed, so the release does not also fire the click handler above.
                    return true;
                }
            });

        }

    }

}

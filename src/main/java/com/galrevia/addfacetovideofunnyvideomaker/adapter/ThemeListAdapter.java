/*
 * Binds each BaseModel of the caller's list to a row and forwards taps through ThemeDownloadClick.
 * The list reference is kept rather than copied, so when a caller updates a model's download
 * fields and notifies the adapter, the row is redrawn with its new state.
 */
package com.galrevia.addfacetovideofunnyvideomaker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galrevia.addfacetovideofunnyvideomaker.R;
import com.galrevia.addfacetovideofunnyvideomaker.model.BaseModel;

import java.util.ArrayList;

/**
 * Online themes: thumbnail, title and download state. A tap hands the theme and its position to
 * the listener, which plays or downloads it.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ViewHolder> {
    Context context;
    ArrayList<BaseModel> list;
    ThemeDownloadClick listener;

    public interface ThemeDownloadClick {
        /**
         * playPosition is the adapter position at tap time, which the caller can use to notify
         * that row.
         */
        void ThemeDownloadClick(BaseModel model, int playPosition);
    }

    public ThemeListAdapter(Context context, ArrayList<BaseModel> list, ThemeDownloadClick listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.theme_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        BaseModel model = list.get(position);
        Glide.with(context).load(model.getOnline_thumbUrl()).into(holder.thumb);
        holder.title.setText(model.getFile_title());
        // The bar shows only while downloading, but its progress is set in every case so a
        // recycled row never keeps an old value.
        holder.progress.setVisibility(model.isThemeDownloading ? View.VISIBLE : View.GONE);
        holder.progress.setProgress(model.theme_downloadingProgress);
        // Downloaded takes precedence over downloading, so a model with both flags set reads Play.
        // For example, a download at 42 shows "42%".
        holder.state.setText(model.isThemeDownloaded ? "Play" : model.isThemeDownloading ? model.theme_downloadingProgress + "%" : "Download");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so inserts or
                // removals after binding still map the tap to the right model. NO_POSITION means
                // the row is being removed.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    listener.ThemeDownloadClick(list.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title, state;
        ProgressBar progress;

        ViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.theme_thumb);
            title = itemView.findViewById(R.id.theme_title);
            state = itemView.findViewById(R.id.theme_state);
            progress = itemView.findViewById(R.id.theme_progress);
        }
    }
}

/*
 * Each onResume reloads the list. loadCursordata shows a progress dialog that cannot be cancelled,
 * scans <external>/<app_name>/<gif> on a background thread through getGif, then sorts the two
 * lists and sets a new adapter. arrFiles holds full paths and arrFiles1 holds the names at the
 * same indexes; the adapter reads both, and StartAct reads arrFiles when a cell is tapped. Both
 * lists are cleared at the start of each scan, so each load replaces the entries rather than
 * adding to them.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galrevia.addfacetovideofunnyvideomaker.adapter.GALREVIA_CustomGifAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the app's saved gif files in a grid, newest first, and opens the chosen one in
 * GALREVIA_PlayGif. The GIF twin of GALREVIA_VideoFragment.
 */
public class GALREVIA_GifFragment extends Fragment {
    /**
     * Full paths. They stay in step with arrFiles1 after sorting because every entry shares the
     * same folder prefix, so the same reverse order pairs each path with its name.
     */
    ArrayList<String> arrFiles = new ArrayList<String>();
    ArrayList<String> arrFiles1 = new ArrayList<String>();
    GridView gridView;
    Context context;
    ProgressDialog pd;
    ImageLoader imgLoader;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.galrevia_video_fragment, container, false);
        gridView = view.findViewById(R.id.lvImageList);
        context = getActivity();
        imgLoader = ImageLoader.getInstance();
        // The shared loader is set to cache in memory and on disc, and to clear a view before
        // loading into it.
        imgLoader.init(new ImageLoaderConfiguration.Builder(getActivity()).defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).resetViewBeforeLoading(true).build()).build());
        return view;
    }

    /**
     * position indexes arrFiles in the same sorted order that the adapter copied, so the tapped
     * cell and the opened file match.
     */
    public void StartAct(int position) {
        Intent intent = new Intent(getActivity(), GALREVIA_PlayGif.class);
        intent.putExtra("path", new File(arrFiles.get(position)).getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Runs on the background thread of loadCursordata; every gif file is listed.
     */
    void getGif() {
        arrFiles.clear();
        arrFiles1.clear();
        File[] mFileList = new File(Environment.getExternalStorageDirectory(),
                getString(R.string.app_name) + "/" + getString(R.string.gif)).listFiles();
        if (mFileList != null) {
            for (File f : mFileList) {
                // Only the suffix is checked, so a name ending in gif without a dot also passes.
                if (f.getName().endsWith("gif")) {
                    arrFiles.add(f.getAbsolutePath());
                    arrFiles1.add(f.getName());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task runs on every resume, so returning from the player picks up gifs that were
        // added or deleted.
        new loadCursordata().execute();
    }

    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            getGif();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The dialog cannot be cancelled, so this dismissal is its only way out. It happens
            // before the sort and the adapter are set.
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Names carry the save time, so this puts the newest first in both lists.
            Collections.sort(arrFiles, Collections.<String>reverseOrder());
            Collections.sort(arrFiles1, Collections.<String>reverseOrder());
            gridView.setAdapter(new GALREVIA_CustomGifAdapter(GALREVIA_GifFragment.this, context, imgLoader, arrFiles, arrFiles1));
        }
    }
}

/*
 * Lists the app's saved videos in a grid and opens a tapped one in the player. Each time the
 * fragment resumes, the loadCursordata task scans the app's video folder off the UI thread. It
 * fills the two static lists at matching indexes, one with full paths and one with file names. It
 * then reverses both lists on the UI thread and binds them, together with the shared ImageLoader,
 * to the grid through GALREVIA_CustomVideoAdapter. StartAct reads arrFiles by position, so it
 * relies on the list as last bound.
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

import com.galrevia.addfacetovideofunnyvideomaker.adapter.GALREVIA_CustomVideoAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Lists the app's saved mp4 files in a grid and opens the chosen one in GALREVIA_Video_Player.
 */
public class GALREVIA_VideoFragment extends Fragment {
    /**
     * Full paths for the grid; arrFiles1 holds the file name at the same index. Both are static,
     * so every instance shares them, and getVideo clears them at the start of each scan.
     */
    public static ArrayList<String> arrFiles = new ArrayList<String>();
    public static ArrayList<String> arrFiles1 = new ArrayList<String>();
    GridView gridView;
    Context context;
    ProgressDialog pd;
    ImageLoader imgLoader;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.galrevia_video_fragment, container, false);
        gridView = view.findViewById(R.id.lvImageList);
        // Kept in a field because getVideo reads string resources through it while running on the
        // background thread.
        context=getActivity();
        initImageLoader();
        // Created here so the dismiss check in onResume has a dialog to test; onPreExecute
        // replaces it on each scan.
        pd = new ProgressDialog(getActivity());
        return view;
    }

    /**
     * Position counts in displayed order, which is reversed, so position 0 is the last entry of
     * the sorted scan. Opens the player with fromEdit set to false.
     */
    public void StartAct(int position) {
        String path = arrFiles.get(position).toString();
        File new_url = new File(path);
        Intent intent = new Intent(getActivity(), GALREVIA_Video_Player.class);
        intent.putExtra("fromEdit", false);
        intent.putExtra("path", new_url.getAbsolutePath());
        startActivity(intent);
    }
    /**
     * Runs inside doInBackground. If the folder is missing or listFiles returns null, both lists
     * stay empty.
     */
    public void getVideo() {
        arrFiles.clear();
        arrFiles1.clear();
        File mApplicationDirectory = new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.app_name)+"/"+context.getString(R.string.video));

        if (mApplicationDirectory.exists()) {
            File[] mFileList = mApplicationDirectory.listFiles();
            if (mFileList != null) {
                // Names carry the save time: sorted oldest first, so the reverse below puts the newest first.
                Arrays.sort(mFileList);
                for (File f : mFileList) {
                    long fileSizeInBytes = f.length();
                    // Integer division truncates, so the check below needs at least 11264 bytes:
                    // 11263 / 1024 = 10, which is not above 10, while 11264 / 1024 = 11 passes.
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    // Only mp4 files larger than 10 KB are listed
                    if (f.getName().endsWith("mp4")) {
                        if (fileSizeInKB > 10) {
                            arrFiles.add(f.getAbsolutePath());
                            arrFiles1.add(f.getName());
                        }
                    }
                }
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        // Rescans on every resume, so returning from the player after a delete refreshes the grid.
        new loadCursordata().execute();
    }
    private void initImageLoader() {
        imgLoader = ImageLoader.getInstance();
        // resetViewBeforeLoading clears a recycled grid cell before its new thumbnail loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .resetViewBeforeLoading(true).build();
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(options).build();
        imgLoader.init(configuration);
    }
    class loadCursordata extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            // A fresh dialog per run, shown on the UI thread before the scan starts.
            pd = new ProgressDialog(getActivity());
            pd.setMessage("Loading...");
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(true);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The returned Boolean is always true; the lists are the real output.
            getVideo();
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // Both lists are reversed together, so each path still lines up with its name, and the
            // ascending sort becomes descending.
            Collections.reverse(arrFiles);
            Collections.reverse(arrFiles1);
            // Set also when no file qualifies, so a deleted last video leaves the grid.
            GALREVIA_CustomVideoAdapter adapter = new GALREVIA_CustomVideoAdapter(GALREVIA_VideoFragment.this, context, imgLoader, arrFiles, arrFiles1);
            gridView.setAdapter(adapter);
        }
    }
}

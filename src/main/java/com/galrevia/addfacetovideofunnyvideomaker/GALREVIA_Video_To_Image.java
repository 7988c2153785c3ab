/*
 * Clears old frames, runs FFmpeg in the background to write the new ones, and when FFmpeg finishes
 * calls the activity's getFromSdcard, whatever the return code.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

/**
 * Extracts the frames of the video into <app folder>/myFolder as temp00001.jpg, temp00002.jpg, ...
 * at the activity's frame rate and even dimensions (FaceDetector needs an even width), then starts
 * the masking chain.
 */
public class GALREVIA_Video_To_Image extends AsyncTask<Void, Void, Integer> {
    Context mContext;
    String videoPath;
    File folder;

    public GALREVIA_Video_To_Image(Context context, String videoPath) {
        this.mContext = context;
        this.videoPath = videoPath;
        // The same <external>/<app_name>/<myFolder> path that GALREVIA_CreateVideo reads its
        // frames from.
        folder = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_name), context.getString(R.string.myFolder));
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        folder.mkdirs();
        // Frames of an earlier, unfinished run are removed so they do not join this one.
        File[] old = folder.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            if (old[i].getName().contains("temp")) {
                old[i].delete();
            }
        }
        // The cast requires mContext to be a GALREVIA_Create_Video_Activity. rate is the number of
        // frames kept per second; for example, 10 for a 3 s clip gives about 30 frames.
        int rate = ((GALREVIA_Create_Video_Activity) mContext).frameRate;
        // -q:v 2 asks for high JPEG quality. %05d numbers the frames from 00001, the pattern the
        // encoder reads back.
        return FFmpeg.execute(new String[]{"-y", "-i", videoPath, "-vf", "fps=" + rate + ",scale=trunc(iw/2)*2:trunc(ih/2)*2",
                "-q:v", "2", new File(folder, "temp%05d.jpg").getAbsolutePath()});
    }

    @Override
    protected void onPostExecute(Integer rc) {
        Log.e("Video_To_Image", "End " + rc);
        ((GALREVIA_Create_Video_Activity) mContext).getFromSdcard();
    }
}

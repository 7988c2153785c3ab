/*
 * Runs FFmpeg off the main thread to encode the numbered frames into one video, then passes the
 * video's path back to the activity on the main thread.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

/**
 * Builds an H.264 mp4 from the masked frames in myFolder at the given frame rate and hands it to
 * the activity's AddAudio. The file lies beside myFolder, so it outlives the folder's deletion
 * and GALREVIA_Utils.last_path keeps pointing at it.
 */
public class GALREVIA_CreateVideo extends AsyncTask<Void, Void, Integer> {
    GALREVIA_Create_Video_Activity activity;
    String frameRate;
    String output;

    public GALREVIA_CreateVideo(GALREVIA_Create_Video_Activity activity, String frameRate) {
        this.activity = activity;
        this.frameRate = frameRate;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // This is <external storage>/<app_name>; the frames sit one level down in myFolder.
        String folder = Environment.getExternalStorageDirectory() + File.separator + activity.getString(R.string.app_name);
        output = folder + File.separator + "created_video.mp4";
        // Removes the video from an earlier run before encoding starts.
        new File(output).delete();
        // The scale filter rounds each dimension down to an even number, which yuv420p needs; for
        // example, 721x1281 becomes 720x1280. -framerate sets the pace at which the input frames
        // are read and -r sets the output rate, and both come from frameRate. The return code is
        // FFmpeg's.
        return FFmpeg.execute(new String[]{"-y", "-framerate", frameRate, "-i", folder + File.separator + activity.getString(R.string.myFolder) + File.separator + "temp%05d.jpg",
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-preset", "ultrafast", "-r", frameRate, output});
    }

    @Override
    protected void onPostExecute(Integer rc) {
        Log.e("CreateVideo", "End " + rc);
        // AddAudio is called for every rc; rc only goes to the log.
        activity.AddAudio(output);
    }
}

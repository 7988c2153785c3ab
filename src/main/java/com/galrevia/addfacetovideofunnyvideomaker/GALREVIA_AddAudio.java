package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

/**
 * Runs FFmpeg off the main thread. In video mode it adds audio to the video; otherwise it converts
 * the input to a GIF. The result path goes to GALREVIA_Create_Video_Activity.
 */
public class GALREVIA_AddAudio extends AsyncTask<Void, Void, Boolean> {

    Context mContext;

    String inputFile = "";
    String audioStart = "";
    String audioPathName = "";
    String videoEnd = "";
    String outputPath = "";
    String folder_path;

    public GALREVIA_AddAudio(Context context, String inputFile, String audioStart, String audioPathName, String videoEnd, String outputPath) {
        this.mContext = context;
        this.inputFile = inputFile;
        this.audioStart = audioStart;
        this.audioPathName = audioPathName;
        this.videoEnd = videoEnd;
        this.outputPath = outputPath;
        this.folder_path = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name);
    }

    public static void destroyProcess(Process mProcess) {
        if (mProcess != null) {
            mProcess.destroy();
        }
    }

    /**
     * A null process counts as finished. exitValue throws IllegalThreadStateException while the
     * process is still running.
     */
    public static boolean isProcessCompleted(Process mProcess) {
        if (mProcess == null) {
            return true;
        }
        try {
            mProcess.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        Log.e("GALREVIA_AddAudio", "Start");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {


        if (!GALREVIA_Utils.isVideo) {
            // This replaces every "mp4" in the path, not just the extension: "/mp4/a.mp4" becomes
            // "/gif/a.gif".
            outputPath = outputPath.replace("mp4", "gif");
        }

        File file = new File(outputPath);

        // Any existing file at the output path is removed before FFmpeg writes there.
        if (file.exists()) {
            file.delete();
        }

        String[] command = null;

        try {
            if (GALREVIA_Utils.isVideo) {
                // The video stream is copied unchanged and the audio is re-encoded to AAC. -ss
                // comes before the audio input, so it skips audioStart seconds of the audio, and
                // -t caps the output at videoEnd seconds.
                command = new String[]{"-i", inputFile, "-ss", "" + audioStart, "-i", audioPathName, "-c:v", "copy", "-c:a", "aac", "-strict", "experimental", "-t", "" + videoEnd, "-preset", "ultrafast", outputPath};
            } else {
                // FFmpeg picks the GIF output format from the .gif extension.
                command = new String[]{"-i", inputFile, outputPath};
            }


            // execute returns once FFmpeg has ended; the result is true only for exit code 0.
            int rc = FFmpeg.execute(command);
            return rc == 0;
        } finally {
            destroyProcess(null);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Deletes the temporary myFolder before handing the path over. mContext must be a
        // GALREVIA_Create_Video_Activity, or this cast throws.
        GALREVIA_FirstActivity.deleteRecursive(new File(folder_path + "/myFolder"));
        ((GALREVIA_Create_Video_Activity) mContext).Complete(outputPath);
        Log.e("GALREVIA_AddAudio", "End");
        super.onPostExecute(result);
    }

    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

    /**
     * Builds the path of "ffmpeg" inside the app's files directory.
     */
    public String getFFmpeg(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(getFilesDirectory(context).getAbsolutePath());
        sb.append(File.separator);
        sb.append("ffmpeg");
        return sb.toString();
    }


}

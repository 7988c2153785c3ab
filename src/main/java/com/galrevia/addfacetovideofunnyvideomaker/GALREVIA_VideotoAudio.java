/*
 * Extracts the audio track of a video into sound.mp3 inside the app's myFolder using
 * mobile-ffmpeg. doInBackground makes sure the folders exist and stores the output path in
 * GALREVIA_Utils.song_path before ffmpeg runs. It then removes any earlier sound.mp3 and runs
 * FFmpeg.execute synchronously on the background thread. The Boolean result is true only for
 * return code 0. The static helpers stop or test an external Process.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

/**
 * Extracts the audio of videoPath into <app folder>/myFolder/sound.mp3 with mobile-ffmpeg. The result
 * is true only when ffmpeg exits with code 0.
 */
public class GALREVIA_VideotoAudio extends AsyncTask<Void, Void, Boolean> {

    String videoPath;
    Context mContext;
    String outputpath;
    File filePath;
    String folder_path;

    public GALREVIA_VideotoAudio(Context context, String video) {
        this.mContext = context;
        this.videoPath = video;
        folder_path = Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.app_name);
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running; a null
     * process counts as completed.
     */
    public static boolean isProcessCompleted(Process process) {
        if (process == null) return true;
        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        Log.e("Audio", "Start");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        filePath =new File(folder_path);
        if (!filePath.exists()) {
            // mkdir creates only the last level; the mkdirs call below also creates any missing
            // parents.
            filePath.mkdir();
        }
        // myFolder, where the sound is written, may not exist yet on a fresh device.
        new File(filePath, "myFolder").mkdirs();
        outputpath = filePath+File.separator+"myFolder/sound.mp3";
        // Set before ffmpeg runs, so this path is published even when extraction fails.
        GALREVIA_Utils.song_path = outputpath;
        File file = new File(GALREVIA_Utils.song_path);
        // Removes the output of any earlier extraction before writing the new one.
        if (file.exists()) {
            file.delete();
        }
        getFFmpeg(mContext);
        // "-map a" keeps only the audio streams and "-q:a 0" asks for the highest variable audio
        // quality. The call blocks until ffmpeg exits.
        int rc = FFmpeg.execute(new String[]{"-i", videoPath, "-q:a", "0", "-map", "a", "-preset", "ultrafast", outputpath});
        if (rc != 0) {
            return false;
        }
        return true;

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        Log.e("Audio", "End");
        super.onPostExecute(aBoolean);
    }

    public String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }

    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

}

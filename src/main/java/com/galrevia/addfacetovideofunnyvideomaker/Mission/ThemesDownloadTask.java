/*
 * Downloads a theme's audio, video and text files with OkHttp into a fresh offline folder and
 * reports percentage progress to an OnDownloadListener. onPreExecute takes a partial wake lock and
 * reports a count of 0. doInBackground clears the base folder, then calls downloadTask three times
 * in a fixed order and stops at the first failure. Progress is shared across the files through
 * baseModel.sizedone and baseModel.size, so the percentage covers the whole set rather than each
 * file. onPostExecute releases the lock, then either reports completion or deletes the folder and
 * reports an error, and dismisses the dialog.
 */
package com.galrevia.addfacetovideofunnyvideomaker.Mission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrevia.addfacetovideofunnyvideomaker.Helper;
import com.galrevia.addfacetovideofunnyvideomaker.R;
import com.galrevia.addfacetovideofunnyvideomaker.model.BaseModel;
import com.galrevia.addfacetovideofunnyvideomaker.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Takes no input, publishes Long percentages and returns whether all three downloads succeeded.
 */
public class ThemesDownloadTask extends AsyncTask<Void, Long, Boolean> {
    private PowerManager.WakeLock mWakeLock;
    private Context context;
    OnDownloadListener onDownloadListener;
    /**
     * Only the value 2 makes onProgressUpdate forward percentages to the listener's
     * onProgressUpdate.
     */
    private int type = 1;
    private ProgressBar progressSeekbar;
    private TextView pd_tv1;
    private final BaseModel baseModel;
    private Dialog dailog;

    public ThemesDownloadTask(Context activity, BaseModel baseModel, int t, OnDownloadListener trackTask, Dialog dailog) {
        context = activity;
        this.onDownloadListener = trackTask;
        this.type = t;
        this.baseModel = baseModel;
        this.dailog = dailog;

    }

    long countTotal = 0;
    /**
     * Expected byte total of all three files, parsed from the model's size string; it is the
     * divisor for every percentage.
     */
    private double file_size = 0;

    @Override
    protected Boolean doInBackground(Void... params) {
        Utility.getHideOutputPath(context);
        Utility.getTemp_AudioPath(context);

        // An existing folder is deleted with its contents and created again, so no file from an
        // earlier download remains; mkdir creates only the last level, so the parent path must
        // already exist.
        if (!new File(baseModel.getOffline_baseFolder()).exists()) {
            new File(baseModel.getOffline_baseFolder()).mkdir();
        } else {
//                Delete old Model
            Utility.deleteRecursive(new File(baseModel.getOffline_baseFolder()));
            new File(baseModel.getOffline_baseFolder()).mkdir();
        }


        countTotal = 0;
        // Seeding sizedone at 0 and size at the total lets each downloadTask continue the count
        // where the previous file stopped; with a size of 2000000 and a 500000-byte audio file,
        // the video's first update reads 25.
        file_size = Double.parseDouble(baseModel.getFile_size());
        baseModel.sizedone = 0;
        baseModel.size = file_size;
        // Only the audio and video calls pass beforeEffect false, so the text file downloads
        // without publishing progress.
        if (!downloadTask(baseModel, baseModel.getOnline_audioUrl(), baseModel.getOffline_audioPath(), false))
            return false;
        if (!downloadTask(baseModel, baseModel.getOnline_videoUrl(), baseModel.getOffline_videoPath(), false))
            return false;
        if (!downloadTask(baseModel, baseModel.getOnline_textUrl(), baseModel.getOffline_textPath(), true))
            return false;

        return true;
    }

    /**
     * Streams one URL to offline_path, adding each chunk to a local total seeded from
     * baseModel.sizedone. Returns true only when the whole file is written, and false on another
     * status, a cancel or an IOException.
     */
    private boolean downloadTask(BaseModel baseModel, String online_url, String offline_path, boolean beforeEffect) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(online_url).get().build();

        Call call = client.newCall(request);
        try {
            Response response = call.execute();
            // Only 200 and 201 count as success; any other status closes the response and fails
            // the whole task.
            if (response.code() == 200 || response.code() == 201) {
                InputStream inputStream = null;
                OutputStream output = null;
                try {
                    inputStream = response.body().byteStream();
                    int bytesRead = -1;
                    byte[] buffer = new byte[4096];
                    long sizedone = baseModel.sizedone;
                    double size = baseModel.size;
                    output = new FileOutputStream(new File(offline_path));
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        // The percentage is published before the chunk is counted, so it lags one
                        // chunk behind; 100 * 500000 / 2000000.0 gives 25.0, which is cast to 25.
                        if (!beforeEffect)
                            publishProgress((long) (100L * sizedone / size));
                        // Cancellation is checked before and after each write, so a cancel stops
                        // the loop within one 4096-byte chunk.
                        if (isCancelled()) {
                            inputStream.close();
                            Log.d("cancel", "Stask Ends");
                            return false;
                        }
                        output.write(buffer, 0, bytesRead);
                        sizedone = sizedone + bytesRead;
                        if (isCancelled())
                            return false;
                    }
                    // Written back only after a complete file, so a failed file never advances the
                    // shared count.
                    baseModel.sizedone = sizedone;
                    output.flush();
                    output.close();

                    return true;
                } catch (IOException ignored) {
                    Log.d("cancel", " " + ignored.toString());
                    onDownloadListener.onDownloadError("" + ignored.toString());
                    dailog.dismiss();
                    return false;
                } finally {
                    if (output != null) {
                        output.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } else {
                response.close();
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Called for each published percentage; onDownloadCount receives every value as an int.
     */
    @Override
    public void onProgressUpdate(Long... value) {
        if (type == 2) {

            onDownloadListener.onProgressUpdate(value[0]);
        }
        onDownloadListener.onDownloadCount(value[0].intValue());
        super.onProgressUpdate(value);
    }


    /**
     * Runs after a cancel instead of onPostExecute. It releases the wake lock from onPreExecute
     * and hides the dialog if it is still showing, but makes no listener call.
     */
    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        mWakeLock.release();
        if (dailog != null)
            if (dailog.isShowing())
                dailog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A partial wake lock keeps the CPU running with the screen off; onPostExecute, or
        // onCancelled after a cancel, releases it.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();
        onDownloadListener.onDownloadCount(0);
    }

    /**
     * Builds and shows a non-cancelable progress dialog that starts at 0% of 100% and sizes its
     * views through Helper. The dialog it creates replaces the one passed to the constructor.
     */
    private void createPOP() {
        dailog = new Dialog(context);

        LinearLayout lay_pop = (LinearLayout) dailog.findViewById(R.id.lay_pop);
        LinearLayout layTop = (LinearLayout) dailog.findViewById(R.id.layTop);
        RelativeLayout lay = (RelativeLayout) dailog.findViewById(R.id.lay);

        TextView tv2 = (TextView) dailog.findViewById(R.id.tv2);
        pd_tv1 = (TextView) dailog.findViewById(R.id.tv1);
        progressSeekbar = (ProgressBar) dailog.findViewById(R.id.progressBar);
        pd_tv1.setText("0%");
        tv2.setText("100%");
        progressSeekbar.setProgress(0);

        Helper.getheightandwidth(context);
        Helper.setSize(lay_pop, 720, 330, true);
        Helper.setSize(layTop, 643, 102, true);

        Helper.setWidth(context, lay, 552);
        Helper.setSize(progressSeekbar, 552, 11, true);
        Helper.setPadding(progressSeekbar, 0, 0, 0, 0);
        dailog.setCancelable(false);
        dailog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }
        });
        dailog.show();
    }


    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    /**
     * On failure the whole base folder is deleted, so no partial theme remains. The dialog is
     * dismissed on both outcomes, so the constructor must receive a non-null dialog.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        mWakeLock.release();
        if (result) {
            onDownloadListener.onDownload_Complete("Done");
        } else {
            Utility.deleteRecursive(new File(baseModel.getOffline_baseFolder()));
            onDownloadListener.onDownloadError("Something When Wrong, Please Retry Again ");
        }
        dailog.dismiss();

    }


    /**
     * Callbacks from the task. onDownloadCount gets every percentage, onProgressUpdate gets them
     * only when type is 2, and onDownload_Complete receives the string Done.
     */
    public interface OnDownloadListener {
        void onDownload_Complete(String output_Trim_Path);

        void onProgressUpdate(Long value);

        void onDownloadCount(Integer value);

        void onDownloadError(String error);
    }
}

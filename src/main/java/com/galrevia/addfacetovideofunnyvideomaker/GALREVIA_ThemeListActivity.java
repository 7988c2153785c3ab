/*
 * Fetches the remote theme list and lets the user open or download a theme. onCreate sizes the
 * views, loads the banner and calls Init. Init shows the loading panel and gets a Firebase
 * instance-id token. With that token, LoadVideoTask posts a form to Utility.base_url_theme and
 * parses data.posts into BaseModel entries in the static bundle list. A tap on a row comes back
 * through ThemeDownloadClick. If the theme's files are stored, that tap opens
 * GALREVIA_CelebsVideoPreviewActivity; if not, it starts a ThemesDownloadTask whose callbacks
 * update that row's model flags and refresh the row in the adapter.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galrevia.addfacetovideofunnyvideomaker.Mission.ThemesDownloadTask;
import com.galrevia.addfacetovideofunnyvideomaker.adapter.ThemeListAdapter;
import com.galrevia.addfacetovideofunnyvideomaker.model.BaseModel;
import com.galrevia.addfacetovideofunnyvideomaker.utils.Utility;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ThemeListAdapter calls ThemeDownloadClick on this activity with the tapped model and its
 * position, and that position is used as an index into bundle.
 */
public class GALREVIA_ThemeListActivity extends AppCompatActivity implements ThemeListAdapter.ThemeDownloadClick {

    Context context = this;
    ImageView theme_btnBack;
    RecyclerView demoVideo_recyclerView;
    /**
     * Replaced by a fresh list at the start of every onPostExecute. Adapter positions index into
     * it, so the adapter and this list must describe the same entries.
     */
    public static ArrayList<BaseModel> bundle = new ArrayList<>();
    private ThemesDownloadTask downloadTask;
    private Dialog dailog;
    /**
     * Holds the elapsedRealtime of the last accepted tap, which ThemeDownloadClick uses to drop
     * taps that come too quickly.
     */
    long mLastClickTime;

    ImageView theme_img1,theme_img11,theme_img12;
    RelativeLayout theme_lay_Pg,theme_lay_Retry;
    /**
     * Sent as the password form field on every list request; nothing in this class reassigns it.
     */
    private String pass="";


    RelativeLayout rr_top;

    FrameLayout adContainerView;
    public AdView adView1;
    public AdSize adSize;

    /**
     * Must run after setContentView, because it looks up ad_view_container in the inflated layout.
     */
    private void loadAdaptiveBanner() {
        // Step 1 - Create an AdView and set the ad unit ID on it.
        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_theme_list_activity));

        adContainerView.addView(adView1);

        // Step 4 - Set the adaptive ad size on the ad view.

        adSize = getAdSize();
        adView1.setAdSize(adSize);

        // Step 5 - Start loading the ad in the background.
        adView1.loadAd(ConsentSDK.getAdRequest(this));




    }

    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units for the adaptive size, e.g. 1080 px / 2.75
        // density = 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_list);

        rr_top = (RelativeLayout) findViewById(R.id.rr_top);
        Helper.setSize(rr_top, 1080, 150, true);

        loadAdaptiveBanner();

        theme_btnBack = (ImageView) findViewById(R.id.theme_btnBack);
        theme_btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        demoVideo_recyclerView = (RecyclerView) findViewById(R.id.demoVideo_recyclerView);
        Helper.setMargins(demoVideo_recyclerView, 20, 20, 20, 20);
        Helper.setSize(rr_top, 1080, 150, true);
        Helper.setSize(theme_btnBack, 81, 81, true);

        Helper.setMargins(theme_btnBack, 40, 0, 0, 0);
        demoVideo_recyclerView.setLayoutManager(new GridLayoutManager(context, 2));


        theme_img1 = findViewById(R.id.theme_img1);
        Helper.setSize(theme_img1, 500, 500, true);
        Glide.with(context).load(R.drawable.loader2).into(theme_img1);
        theme_img11 = findViewById(R.id.theme_img11);
        theme_lay_Pg = findViewById(R.id.theme_lay_Pg);
        theme_lay_Retry = findViewById(R.id.theme_lay_Retry);
        theme_img12 = findViewById(R.id.theme_img12);



        Helper.getheightandwidth(context);

        // Replaces the 500 by 500 size set on theme_img1 above with 200 by 200.
        Helper.setSize(theme_img1, 200, 200, true);

        Helper.setSize(theme_img11, 150, 140, true);
        Helper.setMargins(theme_img11, 0, 0, 0, 50);

        Helper.setSize(theme_img12, 460, 150, true);
        Helper.setMargins(theme_img12, 0, 160, 0, 0);

        Helper.setMargins(theme_lay_Retry, 0, 0, 0, 226);






        // Starts the first list load; the theme_img12 handler below calls Init again for a retry.
        Init();

        theme_img12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Init();
                Utility.onClickEvent(v);
            }
        });
    }

    /**
     * Each call resets the screen to the loading panel before checking the connection. The request
     * itself starts later, from the token success callback, so Init returns before any data
     * arrives.
     */
    private void Init() {
        showLoading_Preview();
        if (Utility.checkConnection(context)) {
            FirebaseApp.initializeApp(context);
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            new LoadVideoTask().execute(instanceIdResult.getToken());
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    // If the token can't be fetched, the retry panel replaces the loading panel,
                    // so Init can run again.
                    showRetryLayout(TRIGGER_BASEURL_ERROR, LOAD_BASE_URL, "Fail To Instiaite App !");
                }
            });
        } else {
            showRetryLayout(TRIGGER_BASEURL_ERROR, LOAD_BASE_URL, "No Internet Connectivity Found. So cant able to continue further. Please sure your device connect to internet !");
        }
    }

    /**
     * Each of the three panel methods leaves exactly one panel visible: the list, the progress
     * panel or the retry panel.
     */
    private void showLoading_Preview() {
        demoVideo_recyclerView.setVisibility(View.GONE);
        theme_lay_Pg.setVisibility(View.VISIBLE);
        theme_lay_Retry.setVisibility(View.GONE);
    }

    private void dismissLoading_Preview() {
        demoVideo_recyclerView.setVisibility(View.VISIBLE);
        theme_lay_Pg.setVisibility(View.GONE);
        theme_lay_Retry.setVisibility(View.GONE);
    }

    /**
     * Hides the list and the progress panel and shows the retry panel, whose theme_img12 button
     * reruns Init.
     */
    private void showRetryLayout(int TYPE, int task_Level, String message) {
        demoVideo_recyclerView.setVisibility(View.GONE);
        theme_lay_Pg.setVisibility(View.GONE);
        theme_lay_Retry.setVisibility(View.VISIBLE);

    }

    final static int TRIGGER_BASEURL_ERROR = 1;
    final static int TRIGGER_LOAD_MORE_POSTS_ERROR = 2;

    final static int LOAD_BASE_URL = 0;
    final static int LOAD_MORE_POST = 1;


    //Load Video Lists
    private class LoadVideoTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            OkHttpClient client = new OkHttpClient();
            FormBody formBody = new FormBody.Builder()
                    .add("package", Utility.theme_ALL)
                    .add("password", pass)
                    .add("token", params[0])
                    .build();

            Request request = new Request.Builder()
                    .url(Utility.base_url_theme)
                    .post(formBody)
                    .build();
            // try-with-resources closes the Response, so the body is read into a String before the
            // block ends.
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Clearing the list first keeps entries from an earlier load out of the result, and a
            // parse failure leaves the list empty.
            bundle =new ArrayList<>();
            if (s != null) {
                Log.d("themeListResponse", s);
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    JSONObject jsonObjpost = jsonObj.getJSONObject("data");
                    JSONArray jsonArray = jsonObjpost.getJSONArray("posts");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String trimmed = jsonObject.getString("file_name");
                        String file_size = jsonObject.getString("filesize");
                        // Example: a file_name of "v/My_Cat_12.mp4" gives text_name "My_Cat_12",
                        // path_name "v" and new_organize_name "My_Cat_12.mp4". The online audio,
                        // text and thumb paths are then "v/mp3/My_Cat_12.mp3",
                        // "v/text/My_Cat_12.txt" and "v/thumbs/My_Cat_12.webp".
                        String text_name = trimmed.substring(trimmed.lastIndexOf("/") + 1, trimmed.lastIndexOf("."));
                        int ordinalIndex = trimmed.lastIndexOf('/');
                        String path_name = trimmed.substring(0, ordinalIndex);
                        String new_organize_name = trimmed.substring(ordinalIndex + 1);
                        String online_audiopath = TextUtils.concat(path_name, "/mp3/", new_organize_name.replace(".mp4", ".mp3")).toString();
                        String online_textpath = TextUtils.concat(path_name, "/text/", new_organize_name.replace(".mp4", ".txt")).toString();
                        String online_thumbpath = TextUtils.concat(path_name, "/thumbs/", new_organize_name.replace(".mp4", ".webp")).toString();


                        // Each theme gets its own folder under the hidden output path, named after
                        // the file without its extension. For the same example, that folder holds
                        // audio_My_Cat_12.mp3, text_My_Cat_12.txt, thumbs_My_Cat_12.webp and
                        // video_My_Cat_12.mp4.
                        String trim_theme_title = new_organize_name.substring(0, new_organize_name.lastIndexOf("."));
                        String offline_trimmedFolderPath = Utility.getHideOutputPath(context) + File.separator + trim_theme_title;
                        String offline_audiopath = TextUtils.concat(offline_trimmedFolderPath, "/audio_", new_organize_name.replace(".mp4", ".mp3")).toString();
                        String offline_textpath = TextUtils.concat(offline_trimmedFolderPath, "/text_", new_organize_name.replace(".mp4", ".txt")).toString();
                        String offline_thumbpath = TextUtils.concat(offline_trimmedFolderPath, "/thumbs_", new_organize_name.replace(".mp4", ".webp")).toString();
                        String offline_videopath = TextUtils.concat(offline_trimmedFolderPath, "/video_", new_organize_name).toString();
                        // The count is the text after the last underscore and the name is the text
                        // before the first one. For "My_Cat_12" these are "12" and "My".
                        String last_download_count = text_name.substring(text_name.lastIndexOf("_") + 1);
                        String last_text_name = text_name.split("_")[0];

                        Log.d("allpath", trimmed + "\n"
                                + online_audiopath + "\n"
                                + online_textpath + "\n"
                                + online_thumbpath + "\n"
                                + trim_theme_title + "\n"
                                + offline_trimmedFolderPath + "\n"
                                + offline_audiopath + "\n"
                                + offline_textpath + "\n"
                                + offline_thumbpath + "\n"
                                + offline_videopath + "\n"
                                + last_download_count + "\n"
                                + last_text_name
                        );

                        // Arguments go in the order of BaseModel's constructor. The remote
                        // file_name is passed in two slots, and four slots get empty strings.
                        BaseModel model = new BaseModel(last_text_name, trimmed,
                                file_size, true,
                                online_audiopath, trimmed,
                                online_thumbpath, "",
                                online_textpath, "",
                                offline_audiopath, offline_videopath,
                                offline_thumbpath, "",
                                offline_textpath, "",
                                offline_trimmedFolderPath, last_download_count);
                        bundle.add(model);
                        Log.d("bundlelist", String.valueOf(bundle.size()));

                        // A new adapter is built and set on every pass of the loop. Each one wraps
                        // the same bundle list, so the last adapter lists every entry, and
                        // themeListAdapter is left pointing at it for later notifyItemChanged
                        // calls.
                        themeListAdapter = new ThemeListAdapter(context, bundle, GALREVIA_ThemeListActivity.this);
                        demoVideo_recyclerView.setAdapter(themeListAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // bundle was just assigned, so only emptiness matters here. An empty list comes
                // from zero posts or a JSON error on the first post, and it leads to the retry
                // panel.
                if (bundle != null && !bundle.isEmpty()) {
                    dismissLoading_Preview();
                } else {

                    // Calling dismiss and then showRetryLayout ends with only the retry panel
                    // visible, because showRetryLayout hides the list again.
                    dismissLoading_Preview();
                    showRetryLayout(TRIGGER_LOAD_MORE_POSTS_ERROR, LOAD_MORE_POST, "No Internet Connectivity Found. So cant able to continue further. Please sure your device connect to internet !");
                }

            } else {
                // A null result means the request failed or returned a non-success status.
                dismissLoading_Preview();
                showRetryLayout(TRIGGER_LOAD_MORE_POSTS_ERROR, LOAD_MORE_POST, "No Internet Connectivity Found. So cant able to continue further. Please sure your device connect to internet !");
            }
        }
    }


    ThemeListAdapter themeListAdapter;
    @Override
    public void ThemeDownloadClick(BaseModel model, int playPosition) {
        Log.d("themeAdapterPosition", String.valueOf(playPosition));
        // Taps within 500 ms of the last accepted one are ignored. For example, with the last tap
        // at 10000 ms, a tap at 10300 is dropped and one at 10600 is handled.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // If the theme's files are already stored, the Util fields are set for the next screen and
        // this activity finishes after starting the preview; otherwise the files are downloaded.
        if (Utility.checkInStorage(bundle.get(playPosition))) {
            Util.videolength = getVideoLength(bundle.get(playPosition).getOffline_textPath());
            Util.slideaudiopath =bundle.get(playPosition).getOffline_audioPath();
            Util.slidevideopath =bundle.get(playPosition).getOffline_videoPath();
            Intent intent = new Intent(GALREVIA_ThemeListActivity.this, GALREVIA_CelebsVideoPreviewActivity.class);
            intent.putExtra("videoPath", bundle.get(playPosition).getOffline_videoPath());
            intent.putExtra("audioPath", bundle.get(playPosition).getOffline_audioPath());
            startActivity(intent);
            finish();
        } else {
            performDownload(playPosition);
        }
    }

    /**
     * Stores the video path, then sends a Unity message chosen by Util.openscene. A value of 2
     * calls OnVideoCaptureFaceMaskExampleButtonClick on "Quad", 0 calls fromandroid1 on "Main
     * Camera", and any other value, 3 included, calls fromandroid1 on "Quad". Every branch
     * finishes the activity.
     */
    public void nextClick(String offline_videoPath) {
        Util.slidevideopath = offline_videoPath;
        if (Util.openscene == 2) {
            UnityPlayer.UnitySendMessage("Quad", "OnVideoCaptureFaceMaskExampleButtonClick", "");

            finish();
        } else if (Util.openscene == 0) {
            UnityPlayer.UnitySendMessage("Main Camera", "fromandroid1", "");

            finish();
        } else if (Util.openscene == 3) {
            UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");

            finish();
        }else {
            UnityPlayer.UnitySendMessage("Quad", "fromandroid1", "");

            finish();
        }
    }

    /**
     * Checks the connection, then builds a non-cancelable dialog and passes it to
     * ThemesDownloadTask. The callbacks capture playPosition so the same row gets each update.
     */
    private void performDownload(int playPosition) {
        if (Utility.checkConnection(context)) {
            try {

                BaseModel model = bundle.get(playPosition);

                dailog = new Dialog(context);
                dailog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dailog.setContentView(R.layout.dailog_download);
                View rr = dailog.findViewById(R.id.lay_pop);
                Helper.setSize(rr, 720, 330, true);
                View rIv = dailog.findViewById(R.id.layTop);
                Helper.setSize(rIv, 720, 100, true);

                dailog.setCancelable(false);

                downloadTask = new ThemesDownloadTask(context, model, 2, new ThemesDownloadTask.OnDownloadListener() {
                    @Override
                    public void onDownload_Complete(String path) {
                        // After completion only isThemeDownloaded is true; progress updates set
                        // only isThemeDownloading, which keeps the three flags mutually exclusive
                        // for the adapter.
                        model.isThemeDownloaded = true;
                        model.isThemeDownloading = false;
                        model.isThemeNotDownload = false;

                        themeListAdapter.notifyItemChanged(playPosition);
                        if (dailog != null) {
                            dailog.dismiss();
                        }

                        // Completion only refreshes the row and fills the Util fields; the preview
                        // opens on a later tap, through the stored branch of ThemeDownloadClick.
                        Util.videolength =getVideoLength(bundle.get(playPosition).getOffline_textPath());
                        Util.slideaudiopath =bundle.get(playPosition).getOffline_audioPath();

                        downloadTask = null;
                    }

                    @Override
                    public void onDownloadError(String ex) {
                        if (dailog != null) {
                            dailog.dismiss();
                        }
                        dailog = null;
                        Log.d("Cancel", " " + ex);
                        downloadTask = null;
                    }

                    @Override
                    public void onProgressUpdate(Long progressInteger) {
                        model.isThemeNotDownload = false;
                        model.isThemeDownloading = true;
                        model.isThemeDownloaded = false;
                        // Converts the Long through its decimal text, so 45L becomes 45 before
                        // being stored and passed to updateProgress.
                        model.theme_downloadingProgress = Integer.parseInt(String.valueOf(progressInteger));
                        model.updateProgress(model.theme_downloadingProgress);
                        Log.d("LongPath", String.valueOf(progressInteger));
                        themeListAdapter.notifyItemChanged(playPosition);
                    }

                    @Override
                    public void onDownloadCount(Integer progressInteger) {

                    }

                }, dailog);
                downloadTask.execute();
            } catch (Exception ex) {
                Utility.displayToast(context, "Please,Try Again Something went Wrong. ");
                if (dailog != null) {
                    dailog.dismiss();
                }
                dailog = null;
            }
        } else {
            Utility.displayToast(context, "No Internet Connection Found");
        }
    }


    /**
     * Reads every line, joins them without newlines and trims the result, so lines "1" and "5"
     * give "15". A missing or unreadable file gives "10".
     */
    private String getVideoLength(String textPath) {
        File file = new File(textPath);
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            return text.toString().replace("\n", "").trim();
        } catch (Exception e) {
            return "10";
        }
    }

    /**
     * Back always goes to GALREVIA_FirstActivity and closes this screen.
     */
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),GALREVIA_FirstActivity.class));
        finish();
    }
}

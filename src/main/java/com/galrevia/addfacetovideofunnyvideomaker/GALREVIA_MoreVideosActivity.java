/*
 * Shows a two-column grid of online videos fetched from a server, with a banner and an
 * interstitial ad around it. onCreate loads both ads and shows a progress dialog the user cannot
 * dismiss. If a network is up, it then starts LoadVideoTask, which posts a form in the background.
 * On a non-null reply, onPostExecute parses it with getVideoList and installs an
 * OnlineVideoAdapter; it dismisses the dialog either way. The single interstitialAd object is
 * shared by onBackPressed and getClick, so whichever of them runs shows it, and its listener
 * decides what happens after it closes.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.galrevia.addfacetovideofunnyvideomaker.adapter.OnlineVideoAdapter;
import com.galrevia.addfacetovideofunnyvideomaker.model.Model_online;
import com.galrevia.addfacetovideofunnyvideomaker.utils.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GALREVIA_MoreVideosActivity extends Activity {
    RecyclerView onlineRecycler;
    public OnlineVideoAdapter adapter;
    /**
     * Sent as the "password" form field of every video-list request in doInBackground.
     */
    private String pass = "YOUR_SERVER_PASSWORD";

    /**
     * Backing list handed to OnlineVideoAdapter; onPostExecute clears and refills it rather than
     * replacing the list object.
     */
    ArrayList<Model_online> onlineVideoArrayList = new ArrayList<>();
    /**
     * Static reference to the most recently created instance, set in onCreate so code outside this
     * class can reach it.
     */
    public static Activity con;
    ProgressDialog dialog;
    InterstitialAd interstitialAd;
    ImageView back;
    private AdView adView1;
    private FrameLayout adContainerView;

    /**
     * Creates a new interstitial and starts loading it; it is shown later, and only once isLoaded
     * reports true.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_more_video));
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        interstitialAd.loadAd(adRequest);
    }


    @Override
    public void onBackPressed() {
        // If the ad has not finished loading, or failed to load, the screen closes at once instead
        // of waiting.
        if (interstitialAd.isLoaded()) {
            // finish is deferred to onAdClosed so the activity stays alive until the user closes
            // the ad.
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            interstitialAd.show();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.galrevia_activity_more_videos);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loadInterstitial();
        loadAdaptiveBanner();
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Help.setSize(back, 90, 90, false);
        MobileAds.initialize(this);

        con = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        dialog.setCanceledOnTouchOutside(false);
        // The user cannot dismiss the loading dialog; onPostExecute closes it, or the check below
        // when there is no connection.
        dialog.setCancelable(false);
        dialog.show();
        onlineRecycler = findViewById(R.id.onlineRecycler);
        Help.setMargin(onlineRecycler, 20, 10, 20, 0, false);

        // Without a connection no request is made and the dialog is closed, leaving the grid with
        // no adapter.
        if (isNetworkAvailable(getApplicationContext())) {
            new LoadVideoTask().execute();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Returns true only when there is an active network and it reports connected; no active
     * network gives false.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Parses a reply shaped as {"data":{"posts":[{"file_name":...}]}} into one Model_online per
     * .mp4 file name. A JSONException anywhere stops parsing and returns the entries collected so
     * far, so malformed input yields an empty or partial list, never null.
     */
    private ArrayList<Model_online> getVideoList(String json) {
        ArrayList<Model_online> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject jdata = jsonObject.getJSONObject("data");
            if (jdata != null) {
                list.clear();
                JSONArray jsonArray = jdata.getJSONArray("posts");
                for (int i = 0; i < jsonArray.length(); i++) {
                    String filename = jsonArray.getJSONObject(i).getString("file_name");
                    // Case-sensitive suffix check: "clip.mp4" is kept, while "clip.MP4" or
                    // "clip.gif" are skipped.
                    if (filename.endsWith(".mp4")) {
                        list.add(new Model_online(filename, true));
                    }
                }
            }
        } catch (JSONException jSONException) {
        }
        return list;
    }

    /**
     * Opens PlayVideoOnline with url passed as the "URL" extra, showing the interstitial first
     * when it is loaded. Each call sets a new listener, replacing the finish listener that
     * onBackPressed may have set.
     */
    public void getClick(final String url) {
        if (interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(getApplicationContext(), PlayVideoOnline.class).putExtra("URL", url));
                }
            });
            interstitialAd.show();
        } else {
            startActivity(new Intent(getApplicationContext(), PlayVideoOnline.class).putExtra("URL", url));
        }

    }

    /**
     * Runs the network call off the UI thread; onPreExecute and onPostExecute run on the UI
     * thread, so resource reads and view changes happen there.
     */
    public class LoadVideoTask extends AsyncTask<Object, Void, String> {

        String onlineFolderName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread so doInBackground only uses the stored string.
            onlineFolderName = getResources().getString(R.string.onlinefolder);
        }

        @Override
        protected String doInBackground(Object... params) {
            OkHttpClient client = new OkHttpClient();
            FormBody requestBody = new FormBody.Builder()
                    .add("package", onlineFolderName)
                    .add("password", pass)
                    .build();

            Request request = new Request.Builder()
                    .url(Utility.base_url)
                    .post(requestBody)
                    .build();
            try {
                Response response = client.newCall(request).execute();
                // A non-2xx status closes the response and becomes an IOException, so it lands in
                // the same catch and null result as a network failure.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                // string() reads the whole body into memory and closes it.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Only a non-null body rebuilds the list, the adapter and the layout; the dialog is
            // dismissed either way.
            if (json != null) {
                onlineVideoArrayList.clear();
                onlineVideoArrayList.addAll(getVideoList(json));
                adapter = new OnlineVideoAdapter(onlineVideoArrayList, GALREVIA_MoreVideosActivity.this);
                // Two columns per row; each successful load sets a new layout manager and adapter.
                onlineRecycler.setLayoutManager(new GridLayoutManager(GALREVIA_MoreVideosActivity.this, 2));
                onlineRecycler.setAdapter(adapter);
            }
            dialog.dismiss();
        }
    }


    @SuppressLint("MissingPermission")
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adContainerView.setVisibility(View.VISIBLE);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.facevideo_onlinevideo_banner));
        adContainerView.addView(adView1);
        AdSize adSize = getAdSize();

        // Set the adaptive ad size on the ad view.
        adView1.setAdSize(adSize);
        adView1.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Banner width in dp is widthPixels / density, truncated: 1080 px at density 2.75 gives 392.7,
     * passed as 392.
     */
    private AdSize getAdSize() {
        // Determine the screen width to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }
}

/*
 * Makes a WebView in code as the whole screen, loads the policy page into it, and finishes on Up.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy policy page at the privacy_link string; Up goes back.
 */
public class GALREVIA_Privacy_policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        setTitle(R.string.privacy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.privacy_link));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}

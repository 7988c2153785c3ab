/*
 * Robolectric tests of the home screen's secondary actions: sharing the app, the star-rating
 * dialog, the privacy page and the back-to-exit screen. Each test starts from AppStart.home() and
 * checks the intents, dialogs and toasts that a click produces through Robolectric shadows.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home screen's share, rate, privacy and back jobs, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void shareAppOffersTheStoreLinkAsPlainText() {
        Activity home = AppStart.home();
        // The ad container must stay hidden in this test environment.
        assertEquals(View.GONE, home.findViewById(R.id.flNativeAds).getVisibility());
        home.findViewById(R.id.share_app).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is a fixed sentence that ends with the store listing for this exact
        // package name.
        assertEquals("See Face Video Maker from - https://play.google.com/store/apps/details?id="
                + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateAppWithFourStarsOpensTheStorePage() {
        Activity home = AppStart.home();
        Dialog rate = openRate(home);
        rate.findViewById(R.id.star4).performClick();
        // Choosing star 4 selects stars 1 through 4 and leaves star 5 unselected.
        assertTrue(rate.findViewById(R.id.star1).isSelected() && rate.findViewById(R.id.star4).isSelected());
        assertFalse(rate.findViewById(R.id.star5).isSelected());
        rate.findViewById(R.id.ok).performClick();
        assertFalse(rate.isShowing());
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Four stars lead to the store app's market scheme for this package, not a web page.
        assertEquals("market://details?id=" + home.getPackageName(), market.getDataString());

        rate = openRate(home);
        rate.findViewById(R.id.cancel).performClick();
        assertFalse(rate.isShowing());
        // Cancel dismisses the dialog and starts nothing.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void rateOkAsksForStarsFirstAndThanksUpToThree() {
        Activity home = AppStart.home();
        // Pressing OK before any star is chosen only shows a prompt toast.
        openRate(home).findViewById(R.id.ok).performClick();
        assertEquals("Please, give Rate us then click ok.", ShadowToast.getTextOfLatestToast());

        Dialog rate = openRate(home);
        rate.findViewById(R.id.star5).performClick();
        // A lower pick after a higher one clears the stars above it.
        rate.findViewById(R.id.star3).performClick();
        assertTrue(rate.findViewById(R.id.star3).isSelected());
        assertFalse(rate.findViewById(R.id.star4).isSelected() || rate.findViewById(R.id.star5).isSelected());
        rate.findViewById(R.id.ok).performClick();
        assertEquals("Thank you for giving Feedback.", ShadowToast.getTextOfLatestToast());
        // Three stars or fewer only thank the user and open no store page.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void privacyPolicyShowsThePolicyPageAndGoesBack() {
        Activity home = AppStart.home();
        home.findViewById(R.id.privacy_policy).performClick();
        GALREVIA_Privacy_policy policy = AppStart.start(shadowOf(home).getNextStartedActivity());
        WebView page = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_link), shadowOf(page).getLastLoadedUrl());
        // The action-bar home item must be handled and must finish the policy screen.
        assertTrue(shadowOf(policy).clickMenuItem(android.R.id.home));
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backOnHomeLeavesTheAppOrGoesBackHome() {
        Activity home = AppStart.home();
        // Back on home opens an exit confirmation screen instead of finishing.
        home.onBackPressed();
        Intent ask = shadowOf(home).getNextStartedActivity();
        Activity exit = AppStart.start(ask);
        assertTrue(exit instanceof GALREVIA_ExitActivity);
        exit.findViewById(R.id.exit_cancel).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(home.isFinishing());

        // The same intent is started a second time to test the other button on a fresh screen.
        exit = AppStart.start(ask);
        exit.findViewById(R.id.exit_yes).performClick();
        assertTrue(exit.isFinishing());
    }

    private static Dialog openRate(Activity home) {
        home.findViewById(R.id.rate_app).performClick();
        // The main looper is idled so the rate dialog is shown before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }
}

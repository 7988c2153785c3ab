/*
 * Runs under Robolectric in NATIVE graphics mode, where drawing produces real pixels, so the
 * screen AppStart.home returns can be saved as a PNG and its class named on standard output.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The start command: runs the app from its launcher and saves a picture of the screen it shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = AppStart.home();
        // The relative path resolves against the working directory the tests run in.
        File png = new File("target/start.png");
        AppStart.savePng(screen, png);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " (picture: " + png + ")");
    }
}

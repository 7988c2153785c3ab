/*
 * Fails whenever the screen that AppStart.home reaches is not a GALREVIA_FirstActivity, which pins
 * that activity as the app's start screen.
 */
package com.galrevia.addfacetovideofunnyvideomaker;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theAppStartsOnTheHomeScreen() {
        assertTrue(AppStart.home() instanceof GALREVIA_FirstActivity);
    }
}

/*
 * Logging under the "NatCorder" tag; errors are always written, verbose messages only while
 * verboseMode is true.
 */
package com.pelmeria.natcorder;

import android.util.Log;

public final class Utilities {
    public static boolean verboseMode;

    public static void logError(String message) {
        Log.e("NatCorder", message);
    }

    public static void logVerbose(String message) {
        if (verboseMode) {
            Log.v("NatCorder", message);
        }
    }
}

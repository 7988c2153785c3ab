/*
 * Holds one global verbose flag, false until something sets it.
 */
package com.pelmeria.natcam.rendering;

public final class Utilities {
    public static boolean verboseMode;
}

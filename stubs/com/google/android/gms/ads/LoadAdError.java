// Stand-in for Google Mobile Ads' LoadAdError.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

public final class LoadAdError extends AdError {
    public LoadAdError(int code) {
        super(code);
    }

    /** Hands a "no fill" error (code 3) to the callback later on the main thread, as a real load answers. */
    public static void noFill(Consumer<LoadAdError> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(new LoadAdError(3)));
    }
}

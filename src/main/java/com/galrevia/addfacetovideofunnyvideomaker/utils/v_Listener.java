/*
 * Callbacks for download taps with their player and index, opening creations, progress visibility
 * and completed video watches.
 */
package com.galrevia.addfacetovideofunnyvideomaker.utils;

import com.google.android.exoplayer2.SimpleExoPlayer;

public interface v_Listener {
    void onDownload_Click(SimpleExoPlayer simpleExoPlayer, int i);

    void onOpenCreation();

    void onProgressVisibilityChange(int i);

    void onVideoWatchComplete(int i);
}

/*
 * Callback for the recorder's host; VideoEncoder calls onEncode with the running count after each
 * drawn frame.
 */
package com.pelmeria.natcorder;

public interface NatCorderDelegate {
    void onVideo(String path);

    void onEncode(int frames);
}

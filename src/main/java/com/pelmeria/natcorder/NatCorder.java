/*
 * Runs a recording session: startRecording creates a video encoder, an audio encoder only when
 * sound is on, and a Recorder fed by both, and the encode methods forward data to them. The output
 * path is kept in the static Recorder.documentsPath. encodeFrame and stopRecording need a prior
 * startRecording, which creates the encoders that stop then clears.
 */
package com.pelmeria.natcorder;

import com.galrevia.addfacetovideofunnyvideomaker.AppOpenManager;
import com.galrevia.addfacetovideofunnyvideomaker.Util;

import java.io.File;
import java.util.Date;

public class NatCorder {
    private AudioEncoder audioEncoder;
    private final NatCorderDelegate delegate;
    private Recorder recorder;
    private VideoEncoder videoEncoder;

    public NatCorder(NatCorderDelegate delegate, String unused) {
        this.delegate = delegate;
        Recorder.documentsPath = Util.APPDIRECTORY + File.separator + Util.AppName + new Date().toString() + ".mp4";
    }

    public void startRecording(int videoWidth, int videoHeight, int fps, int bufferSize, int bitrate, boolean sound, int audioSource, int audioChannelCount, int bitRate) {
        AppOpenManager.isAppopenShow = false;
        // Rebuilt on every start so each recording gets a new file name; the Recorder reads this
        // path when it opens its muxer.
        Recorder.documentsPath = Util.APPDIRECTORY + File.separator + Util.AppName + new Date().toString() + ".mp4";
        this.videoEncoder = new VideoEncoder(this.delegate, videoWidth, videoHeight, fps, 5909760, 3);
        this.audioEncoder = sound ? new AudioEncoder(audioSource, audioChannelCount, bitRate) : null;
        this.recorder = new Recorder(new NatCorderDelegate() {
            @Override
            public void onVideo(String path) {
                // Dropping the recorder makes isRecording false once the file is written; onEncode
                // progress is ignored.
                NatCorder.this.recorder = null;
                NatCorder.this.delegate.onVideo(path);
            }

            @Override
            public void onEncode(int progress) {
            }
        }, this.videoEncoder, this.audioEncoder);
        this.recorder.startRecording();
    }

    public void stopRecording() {
        // Both encoders get their final input before the recorder is flagged, and the recorder
        // keeps its own references to them until they finish.
        this.videoEncoder.encodeFrame(-1, 0);
        if (this.audioEncoder != null) {
            this.audioEncoder.encodeSamples(AudioEncoder.ENCODER_EOS, 0);
        }
        this.recorder.recordingWillStop();
        this.videoEncoder = null;
        this.audioEncoder = null;
    }

    public boolean isRecording() {
        return this.recorder != null && this.recorder.isRecording();
    }

    /**
     * Also copies the path into Util.finalvideopath as a side effect.
     */
    public String getVideoPath() {
        Util.finalvideopath = Recorder.documentsPath;
        return Util.finalvideopath;
    }

    public void encodeFrame(int surfaceTexture, long timestamp) {
        this.videoEncoder.encodeFrame(surfaceTexture, timestamp);
    }

    /**
     * Samples are dropped without error when recording without sound, since audioEncoder is null
     * then.
     */
    public void encodeSamples(float[] sampleBuffer, long timestamp) {
        if (this.audioEncoder != null) {
            this.audioEncoder.encodeSamples(sampleBuffer, timestamp);
        }
    }

    public long currentTimestamp() {
        return System.nanoTime();
    }

    public void setVerboseMode(boolean verboseMode) {
        Utilities.verboseMode = verboseMode;
        com.pelmeria.natcam.rendering.Utilities.verboseMode = verboseMode;
    }
}

/*
 * Collects encoded tracks from its encoders into a single MPEG-4 file through a MediaMuxer. Calls
 * must follow startRecording, one addTrack per encoder, writeSampleData, recordingWillStop, then
 * finishEncoder from each encoder. The muxer starts only once every encoder has added its track,
 * and the last encoder to finish stops and releases it, then hands the file path to the delegate.
 */
package com.pelmeria.natcorder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.galrevia.addfacetovideofunnyvideomaker.AppOpenManager;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class Recorder {
    public static String documentsPath;
    private final NatCorderDelegate delegate;
    private volatile boolean firstFrame;
    private final List<Encoder> encoders;
    private MediaMuxer muxer;
    private volatile boolean muxerStarted;
    private File outputFile;
    private volatile boolean recordingStopping;
    /**
     * Muxer track indices; when their count matches the encoder count, the muxer starts.
     */
    private List<Integer> tracks;

    public Recorder(NatCorderDelegate delegate, Encoder... encoders) {
        this.delegate = delegate;
        this.encoders = new ArrayList<>();
        this.tracks = new ArrayList<>();
        // Null encoders are skipped, so a silent NatCorder session has one encoder and the muxer
        // starts after the video track alone.
        for (Encoder encoder : encoders) {
            if (encoder != null) {
                encoder.setRecorder(this);
                this.encoders.add(encoder);
            }
        }
    }

    public synchronized boolean startRecording() {
        AppOpenManager.isAppopenShow = false;
        // The static path is read here, so changing it later does not move this recording.
        this.outputFile = new File(documentsPath);
        try {
            // On failure the muxer stays null, so isRecording reports false.
            this.muxer = new MediaMuxer(this.outputFile.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            return true;
        } catch (IOException e) {
            Utilities.logError("Failed to create video muxer with error: " + e.getLocalizedMessage());
            return false;
        }
    }

    public synchronized void recordingWillStop() {
        this.recordingStopping = true;
    }

    public synchronized boolean isRecording() {
        return this.muxer != null && !this.recordingStopping;
    }

    public synchronized boolean isReady() {
        // True with fewer than two encoders; otherwise only after onFrame has been called.
        return this.encoders.size() < 2 || this.firstFrame;
    }

    /**
     * Not synchronized. The last encoder to finish stops the muxer if it started and releases it,
     * then reports the file path.
     */
    public void finishEncoder(Encoder encoder) {
        // With two encoders the first call only shrinks the list to one; the second empties it and
        // finalizes the file.
        this.encoders.remove(encoder);
        if (this.encoders.size() <= 0) {
            // A muxer that never started (stopped before every track was in) is only released.
            try {
                if (this.muxerStarted) {
                    this.muxerStarted = false;
                    this.muxer.stop();
                }
            } finally {
                this.muxer.release();
            }
            // Clearing the muxer makes isRecording false from here on.
            this.muxer = null;
            this.tracks.clear();
            this.tracks = null;
            Utilities.logVerbose("Released recorder");
            this.delegate.onVideo(this.outputFile.getAbsolutePath());
        }
    }

    public synchronized int addTrack(MediaFormat format) {
        if (this.muxerStarted) {
            Utilities.logError("Attempted to add track while muxer is running");
            return -1;
        }
        int track = this.muxer.addTrack(format);
        this.tracks.add(track);
        Utilities.logVerbose("Recorder added track " + track + " with format: " + format);
        // Example: with video and audio encoders, the first call leaves one track of two, so
        // nothing starts; the second makes two of two and starts the muxer.
        if (this.tracks.size() == this.encoders.size()) {
            this.muxer.start();
            this.muxerStarted = true;
            Utilities.logVerbose("Recorder started recording");
        }
        return track;
    }

    public synchronized void writeSampleData(int trackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Samples that arrive before every track is added, or after the muxer stops, are dropped.
        if (this.muxerStarted) {
            this.muxer.writeSampleData(trackIndex, byteBuffer, bufferInfo);
        }
    }

    public synchronized void onFrame() {
        this.firstFrame = true;
    }
}

/*
 * Shared base for AudioEncoder and VideoEncoder. Subclasses build their codec with create, feed it
 * and call drain(false) to pass finished output to the Recorder, whose track index is taken when
 * the codec announces its output format. finish runs drain(true) on a single static thread; that
 * drain waits for end of stream, then stops and releases the codec and reports to the recorder
 * through finishEncoder. setRecorder must run before any output is drained.
 */
package com.pelmeria.natcorder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A MediaCodec encoder whose output goes to a Recorder track. */
public abstract class Encoder {
    protected MediaCodec codec;
    protected Recorder recorder;
    private static final ExecutorService ENDS = Executors.newSingleThreadExecutor();
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private int track;

    public void setRecorder(Recorder recorder) {
        this.recorder = recorder;
    }

    /**
     * Wraps the IOException from creating the encoder in an unchecked exception, so a missing
     * encoder fails the subclass constructor.
     */
    protected static MediaCodec create(MediaFormat format) {
        try {
            MediaCodec codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            return codec;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the track on one shared thread, so the caller returns first and encoders finish one at a time. */
    protected void finish() {
        ENDS.execute(() -> drain(true));
    }

    /** Hands the ready output to the recorder; at the end waits for end of stream, then releases the codec. */
    protected void drain(boolean end) {
        // Without end the loop never waits and stops as soon as no output is ready; with end each
        // wait lasts up to 100 ms. Other negative codes are skipped.
        for (int index; (index = codec.dequeueOutputBuffer(info, end ? 100000 : 0)) != MediaCodec.INFO_TRY_AGAIN_LATER; ) {
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = recorder.addTrack(codec.getOutputFormat());
                // The first track added lets the video start (Recorder.isReady).
                recorder.onFrame();
            } else if (index >= 0) {
                // Codec config buffers and empty ones are not written as samples; the format given
                // to addTrack carries that setup.
                if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                    recorder.writeSampleData(track, codec.getOutputBuffer(index), info);
                }
                codec.releaseOutputBuffer(index, false);
                // The end-of-stream buffer is the last one, so the loop stops.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
        if (end) {
            codec.stop();
            codec.release();
            recorder.finishEncoder(this);
        }
    }
}

/*
 * Creates and starts an AAC-LC MediaCodec encoder, then feeds it float samples converted to 16-bit
 * PCM. encodeSamples spreads each call's samples over as many input buffers as needed and stamps
 * each buffer with a time derived from the caller's timestamp and the samples already queued.
 * Output is drained after every buffer through Encoder.drain, so setRecorder must be called before
 * the first encodeSamples. Passing ENCODER_EOS queues an empty end-of-stream buffer and hands the
 * final drain to Encoder.finish.
 */
package com.pelmeria.natcorder;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/** Encodes the host's interleaved float samples as AAC. */
public class AudioEncoder extends Encoder {
    /**
     * Compared by identity, so only this instance ends the track; another empty array is encoded
     * as no samples.
     */
    public static final float[] ENCODER_EOS = new float[0];
    private final int sampleRate;
    private final int channelCount;
    private long time;

    public AudioEncoder(int sampleRate, int channelCount, int bitRate) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        codec = create(format);
        codec.start();
    }

    /** timestamp in nanoseconds; ENCODER_EOS ends the track. */
    public void encodeSamples(float[] pcm, long timestamp) {
        boolean end = pcm == ENCODER_EOS;
        int done = 0;
        do {
            int index;
            // Waits up to 10 ms per try and drains output between tries, so a full encoder can
            // free input buffers.
            while ((index = codec.dequeueInputBuffer(10000)) < 0) {
                drain(false);
            }
            ShortBuffer input = codec.getInputBuffer(index).order(ByteOrder.nativeOrder()).asShortBuffer();
            int count = Math.min(pcm.length - done, input.remaining());
            for (int i = 0; i < count; i++) {
                // Clamped to -1..1, then scaled: 0.5 becomes 16383.
                input.put((short) (Math.max(-1f, Math.min(1f, pcm[done + i])) * Short.MAX_VALUE));
            }
            if (!end) {
                // Nanoseconds become microseconds, plus the time of the samples already queued:
                // 2048 stereo samples at 44100 Hz are 1024 frames, 23219 µs. The end buffer reuses
                // the last time.
                time = timestamp / 1000 + done / channelCount * 1000000L / sampleRate;
            }
            // The size is in bytes, two per sample.
            codec.queueInputBuffer(index, 0, 2 * count, time, end ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
            done += count;
            if (end) {
                finish();
            } else {
                drain(false);
            }
        } while (done < pcm.length);
    }
}

/*
 * Checks the recording pipeline under Robolectric. Frames and audio samples go to the encoders, a
 * muxer starts once every expected track is in, and the finished file path reaches the delegate.
 * ShadowMediaCodec supplies pass-through encoders, so file sizes follow directly from the input.
 * The recorder's log lines under the tag NatCorder show when tracks are added and when recording
 * starts. The path can arrive after the call that ends a recording, so it goes into a blocking
 * queue that the tests poll with a timeout.
 */
package com.pelmeria.natcorder;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaFormat;

import com.galrevia.addfacetovideofunnyvideomaker.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;

@RunWith(RobolectricTestRunner.class)
public class NatCorderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final LinkedBlockingQueue<String> videos = new LinkedBlockingQueue<>();
    private int frames;
    private final NatCorderDelegate delegate = new NatCorderDelegate() {
        @Override
        public void onVideo(String path) {
            videos.add(path);
        }

        @Override
        public void onEncode(int count) {
            // Keeps only the latest count reported; after three frames it is 3.
            frames = count;
        }
    };

    @Before
    public void device() {
        // The device's H.264 and AAC encoders; the shadow codec hands the bytes it gets straight out.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(512, 512, (in, out) -> out.put(in)));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // Each test records into its own temporary folder.
        Util.APPDIRECTORY = dir.getRoot().getPath();
        // Switched on for the log lines the assertions read.
        Utilities.verboseMode = true;
    }

    @Test
    public void recordsFramesAndSoundIntoAnMp4InTheAppDirectory() throws Exception {
        NatCorder corder = new NatCorder(delegate, null);
        // The sixth argument turns sound on; recordingWithoutSoundHasOneTrack passes false and
        // gets a single track.
        corder.startRecording(320, 240, 30, 0, 0, true, 44100, 2, 64000);
        assertTrue(corder.isRecording());
        for (int i = 0; i < 3; i++) {
            corder.encodeSamples(samples(), corder.currentTimestamp());
            corder.encodeFrame(1, corder.currentTimestamp());
        }
        assertTrue(corder.isRecording());
        corder.stopRecording();
        assertFalse(corder.isRecording());

        // Waits up to five seconds, since the path may arrive after stopRecording returns.
        String path = videos.poll(5, SECONDS);
        assertEquals(path, corder.getVideoPath());
        assertEquals(path, Util.finalvideopath);
        assertTrue(path, path.matches(Util.APPDIRECTORY + File.separator + Util.AppName + ".+\\.mp4"));
        assertTrue(new File(path).length() > 0);
        assertEquals(3, frames);
    }

    @Test
    public void muxerStartsOnceEveryEncoderHasItsTrackAndDropsEarlierSamples() throws Exception {
        NatCorder corder = new NatCorder(delegate, null);
        corder.startRecording(320, 240, 30, 0, 0, true, 44100, 2, 64000);
        File file = new File(corder.getVideoPath());
        // The frame at 1000 and the samples at 2000 bring in only one track, so the muxer has not
        // started and nothing is written yet.
        corder.encodeFrame(1, 1000);
        assertEquals(0, frames);
        corder.encodeSamples(samples(), 2000);
        assertEquals(1, tracks());
        assertFalse(log().contains("Recorder started recording"));
        assertEquals(0, file.length());

        // The second frame brings in the second track, and the muxer starts.
        corder.encodeFrame(1, 3000);
        assertEquals(2, tracks());
        assertTrue(log().contains("Recorder started recording"));
        corder.encodeSamples(samples(), 4000);
        corder.stopRecording();
        assertEquals(file.getPath(), videos.poll(5, SECONDS));
        // Only the chunk sent at 4000 is written: 1024 samples come out as 2048 bytes and frames
        // add no bytes, so the samples sent at 2000 were dropped.
        assertEquals(2 * samples().length, file.length());
    }

    @Test
    public void lastEncoderToFinishReleasesTheMuxer() throws Exception {
        // The Recorder is built here without NatCorder, so its output path is set directly.
        Recorder.documentsPath = new File(dir.getRoot(), "clip.mp4").getPath();
        VideoEncoder video = new VideoEncoder(delegate, 320, 240, 30, 5909760, 3);
        AudioEncoder audio = new AudioEncoder(44100, 2, 64000);
        Recorder recorder = new Recorder(delegate, video, audio);
        recorder.startRecording();
        audio.encodeSamples(samples(), 1000);
        video.encodeFrame(1, 2000);
        // A frame of -1 ends the video stream; with audio still open, no path arrives and the
        // recorder keeps running.
        video.encodeFrame(-1, 0);
        assertNull(videos.poll(1, SECONDS));
        assertTrue(recorder.isRecording());
        audio.encodeSamples(samples(), 3000);
        // ENCODER_EOS ends the audio stream; only now, with both encoders done, is the muxer
        // released and the path handed over.
        audio.encodeSamples(AudioEncoder.ENCODER_EOS, 0);

        assertEquals(Recorder.documentsPath, videos.poll(5, SECONDS));
        assertFalse(recorder.isRecording());
        assertTrue(log().contains("Released recorder"));
        // The file holds one 2048-byte chunk, so the samples sent at 1000, before the muxer
        // started, were dropped.
        assertEquals(2 * samples().length, new File(Recorder.documentsPath).length());
    }

    @Test
    public void stoppingBeforeEveryTrackIsInStillGivesThePath() throws Exception {
        NatCorder corder = new NatCorder(delegate, null);
        corder.startRecording(320, 240, 30, 0, 0, true, 44100, 2, 64000);
        corder.stopRecording();
        assertEquals(corder.getVideoPath(), videos.poll(5, SECONDS));
    }

    @Test
    public void recordingWithoutSoundHasOneTrack() throws Exception {
        NatCorder corder = new NatCorder(delegate, null);
        corder.startRecording(320, 240, 30, 0, 0, false, 44100, 2, 64000);
        // With sound off, samples add no track and no bytes: the file stays empty and only the
        // frame is counted.
        corder.encodeFrame(1, 1000);
        corder.encodeSamples(samples(), 2000);
        assertTrue(log().contains("Recorder started recording"));
        corder.stopRecording();

        assertEquals(0, new File(videos.poll(5, SECONDS)).length());
        assertEquals(1, tracks());
        assertEquals(1, frames);
    }

    /**
     * Each call returns a new 1024-sample buffer; the byte checks rely on 1024 samples coming out
     * as 2048 bytes.
     */
    private static float[] samples() {
        float[] pcm = new float[1024];
        Arrays.fill(pcm, 0.5f);
        return pcm;
    }

    /**
     * Robolectric resets ShadowLog between tests, so each test sees only its own messages.
     */
    private static List<String> log() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NatCorder")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static long tracks() {
        return log().stream().filter(m -> m.startsWith("Recorder added track")).count();
    }
}

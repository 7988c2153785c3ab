/*
 * Renders a GL texture owned by the caller into an H.264 encoder. The constructor configures a
 * MediaCodec for surface input and keeps its input Surface; each encodeFrame draws the texture as
 * a full-frame quad into an EGL window surface over that Surface, stamps the frame time and swaps.
 * The EGL context, surface and shader program are created on the first frame, on the caller's GL
 * thread, sharing objects with the caller's current context so its texture names are valid here.
 * Around each draw the caller's context and surfaces are saved and put back, leaving its own
 * rendering as it was. A negative texture ends the stream; setRecorder must be called before the
 * first frame.
 */
package com.pelmeria.natcorder;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Draws the host's GL texture on the input surface of an H.264 encoder, one frame a call. */
public class VideoEncoder extends Encoder {
    /**
     * Turns the quad's corners at -1..1 into texture coordinates 0..1, so the whole texture covers
     * the whole frame.
     */
    private static final String VERTEX = "attribute vec2 p; varying vec2 t; void main() { t = p * 0.5 + 0.5; gl_Position = vec4(p, 0.0, 1.0); }";
    private static final String FRAGMENT = "precision mediump float; varying vec2 t; uniform sampler2D s; void main() { gl_FragColor = texture2D(s, t); }";
    /**
     * Four corners of two floats each, 32 bytes, in a direct native-order buffer as
     * glVertexAttribPointer needs; the corner order suits a triangle strip.
     */
    private static final ByteBuffer QUAD = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder());
    static {
        QUAD.asFloatBuffer().put(new float[] {-1, -1, 1, -1, -1, 1, 1, 1});
    }
    private final NatCorderDelegate delegate;
    private final int width;
    private final int height;
    private final Surface surface;
    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface eglSurface;
    private int program;
    /**
     * Frames drawn so far, reported to the delegate.
     */
    private int frames;

    public VideoEncoder(NatCorderDelegate delegate, int width, int height, int fps, int bitrate, int keyframeInterval) {
        this.delegate = delegate;
        this.width = width;
        this.height = height;
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
        // Surface color format: input arrives through createInputSurface rather than through byte
        // buffers.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyframeInterval);
        codec = create(format);
        // The input surface has to be made after configure, done in create, and before start.
        surface = codec.createInputSurface();
        codec.start();
    }

    /** Called on the host's GL thread; timestamp in nanoseconds. A negative texture ends the track. */
    public void encodeFrame(int texture, long timestamp) {
        if (texture < 0) {
            // A surface-input codec takes end of stream through this call instead of a flagged
            // buffer; finish then drains it on the shared thread.
            codec.signalEndOfInputStream();
            finish();
            // The EGL objects exist only if a frame was ever drawn.
            if (context != null) {
                EGL14.eglDestroySurface(display, eglSurface);
                EGL14.eglDestroyContext(display, context);
            }
            return;
        }
        // With sound, frames start once the audio track is in, so the first frame written is a key frame.
        if (!recorder.isReady()) {
            return;
        }
        // The caller's context and surfaces are saved here and made current again after the draw.
        EGLContext host = EGL14.eglGetCurrentContext();
        EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        if (context == null) {
            display = EGL14.eglGetCurrentDisplay();
            EGLConfig[] config = new EGLConfig[1];
            // EGL_RECORDABLE_ANDROID asks for a config whose surfaces can feed a video encoder.
            EGL14.eglChooseConfig(display, new int[] {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE}, 0, config, 0, 1, new int[1], 0);
            // Using host as the share context makes the caller's texture names usable in this
            // context.
            context = EGL14.eglCreateContext(display, config[0], host, new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            eglSurface = EGL14.eglCreateWindowSurface(display, config[0], surface, new int[] {EGL14.EGL_NONE}, 0);
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
            program = GLES20.glCreateProgram();
            attach(GLES20.GL_VERTEX_SHADER, VERTEX);
            attach(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
            // The attribute is bound to slot 0 before linking so the calls below, which use 0,
            // reach it.
            GLES20.glBindAttribLocation(program, 0, "p");
            GLES20.glLinkProgram(program);
        } else {
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
        }
        // The viewport matches the encoder size, not the caller's.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(program);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glEnableVertexAttribArray(0);
        GLES20.glVertexAttribPointer(0, 2, GLES20.GL_FLOAT, false, 0, QUAD);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The frame's time goes to the encoder in nanoseconds, as given.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, timestamp);
        // Swapping submits the drawn frame to the encoder's input.
        EGL14.eglSwapBuffers(display, eglSurface);
        // Puts the caller's GL state back.
        EGL14.eglMakeCurrent(display, draw, read, host);
        drain(false);
        // Pre-increment, so the first frame reports 1.
        delegate.onEncode(++frames);
    }

    private void attach(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        GLES20.glAttachShader(program, shader);
    }
}

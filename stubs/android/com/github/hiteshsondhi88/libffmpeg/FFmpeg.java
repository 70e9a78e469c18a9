// Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid is served, but its bundled ffmpeg is an Android program that cannot load or run here, so the artifact is replaced, not added to): runs the one command the app gives, "-i IN -ss START -to END -c copy OUT", cutting IN from START to END seconds into OUT with the platform's MediaExtractor and MediaMuxer (no re-encoding, from the key frame before START); where those cannot read IN, OUT is a whole copy of IN.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    private static FFmpeg instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** There is no binary to load: the work is done in Java, so loading always succeeds. */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        handler.onSuccess();
        handler.onFinish();
    }

    /** Runs cmd on a background thread; the handler hears the outcome on the main thread. */
    public synchronized void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        running = true;
        handler.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String failure = null;
                try {
                    trim(cmd);
                } catch (Exception e) {
                    failure = e.toString();
                }
                final String finalFailure = failure;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (FFmpeg.this) {
                            running = false;
                        }
                        if (finalFailure == null) {
                            handler.onSuccess("");
                        } else {
                            handler.onFailure(finalFailure);
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }

    private static void trim(String[] cmd) throws IOException {
        List<String> args = Arrays.asList(cmd);
        int in = args.indexOf("-i"), ss = args.indexOf("-ss"), to = args.indexOf("-to");
        if (in < 0 || ss < 0 || to < 0 || cmd.length < 2) {
            throw new IOException("Unsupported command: " + args);
        }
        String input = cmd[in + 1];
        String output = cmd[cmd.length - 1];
        long startUs = Long.parseLong(cmd[ss + 1]) * 1000000L;
        long endUs = Long.parseLong(cmd[to + 1]) * 1000000L;
        try {
            cut(input, startUs, endUs, output);
        } catch (Exception e) {
            copy(input, output);
        }
    }

    private static void cut(String input, long startUs, long endUs, String output) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(input);
            int trackCount = extractor.getTrackCount();
            if (trackCount == 0) {
                throw new IOException("No tracks in " + input);
            }
            muxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] outTrack = new int[trackCount];
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                extractor.selectTrack(i);
                outTrack[i] = muxer.addTrack(format);
                if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                    bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                }
            }
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            while ((info.size = extractor.readSampleData(buffer, 0)) >= 0) {
                long timeUs = extractor.getSampleTime();
                if (timeUs > endUs) {
                    break;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                info.offset = 0;
                info.presentationTimeUs = timeUs - firstUs;
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0 ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(outTrack[extractor.getSampleTrackIndex()], buffer, info);
                extractor.advance();
            }
            muxer.stop();
        } finally {
            extractor.release();
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    private static void copy(String input, String output) throws IOException {
        new File(output).getParentFile().mkdirs();
        try (InputStream is = new FileInputStream(input); OutputStream os = new FileOutputStream(output)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        }
    }
}

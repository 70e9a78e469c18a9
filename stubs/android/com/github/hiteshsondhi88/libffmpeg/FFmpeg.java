// Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid is served, but its bundled ffmpeg is an Android program that cannot load or run here, so the artifact is replaced, not added to): runs the one command the app gives, "-i IN -ss START -to END -c copy OUT", cutting IN from START to END seconds into OUT with the pure-Java mp4parser (isoparser): no re-encoding, every track from the key frame at or before START; where IN cannot be parsed, the handler hears onFailure.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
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
        cut(cmd[in + 1], Double.parseDouble(cmd[ss + 1]), Double.parseDouble(cmd[to + 1]), cmd[cmd.length - 1]);
    }

    private static void cut(final String input, double start, double end, String output) throws IOException {
        // isoparser reads a box until it has all the bytes its header claims, so a file cut short would keep it reading.
        Movie source = MovieCreator.build(new FileDataSourceImpl(input) {
            @Override
            public synchronized int read(ByteBuffer buffer) throws IOException {
                int read = super.read(buffer);
                if (read < 0) {
                    throw new EOFException(input + " ends inside a box");
                }
                return read;
            }
        });
        try {
            if (source.getTracks().isEmpty()) {
                throw new IOException("No tracks in " + input);
            }
            // Every track starts at the latest key frame at or before start, so sound stays with the picture.
            for (Track track : source.getTracks()) {
                if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                    start = Math.min(start, times(track)[syncAt(track, start)] / (double) track.getTrackMetaData().getTimescale());
                }
            }
            Movie cut = new Movie();
            for (Track track : source.getTracks()) {
                long[] times = times(track);
                int from = syncAt(track, start), to = from;
                while (to < times.length - 1 && times[to] < end * track.getTrackMetaData().getTimescale()) {
                    to++;
                }
                cut.addTrack(new CroppedTrack(track, from, to));
            }
            try (FileOutputStream out = new FileOutputStream(output)) {
                new DefaultMp4Builder().build(cut).writeContainer(out.getChannel());
            }
        } finally {
            for (Track track : source.getTracks()) {
                track.close();
            }
        }
    }

    /** Start of each sample of track in its timescale, and its end after the last. */
    private static long[] times(Track track) {
        long[] durations = track.getSampleDurations(), times = new long[durations.length + 1];
        for (int i = 0; i < durations.length; i++) {
            times[i + 1] = times[i] + durations[i];
        }
        return times;
    }

    /** The last sync sample of track that starts at or before seconds; a track that lists none has only sync samples. */
    private static int syncAt(Track track, double seconds) {
        long[] times = times(track), sync = track.getSyncSamples();
        int found = 0;
        for (int i = 0; i < times.length - 1 && times[i] <= seconds * track.getTrackMetaData().getTimescale(); i++) {
            if (sync == null || sync.length == 0 || Arrays.binarySearch(sync, i + 1) >= 0) {
                found = i;
            }
        }
        return found;
    }
}

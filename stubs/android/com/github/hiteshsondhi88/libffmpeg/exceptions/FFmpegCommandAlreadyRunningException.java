// Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid is served, but its bundled ffmpeg is an Android program that cannot load or run here, so the artifact is replaced, not added to): thrown when a command is started while another still runs.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegCommandAlreadyRunningException extends Exception {

    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}

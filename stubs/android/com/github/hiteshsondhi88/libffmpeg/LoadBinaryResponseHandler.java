// Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid is served, but its bundled ffmpeg is an Android program that cannot load or run here, so the artifact is replaced, not added to): hears how loading went; override what you need.
package com.github.hiteshsondhi88.libffmpeg;

public class LoadBinaryResponseHandler {

    public void onStart() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }

    public void onFinish() {
    }
}

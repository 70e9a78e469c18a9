// Stand-in for FFmpegAndroid (com.writingminds:FFmpegAndroid is served, but its bundled ffmpeg is an Android program that cannot load or run here, so the artifact is replaced, not added to): hears how a command went, on the main thread; onFinish follows onSuccess or onFailure. Override what you need.
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {

    public void onStart() {
    }

    public void onProgress(String message) {
    }

    public void onSuccess(String message) {
    }

    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}

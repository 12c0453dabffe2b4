// Stand-in for the FFmpeg-for-Android library's callback (the library is not served here).
package com.coder.ffmpeg.call;

public interface CommonCallBack {
    void onStart();

    void onProgress(int progress, long pts);

    void onCancel();

    void onComplete();

    void onError(int code, String msg);
}

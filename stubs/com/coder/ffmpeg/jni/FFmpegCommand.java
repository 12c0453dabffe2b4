// Stand-in for the FFmpeg-for-Android library's runner (the library is not served here): it hands
// the command to the machine's ffmpeg program and reports through the callback.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class FFmpegCommand {

    /**
     * Runs the command on the calling thread: onStart, then onComplete, or onError with ffmpeg's
     * exit code and the end of what it printed.
     */
    public static void runCmd(String[] command, CommonCallBack callBack) {
        callBack.onStart();
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                in.transferTo(output);
            }
            int code = process.waitFor();
            if (code == 0) {
                callBack.onComplete();
            } else {
                String text = output.toString();
                callBack.onError(code, text.substring(Math.max(0, text.length() - 500)));
            }
        } catch (Exception e) {
            callBack.onError(-1, e.toString());
        }
    }
}

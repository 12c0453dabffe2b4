// Stand-in for the FFmpeg-for-Android library's command builder (the library is not served here):
// the commands are those of the ffmpeg program.
package com.coder.ffmpeg.utils;

public final class FFmpegUtils {

    /**
     * Writes target: the audio of srcPath with its volume times volume.
     */
    public static String[] changeVolume(String srcPath, float volume, String targetPath) {
        return new String[]{"ffmpeg", "-y", "-i", srcPath, "-af", "volume=" + volume, targetPath};
    }
}

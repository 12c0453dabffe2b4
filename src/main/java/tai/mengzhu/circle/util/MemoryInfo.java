/*
 * Reports storage use for the volume chosen by type, as a whole percentage and as formatted sizes,
 * plus a RAM summary from ActivityManager. Each storage method builds its own StatFs, so figures
 * from separate calls can come from different moments.
 */
package tai.mengzhu.circle.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

/**
 * Storage and RAM figures for the phone-info screen, read from the device. type 0 is the phone's
 * internal storage; any other value is shared storage.
 */
public final class MemoryInfo {

    private static StatFs stat(int type) {
        return new StatFs((type == 0 ? Environment.getDataDirectory()
                : Environment.getExternalStorageDirectory()).getPath());
    }

    public static int getMemoryUsedPercent(Context context, int type) {
        StatFs stat = stat(type);
        long total = stat.getTotalBytes();
        // The used share is multiplied in long before the cast and floored by integer division:
        // 100 GB total with 37.5 GB free gives 62. A zero total yields 0 instead of dividing by
        // zero.
        return total == 0 ? 0 : (int) ((total - stat.getAvailableBytes()) * 100 / total);
    }

    public static String getTotalMemory(Context context, int type) {
        return Formatter.formatFileSize(context, stat(type).getTotalBytes());
    }

    public static String getUsedMemory(Context context, int type) {
        StatFs stat = stat(type);
        // Used is derived as total minus available, the same way the percentage counts it.
        return Formatter.formatFileSize(context, stat.getTotalBytes() - stat.getAvailableBytes());
    }

    public static String getRunningMemoryInfo(Activity activity) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // Used RAM is likewise derived as total minus available.
        return "总运行内存：" + Formatter.formatFileSize(activity, info.totalMem) +
                "\n可用运行内存：" + Formatter.formatFileSize(activity, info.availMem) +
                "\n已用运行内存：" + Formatter.formatFileSize(activity, info.totalMem - info.availMem);
    }
}

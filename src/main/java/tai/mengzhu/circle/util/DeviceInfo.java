/*
 * Builds two multi-line label texts from the device. The first comes from Build fields and the
 * display metrics. The second comes from the processor count, the primary ABI, the hardware name
 * and the processor name scanned from /proc/cpuinfo. Each call reads afresh and nothing is cached.
 */
package tai.mengzhu.circle.util;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Texts for the phone-info screen, read from the device.
 */
public final class DeviceInfo {

    public static String getDeviceInfo(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return "厂商：" + Build.MANUFACTURER +
                "\n型号：" + Build.MODEL +
                "\nAndroid版本：" + Build.VERSION.RELEASE +
                "\n屏幕尺寸：" + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getCpuInfo() {
        return "核心数：" + Runtime.getRuntime().availableProcessors() +
                "\nABI：" + Build.SUPPORTED_ABIS[0] +
                "\n硬件：" + Build.HARDWARE +
                "\n处理器：" + readCpuName();
    }

    /**
     * The processor's name from /proc/cpuinfo: its "Hardware" line on Arm, "model name" elsewhere.
     */
    private static String readCpuName() {
        // This fallback stays when the file can't be read or holds neither key; it also marks that
        // no model name has been taken yet.
        String name = "未知";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                // A Hardware line always overwrites, but a model name line is taken only while
                // name is still the fallback. Lines "model name : X", "model name : X", "Hardware
                // : Y" give Y.
                if (key.equals("Hardware") || (key.equals("model name") && name.equals("未知"))) {
                    name = line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return name;
    }
}

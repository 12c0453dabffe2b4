/*
 * Robolectric tests of a device-information screen that picks one of four pages from the integer
 * extra "type": 0 CPU, 1 internal storage, 2 device, 3 running memory. Each test seeds the system
 * state it needs, such as StatFs stats or ActivityManager memory info, before opening the screen.
 * It then checks the top bar title and the text the page writes into the title view.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class ShowPhoneActivityTest {

    /**
     * Builds the screen with the given type extra and runs it through setup, so the page text is
     * already filled in when it returns.
     */
    private ShowPhoneActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhoneActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(ShowPhoneActivity.class, intent).setup().get();
    }

    private static String title(ShowPhoneActivity activity) {
        return ((QMUITopBarLayout) activity.findViewById(R.id.topbar)).getTopBar().getTitleView().getText().toString();
    }

    /**
     * Reads the text view with id title, where each page writes its report.
     */
    private static String text(ShowPhoneActivity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void cpuPageShowsCoresAndAbi() {
        ShowPhoneActivity activity = open(0);
        assertEquals("CPU信息", title(activity));
        assertTrue(text(activity).contains("核心数：" + Runtime.getRuntime().availableProcessors()));
        assertTrue(text(activity).contains("ABI：" + Build.SUPPORTED_ABIS[0]));
    }

    @Test
    public void memoryPageShowsInternalStorageUse() {
        // 1000 blocks, 250 of them free: 75% used
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        // The stats are registered before the screen opens, since the page text is built during
        // setup.
        ShowPhoneActivity activity = open(1);
        assertEquals("内存信息", title(activity));
        Context context = activity;
        // Both sizes go through the same Formatter, so the expected string matches the page's
        // units and rounding. The total is 1000 blocks and used is 1000 − 250 = 750 blocks, each
        // times BLOCK_SIZE.
        String total = android.text.format.Formatter.formatFileSize(context, 1000L * ShadowStatFs.BLOCK_SIZE);
        String used = android.text.format.Formatter.formatFileSize(context, 750L * ShadowStatFs.BLOCK_SIZE);
        assertEquals("已用75%\n总内存：" + total + "\n已用内存：" + used, text(activity));
    }

    @Test
    public void devicePageShowsMakerModelAndScreen() {
        ShowPhoneActivity activity = open(2);
        assertEquals("设备信息", title(activity));
        assertTrue(text(activity).contains("型号：" + Build.MODEL));
        // Only the width and the separator are checked, leaving the height part unconstrained.
        assertTrue(text(activity).contains("屏幕尺寸：" + activity.getResources().getDisplayMetrics().widthPixels + "x"));
    }

    @Test
    public void runningMemoryPageShowsRam() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 4096 MiB total and 1024 MiB available give 4096 − 1024 = 3072 MiB used, the figure
        // formatted below.
        info.totalMem = 4096L * 1024 * 1024;
        info.availMem = 1024L * 1024 * 1024;
        Context app = RuntimeEnvironment.getApplication();
        // The memory info is set on the application's ActivityManager shadow before the screen
        // opens, so the page reads these values.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        ShowPhoneActivity activity = open(3);
        assertEquals("运行内存信息", title(activity));
        assertTrue(text(activity).contains("已用运行内存：" + android.text.format.Formatter.formatFileSize(app, 3072L * 1024 * 1024)));
    }
}

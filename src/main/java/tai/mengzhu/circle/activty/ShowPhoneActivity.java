/*
 * Info screen that shows one block of text chosen by the integer "type" extra that launch puts in
 * the intent: 0 CPU, 1 memory, 2 device, 3 running memory. initViews first fills the text view
 * with device info and sets up both banners. It then replaces the title and the text according to
 * the type.
 */
package tai.mengzhu.circle.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

import tai.mengzhu.circle.ad.BaseActivity;
import tai.mengzhu.circle.util.DeviceInfo;
import tai.mengzhu.circle.util.MemoryInfo;

public class ShowPhoneActivity extends BaseActivity {
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;

    /**
     * The type argument travels as the "type" extra, which initViews reads back.
     */
    public static void launch(Context context, int type) {
        Intent intent = new Intent(context, ShowPhoneActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show;
    }

    @Override
    protected void initViews() {
        // This text stays on screen when type is outside 0..3, because no branch then replaces it.
        title.setText(DeviceInfo.getDeviceInfo(mActivity));
        setupBanner(bannerView, findViewById(R.id.bannerView2));
        topbar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A missing extra reads as 0, so the CPU view is the default.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            topbar.setTitle("CPU信息");
            title.setText(DeviceInfo.getCpuInfo());
        } else if (type == 1) {
            topbar.setTitle("内存信息");
            // Builds three lines: the used percentage followed by "%", then total memory, then
            // used memory, each queried with the same second argument 0.
            title.setText("已用" + MemoryInfo.getMemoryUsedPercent(mContext, 0) + "%" +
                    "\n总内存：" + MemoryInfo.getTotalMemory(mContext, 0) +
                    "\n已用内存：" + MemoryInfo.getUsedMemory(mContext, 0));
        } else if (type == 2) {
            topbar.setTitle("设备信息");
            title.setText(DeviceInfo.getDeviceInfo(mActivity));
        } else if (type == 3) {
            topbar.setTitle("运行内存信息");
            title.setText(MemoryInfo.getRunningMemoryInfo(mActivity));
        }
    }
}

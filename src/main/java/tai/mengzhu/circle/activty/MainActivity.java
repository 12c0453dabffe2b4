package tai.mengzhu.circle.activty;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

import tai.mengzhu.circle.ad.BaseActivity;

/**
 * The launcher: one entry per tool, each starting its screen.
 */
public class MainActivity extends BaseActivity {
    private static final String[] TOOLS = {"手电筒", "CPU信息", "内存信息", "设备信息", "运行内存信息", "翻译"};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewById(R.id.topbar)).setTitle(R.string.app_name);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TOOLS));
        list.setOnItemClickListener((parent, view, position, id) -> open(position));
    }

    private void open(int position) {
        switch (position) {
            case 0:
                startActivity(new Intent(this, ShouDianTongActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, TransActivity.class));
                break;
            default:
                // 1 to 4: CPU, memory, device and running-memory info
                ShowPhoneActivity.launch(this, position - 1);
                break;
        }
    }
}

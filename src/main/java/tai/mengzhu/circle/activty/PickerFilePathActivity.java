/*
 * A folder browser that returns a chosen directory. Each tap on a folder name or on the path line
 * calls show(), which resets the shared current folder and rebuilds the name list the adapter
 * displays. Confirming returns that current folder's path to the caller.
 */
package tai.mengzhu.circle.activty;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tai.mengzhu.circle.ad.BaseActivity;
import tai.mengzhu.circle.util.StorageUtils;

/**
 * Picks a folder: starts at the storage root, a tap opens a folder, the path line goes up, and
 * 确定 returns RESULT_OK with extra "movePath", the folder shown. Back cancels.
 */
public class PickerFilePathActivity extends BaseActivity {
    /**
     * This is the folder on screen. It is never null once initViews finishes, because initViews
     * ends with show(root), and both the confirm button and the up action read it.
     */
    private File current;
    /**
     * Folder names only, not paths. The adapter is built on this list, so show() changes it in
     * place and then notifies.
     */
    private final List<String> folders = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picker_file_path;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topbar = findViewById(R.id.topbar);
        topbar.setTitle("选择目录");
        topbar.addLeftBackImageButton().setOnClickListener(v -> finish());
        topbar.addRightTextButton("确定", R.id.topbar_right_btn).setOnClickListener(v -> {
            // Returns the folder currently shown, not a tapped row. The user must open a folder
            // before confirming to choose it.
            setResult(RESULT_OK, new Intent().putExtra("movePath", current.getAbsolutePath()));
            finish();
        });
        ListView list = findViewById(R.id.list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders);
        list.setAdapter(adapter);
        // The tapped name is resolved against the current folder, which turns the row into the
        // child folder to show.
        list.setOnItemClickListener((parent, view, position, id) -> show(new File(current, folders.get(position))));
        findViewById(R.id.tv_path).setOnClickListener(v -> {
            // Going up stops at the storage root. The check compares absolute path strings, so the
            // caller can never climb above StorageUtils' root.
            if (!current.getAbsolutePath().equals(StorageUtils.getROOT_PATH())) {
                show(current.getParentFile());
            }
        });
        show(new File(StorageUtils.getROOT_PATH()));
    }

    private void show(File folder) {
        current = folder;
        ((TextView) findViewById(R.id.tv_path)).setText("返回上一级\n" + folder.getAbsolutePath());
        folders.clear();
        // listFiles returns null for a folder that cannot be read. That case then shows an empty
        // list instead of failing.
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            // Plain files and dot-named folders are left out, so only visible subfolders can be
            // opened.
            if (file.isDirectory() && !file.getName().startsWith(".")) {
                folders.add(file.getName());
            }
        }
        // String order is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(folders);
        adapter.notifyDataSetChanged();
    }
}

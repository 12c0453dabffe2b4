/*
 * Lists the app's tools and starts the one tapped. Most open a screen directly; the volume and
 * compression tools first run the system content picker. The picker result is turned into a file
 * path, and that path is wrapped in a parcelable model for the next screen.
 */
package tai.mengzhu.circle.activty;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.xiaoheiniao.wanneng.R;

import java.io.File;

import media.library.core.FileUtils;
import media.library.core.model.MediaModel;
import tai.mengzhu.circle.ad.BaseActivity;

/**
 * The launcher: one entry per tool, each starting its screen.
 */
public class MainActivity extends BaseActivity {
    /**
     * The index of each title is the position that open() switches on. Reordering or inserting a
     * title means changing the switch cases too.
     */
    private static final String[] TOOLS = {"手电筒", "CPU信息", "内存信息", "设备信息", "运行内存信息", "翻译", "音量调节", "图片压缩", "文档", "文件解压"};

    // the system's audio picker, then the volume screen with the chosen file
    private final ActivityResultLauncher<String> audioPicker = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                // The callback also runs when the user backs out of the picker, with a null uri.
                // pathOf then returns null and no screen starts.
                String path = pathOf(uri);
                if (path != null) {
                    // The name is the last segment of the path, e.g. "song.mp3" for
                    // "/sdcard/Music/song.mp3".
                    VolumeActivity.start(this, new MediaModel(path, new File(path).getName()));
                }
            });

    // the system's image picker, then the compression screen with the chosen image
    private final ActivityResultLauncher<String> imagePicker = registerForActivityResult(
            new ActivityResultContracts.GetContent(), uri -> {
                String path = pathOf(uri);
                if (path != null) {
                    // With inJustDecodeBounds set, decodeFile reads only the header and fills
                    // outWidth and outHeight without allocating a bitmap. If the file cannot be
                    // decoded, both are left at -1.
                    BitmapFactory.Options size = new BitmapFactory.Options();
                    size.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, size);
                    File file = new File(path);
                    // The picker's own MediaModel is parcelled under the extra key "model". Its
                    // suffix keeps the dot, e.g. ".png", and its size is Formatter's readable
                    // text, such as "2.40 MB".
                    startActivity(new Intent(this, CompressImgActivity.class).putExtra("model",
                            new media.picker.common.model.MediaModel(path, FileUtils.getSuffix(file.getName()),
                                    size.outWidth, size.outHeight, Formatter.formatFileSize(this, file.length()))));
                }
            });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewById(R.id.topbar)).setTitle(R.string.app_name);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, TOOLS));
        // The tapped position goes straight to open(), so it is the same index as in TOOLS.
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
            case 6:
                audioPicker.launch("audio/*");
                break;
            case 7:
                imagePicker.launch("image/*");
                break;
            case 8:
                startActivity(new Intent(this, WjActivity.class));
                break;
            case 9:
                startActivity(new Intent(this, JieYaActivity.class));
                break;
            default:
                // 1 to 4: CPU, memory, device and running-memory info
                ShowPhoneActivity.launch(this, position - 1);
                break;
        }
    }

    /**
     * The file path of a picked item: a file uri's own path, or the media store's for a content
     * uri; null when nothing was picked or the item has no file.
     */
    private String pathOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri already carries the path, so no query is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // try-with-resources closes the cursor, and skips the close when query returned null.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Only the first row's DATA column is read. An empty cursor or a null cursor gives
            // null, so the caller starts nothing.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}

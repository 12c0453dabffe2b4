/*
 * Robolectric tests of the file manager screen, working on real files under the external storage
 * root. setUp creates Docs/a.txt, c.jpg, e.rar, an empty Pics folder and b.zip holding Docs,
 * grants the storage permission, then starts the screen. The helpers read the names in the list
 * adapter, lay out the RecyclerView to reach a row's view, click and drain the main looper, open a
 * row's long-press popup, and fill in and answer the latest dialog. Each test drives the screen's
 * own controls and checks files on disk and the toasts shown.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xiaoheiniao.wanneng.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.ViewIds;
import tai.mengzhu.circle.adapter.FileListAdapter;
import tai.mengzhu.circle.entity.HomeFileModel;
import tai.mengzhu.circle.util.ZipUtils;

@RunWith(RobolectricTestRunner.class)
public class JieYaActivityTest {
    /**
     * Every expected path in these tests is built from this storage root.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private JieYaActivity activity;

    @Before
    public void setUp() throws Exception {
        WjActivityTest.file("Docs/a.txt");
        WjActivityTest.file("c.jpg");
        WjActivityTest.file("e.rar");
        new File(root, "Pics").mkdir();
        // b.zip is built with ZipUtils itself, so its entries are Docs/ and Docs/a.txt, which
        // unzipOnlyZip expects to find under b/.
        ZipUtils.zipFiles(Arrays.asList(new File(root, "Docs")), new File(root, "b.zip"));
        // The permission is granted before the activity starts; the last-but-one test instead
        // denies it and starts a second activity to reach the empty view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(JieYaActivity.class).setup().get();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's data, so order and content are read even for rows that
        // were never laid out.
        for (HomeFileModel model : ((FileListAdapter) ((RecyclerView) activity.findViewById(ViewIds.recycler_home)).getAdapter()).getData()) {
            names.add(model.fileName);
        }
        return names;
    }

    private View item(String name) {
        RecyclerView list = activity.findViewById(ViewIds.recycler_home);
        // Measuring and laying out at 1000x2000 makes the RecyclerView create its view holders;
        // without it findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(names().indexOf(name)).itemView;
    }

    private void tap(View view) {
        view.performClick();
        // Idling the main looper runs work the click posted, such as list refreshes or dialogs,
        // before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        tap(activity.findViewById(id));
    }

    private void menu(String name, int id) {
        item(name).performLongClick();
        // The long-press opens a popup, and the action is looked up by id in that popup's content
        // view.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    /** Types text into the latest dialog (if it has a field), then presses its button. */
    private static void answer(String text, String button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        views.add(dialog.getWindow().getDecorView());
        // The list grows while it is walked, which gives a breadth-first pass over the dialog's
        // view tree. Every EditText found gets the text; a null text leaves it empty.
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof EditText) {
                ((EditText) v).setText(text);
            }
            for (int j = 0; v instanceof ViewGroup && j < ((ViewGroup) v).getChildCount(); j++) {
                views.add(((ViewGroup) v).getChildAt(j));
            }
        }
        // The button is matched by its label. Every TextView with that label is clicked, and
        // Buttons count because they extend TextView.
        for (View v : views) {
            if (v instanceof TextView && button.equals(((TextView) v).getText().toString())) {
                v.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browseSortAndNewFolder() {
        // The expected default order mixes folders with files, ignoring case: b.zip, c.jpg, Docs,
        // e.rar, Pics.
        assertEquals(Arrays.asList("b.zip", "c.jpg", "Docs", "e.rar", "Pics"), names());
        tap(item("Docs"));
        // Inside a subfolder the header shows a back prompt above the full path; back at the root
        // it shows the path alone.
        assertEquals("返回上一级\n" + root + "/Docs", ((TextView) activity.findViewById(ViewIds.tv_home_folder)).getText().toString());
        assertEquals(Arrays.asList("a.txt"), names());
        tap(ViewIds.tv_home_back);
        assertEquals(root.getPath(), ((TextView) activity.findViewById(ViewIds.tv_home_folder)).getText().toString());
        tap(ViewIds.rl_sort);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rb_sort_type));
        // Sorting by type is expected to put the two folders ahead of all files.
        assertEquals(Arrays.asList("Docs", "Pics", "b.zip", "e.rar", "c.jpg"), names());
        tap(ViewIds.floatBtn_home_file);
        answer("New", "确定");
        assertTrue(new File(root, "New").isDirectory());
        assertTrue(names().contains("New"));
    }

    @Test
    public void selectAllZipThenDeleteSelection() throws Exception {
        tap(ViewIds.tv_home_check);
        tap(ViewIds.tv_home_all_check);
        tap(ViewIds.cd_yasuo);
        // Zipping finishes later, so the helper from VolumeActivityTest waits for its toast.
        VolumeActivityTest.waitForToast("压缩成功！");
        // Six names means the five starting entries plus the new archive.
        assertEquals(6, names().size());
        tap(ViewIds.tv_home_check);
        tap(item("c.jpg"));
        // The second selection is c.jpg and Docs, and deleting must remove both, the folder
        // together with its contents.
        tap(item("Docs"));
        tap(ViewIds.cd_delete);
        // A null answer leaves any field empty and just confirms.
        answer(null, "确定");
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(!new File(root, "Docs").exists() && !new File(root, "c.jpg").exists());
    }

    @Test
    public void unzipOnlyZip() throws Exception {
        tap(item("b.zip"));
        answer(null, "是");
        VolumeActivityTest.waitForToast("解压成功！");
        // b.zip unpacks into a folder named after the archive without ".zip", next to it, so its
        // entry lands at b/Docs/a.txt.
        assertTrue(new File(root, "b/Docs/a.txt").isFile());
        tap(item("e.rar"));
        answer(null, "是");
        // A rar is refused with a toast at once, with no waiting.
        assertEquals("暂不支持此类型解压！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveSelectionAndOneItem() {
        tap(ViewIds.tv_home_check);
        tap(item("c.jpg"));
        tap(ViewIds.cd_move);
        // Move opens PickerFilePathActivity for a result, and the reply's movePath extra names the
        // destination folder.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PickerFilePathActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("movePath", root + "/Pics"));
        assertEquals("移动成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "Pics/c.jpg").exists());
        menu("e.rar", ViewIds.iv_item_menu_move);
        // A cancelled picker with null data only yields a toast and moves nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("您取消了操作！", ShadowToast.getTextOfLatestToast());
        menu("e.rar", ViewIds.iv_item_menu_delete);
        answer(null, "确定");
        assertTrue(!new File(root, "e.rar").exists());
    }

    @Test
    public void renameKeepsSuffixAndChangeSuffixRefusesFolders() {
        // The iv_item_menu_copy action takes a new base name: answering d turns c.jpg into d.jpg,
        // with the suffix kept.
        menu("c.jpg", ViewIds.iv_item_menu_copy);
        answer("d", "确定");
        assertTrue(new File(root, "d.jpg").exists());
        menu("d.jpg", ViewIds.iv_item_menu_update);
        // The iv_item_menu_update action replaces only the suffix: answering png turns d.jpg into
        // d.png.
        answer("png", "确定");
        assertTrue(new File(root, "d.png").exists());
        menu("Docs", ViewIds.iv_item_menu_update);
        assertEquals("文件夹无后缀可修改！", ShadowToast.getTextOfLatestToast());
        // a folder's name is taken whole, dot and all
        menu("Docs", ViewIds.iv_item_menu_copy);
        // The folder then carries the whole name my.docs, and renaming it to Notes carries a.txt
        // along.
        answer("my.docs", "确定");
        menu("my.docs", ViewIds.iv_item_menu_copy);
        answer("Notes", "确定");
        assertTrue(new File(root, "Notes/a.txt").exists());
    }

    @Test
    public void openFileByKind() {
        tap(item("c.jpg"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
    }

    @Test
    public void withoutPermissionTheEmptyViewAsksForIt() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(JieYaActivity.class).setup().get();
        // The empty view's button asks for the permission; its request code is read back to answer
        // the request.
        tap(activity.findViewById(com.qmuiteam.qmui.R.id.empty_view_button));
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // onRequestPermissionsResult is called directly with result 0, PERMISSION_GRANTED, after
        // which the list must show all five entries.
        activity.onRequestPermissionsResult(request, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertEquals(5, names().size());
    }

    @Test
    public void pickerReturnsTheFolderShown() {
        PickerFilePathActivity picker = Robolectric.buildActivity(PickerFilePathActivity.class).setup().get();
        android.widget.ListView list = picker.findViewById(R.id.list);
        // Two rows are expected, matching the two folders under root. The clicks enter the second
        // row, go back up through the path label and enter the first. Confirming must then return
        // root/Docs as movePath.
        assertEquals(2, list.getCount());
        list.performItemClick(null, 1, 1);
        picker.findViewById(R.id.tv_path).performClick();
        list.performItemClick(null, 0, 0);
        picker.findViewById(R.id.topbar_right_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(root + "/Docs", shadowOf(picker).getResultIntent().getStringExtra("movePath"));
    }
}

/*
 * Robolectric tests of a document browser screen that needs all-files access, lists files from
 * external storage in six ViewPager tabs, and opens a tapped file with a view intent. Helpers fake
 * the access setting through the shadow AppOpsManager and create empty files under external
 * storage. Another helper switches tabs, then lays out the page's RecyclerView so its rows exist
 * to read. The tests cover asking for access, per-tab filtering and ordering, and opening a
 * document.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.xiaoheiniao.wanneng.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tai.mengzhu.circle.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class WjActivityTest {

    /** What the all-files-access settings page does when the user turns access on or off. */
    static void allFilesAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the app op for this app's uid and package. A change made after the screen opens is
        // seen only when the screen checks again, as on the settings result below.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), mode);
    }

    static File file(String path) throws Exception {
        // FileProvider keeps the storage root it first saw; Robolectric gives each test another
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Parents are made first so nested paths such as Download/b.docx can be created; an
        // existing file is left as it is.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static RecyclerView list(WjActivity activity, int tab) {
        ViewPager pager = activity.findViewById(ViewIds.view_pager);
        // Switching without smooth scrolling, then idling, lets the pager attach the tab's
        // fragment before it is looked up.
        pager.setCurrentItem(tab, false);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
        // position, which is how the page is found.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + ViewIds.view_pager + ":" + tab);
        RecyclerView list = page.requireView().findViewById(R.id.rv_docs);
        // Measuring and laying out in a fixed 1000x2000 box makes the RecyclerView bind rows for
        // names to read; only rows that fit become children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void withoutAccessTheEmptyViewAsksForIt() {
        allFilesAccess(AppOpsManager.MODE_IGNORED);
        WjActivity activity = Robolectric.buildActivity(WjActivity.class).setup().get();
        TextView button = activity.findViewById(com.qmuiteam.qmui.R.id.empty_view_button);
        assertEquals("去授权", button.getText().toString());
        button.performClick();
        // The request is started for a result, so the screen can check access again when it
        // returns.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.getAction());
        // Access is granted before the result is delivered, as the settings page would do.
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(ViewIds.empty_view).getVisibility());
        assertEquals(6, ((ViewPager) activity.findViewById(ViewIds.view_pager)).getAdapter().getCount());
    }

    @Test
    public void eachTabListsItsDocumentsNewestFirst() throws Exception {
        // The image and the files under .hidden and Android are expected to be left out, while the
        // other six documents appear.
        for (String path : new String[]{"a.doc", "Download/b.docx", "c.xls", "d.pptx", "e.pdf", "f.txt", "g.jpg", ".hidden/h.pdf", "Android/i.txt"}) {
            file(path);
        }
        // Giving a.doc an old modification time makes it the oldest, so newest-first order puts it
        // after b.docx and last in the all tab.
        file("a.doc").setLastModified(1000);
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        WjActivity activity = Robolectric.buildActivity(WjActivity.class).setup().get();
        assertEquals(Arrays.asList("b.docx", "a.doc"), names(list(activity, 1)));
        assertEquals(Arrays.asList("c.xls"), names(list(activity, 2)));
        assertEquals(Arrays.asList("d.pptx"), names(list(activity, 3)));
        assertEquals(Arrays.asList("e.pdf"), names(list(activity, 4)));
        assertEquals(Arrays.asList("f.txt"), names(list(activity, 5)));
        // Tab 0 holds all six documents, with a.doc last.
        List<String> all = names(list(activity, 0));
        assertEquals(6, all.size());
        assertEquals("a.doc", all.get(5));
    }

    @Test
    public void tappingADocumentOpensIt() throws Exception {
        file("e.pdf");
        allFilesAccess(AppOpsManager.MODE_ALLOWED);
        WjActivity activity = Robolectric.buildActivity(WjActivity.class).setup().get();
        list(activity, 4).getChildAt(0).performClick();
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the end of the URI is checked, since the rest of it comes from FileProvider.
        assertTrue(view.getData().toString().endsWith("/e.pdf"));
    }
}

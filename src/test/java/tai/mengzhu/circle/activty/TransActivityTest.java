/*
 * Robolectric tests of a translation screen against a local HTTP translation service, started once
 * for the class and stopped after it. Helpers type text, click buttons and drain the main looper,
 * then poll until the result view fills, since the result arrives asynchronously. The tests cover
 * translating, swapping the language direction, copying the result, the empty-input tip, and
 * refusing a language already chosen on the other side.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tai.mengzhu.circle.ViewIds;
import translate.server.TranslateServer;

@RunWith(RobolectricTestRunner.class)
public class TransActivityTest {
    private static HttpServer server;
    /**
     * JUnit creates a new instance of the class per test method, so each test gets a freshly built
     * activity.
     */
    private final TransActivity activity = Robolectric.buildActivity(TransActivity.class).setup().get();

    @BeforeClass
    public static void startService() throws Exception {
        // One server serves every test in the class; stopService stops it with a delay of 0, so it
        // closes at once.
        server = TranslateServer.start(TranslateServer.PORT);
    }

    @AfterClass
    public static void stopService() {
        server.stop(0);
    }

    private TextView view(int id) {
        return activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted, such as dialogs or snackbars,
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String translate(String text) throws InterruptedException {
        ((EditText) view(ViewIds.et_translate)).setText(text);
        // Clearing the result first lets the loop below tell a new result from an earlier one.
        view(ViewIds.tv_translate).setText("");
        click(ViewIds.qib_translate);
        // Polls up to 500 times at 10 ms, about five seconds, idling the looper each time so
        // callbacks posted to the main thread run. If nothing arrives, the empty text is returned
        // and the caller's assertion fails.
        for (int i = 0; i < 500 && view(ViewIds.tv_translate).length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view(ViewIds.tv_translate).getText().toString();
    }

    private boolean shows(String text) {
        // The tip is looked up by Material's snackbar text id; it is null when no snackbar is
        // showing.
        TextView tip = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return tip != null && text.equals(tip.getText().toString());
    }

    @Test
    public void translatesTheInput() throws Exception {
        assertEquals("hello world", translate("你好世界"));
    }

    @Test
    public void swapTurnsLanguagesAndDirection() throws Exception {
        // Swapping exchanges the two language labels and the translation direction, which the
        // round trip below checks.
        click(ViewIds.qib_swap);
        assertEquals("英语", view(ViewIds.qtv_language1).getText().toString());
        assertEquals("中文", view(ViewIds.qtv_language2).getText().toString());
        assertEquals("你好世界", translate("hello world"));
    }

    @Test
    public void copyPutsTheResultOnTheClipboard() throws Exception {
        // Copying before any translation only shows a tip.
        click(ViewIds.qib_copy);
        assertTrue(shows("没有可以复制的内容"));
        translate("谢谢");
        click(ViewIds.qib_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("thank you", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void emptyInputShowsTip() {
        click(ViewIds.qib_translate);
        assertTrue(shows("请输入翻译文本"));
        assertEquals("", view(ViewIds.tv_translate).getText().toString());
    }

    @Test
    public void pickingALanguageRefusesTheOtherSide() throws Exception {
        // Clicking the source language opens a dialog holding a list of languages.
        click(ViewIds.qtv_language1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = findList(dialog);
        // index 1 is English, the target side's language: refused, the dialog stays
        items.performItemClick(null, 1, 1);
        assertEquals("请选择不同语言进行翻译！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // index 2 is Japanese: taken; the service passes other pairs through unchanged
        items.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals("日语", view(ViewIds.qtv_language1).getText().toString());
        assertEquals("你好", translate("你好"));
    }

    private static ListView findList(Dialog dialog) {
        android.view.ViewGroup content = dialog.findViewById(android.R.id.content);
        // Assumes the list is the first child of the dialog's content view.
        return (ListView) content.getChildAt(0);
    }
}

/*
 * Robolectric tests of the image compression screen, driven through its own controls. open writes
 * a solid 400x300 image in the chosen format to a temporary folder and starts the screen with a
 * MediaModel for it. check and type set radio buttons and text fields. compress presses the
 * button, pumps the main looper until the activity finishes, checks the completion toast and the
 * media scan, and returns the single file in the app's output folder. The output folder is shared
 * within a test, so a test that compresses twice deletes the first result.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.xiaoheiniao.wanneng.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import media.picker.common.model.MediaModel;
import tai.mengzhu.circle.App;
import tai.mengzhu.circle.ViewIds;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompressImgActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CompressImgActivity activity;

    /** Opens the screen on a 400x300 image of the given format. */
    private void open(Bitmap.CompressFormat format, String suffix) throws Exception {
        File image = new File(folder.getRoot(), "photo." + suffix);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(format, 90, out);
        }
        // The width and height given here match the bitmap; the sizes expected below are scaled
        // from 400x300.
        MediaModel model = new MediaModel(image.getPath(), "." + suffix, 400, 300, "1KB");
        activity = Robolectric.buildActivity(CompressImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CompressImgActivity.class).putExtra("model", model)).setup().get();
    }

    private void check(int id) {
        ((RadioButton) activity.findViewById(id)).setChecked(true);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private File[] outputs() {
        return new File(App.getContext().getOutputDir()).listFiles();
    }

    /** Compresses and returns the one output file, checked as the screen leaves it. */
    private File compress() throws Exception {
        activity.findViewById(ViewIds.btn_compress).performClick();
        // The result arrives asynchronously. The loop sleeps and drains the main looper up to 1000
        // times, about 10 s, until the screen finishes itself. If it never does, the toast check
        // below fails.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("压缩完成！", ShadowToast.getTextOfLatestToast());
        File[] files = outputs();
        assertEquals(1, files.length);
        // ShadowMediaScannerConnection records the paths passed to scanFile, so this shows the
        // output was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
        return files[0];
    }

    private static String size(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, filling outWidth and outHeight without
        // decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return options.outWidth + "x" + options.outHeight;
    }

    @Test
    public void byPercentage() throws Exception {
        open(Bitmap.CompressFormat.PNG, "png");
        // With progress 20 the expected output is 200x150, half of each side of 400x300.
        activity.<android.widget.SeekBar>findViewById(ViewIds.sb_compress).setProgress(20);
        File out = compress();
        assertTrue(out.getName().endsWith(".png"));
        assertEquals("200x150", size(out));
    }

    @Test
    public void byWidthAlone() throws Exception {
        open(Bitmap.CompressFormat.JPEG, "jpg");
        check(ViewIds.rb_mode2);
        type(ViewIds.et_width, "100");
        // Only the width is given in mode 2, and the expected height keeps the 4:3 ratio: 100 wide
        // gives 75 high.
        assertEquals("100x75", size(compress()));
    }

    @Test
    public void byWidthAndHeightAsWebp() throws Exception {
        open(Bitmap.CompressFormat.PNG, "png");
        check(ViewIds.rb_mode3);
        check(R.id.rb_format_webp);
        check(ViewIds.rb_quality4);
        type(ViewIds.et_width, "200");
        type(ViewIds.et_height, "100");
        File out = compress();
        assertTrue(out.getName().endsWith(".webp"));
        // Width 200 and height 100 were typed, yet 200x150 is expected: the result keeps 4:3 at
        // the given width and does not take the requested height.
        assertEquals("200x150", size(out));
    }

    @Test
    public void lowerQualityMakesASmallerJpeg() throws Exception {
        open(Bitmap.CompressFormat.PNG, "png");
        check(R.id.rb_format_jpg);
        // The first run keeps the default quality; the second picks rb_quality3 and must produce
        // fewer bytes from the same image.
        long q80 = compress().length();
        // The first output must go, because compress expects exactly one file in the folder.
        outputs()[0].delete();
        // open starts a fresh activity, so the JPEG format has to be checked again before choosing
        // the quality.
        open(Bitmap.CompressFormat.PNG, "png");
        check(R.id.rb_format_jpg);
        check(R.id.rb_quality3);
        File out = compress();
        assertTrue(out.getName().endsWith(".jpg"));
        assertTrue(out.length() < q80);
    }

    @Test
    public void missingSidesAreRefused() throws Exception {
        open(Bitmap.CompressFormat.PNG, "png");
        check(ViewIds.rb_mode2);
        // Mode 2 with no side typed is refused with a toast straight away.
        activity.findViewById(ViewIds.btn_compress).performClick();
        assertEquals("请指定高度或宽度！", ShadowToast.getTextOfLatestToast());
        check(ViewIds.rb_mode3);
        type(ViewIds.et_width, "100");
        activity.findViewById(ViewIds.btn_compress).performClick();
        // Idling drains pending main-thread work before the second toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请指定高度！", ShadowToast.getTextOfLatestToast());
        // Neither refused press may leave an output file behind.
        assertEquals(0, outputs().length);
    }
}

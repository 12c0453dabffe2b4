/*
 * Robolectric tests of MainActivity's launcher list, each checking a tap by the intent the
 * activity then starts. tap clicks a list position and takes the next started intent from the
 * shadow activity. pick builds on tap for entries that first open the system content picker. It
 * checks the picker's action and type, feeds back a file URI as the picker's result and returns
 * the screen started next. Positions 6 and 7 go through pick; the other tested positions start
 * their screens directly.
 */
package tai.mengzhu.circle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;

import com.xiaoheiniao.wanneng.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import media.library.core.model.MediaModel;

import tai.mengzhu.circle.activty.CompressImgActivity;
import tai.mengzhu.circle.activty.JieYaActivity;
import tai.mengzhu.circle.activty.MainActivity;
import tai.mengzhu.circle.activty.ShouDianTongActivity;
import tai.mengzhu.circle.activty.ShowPhoneActivity;
import tai.mengzhu.circle.activty.TransActivity;
import tai.mengzhu.circle.activty.VolumeActivity;
import tai.mengzhu.circle.activty.WjActivity;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static Intent tap(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        // performItemClick with a null view still reaches the list's item click listener with this
        // position and id.
        list.performItemClick(null, position, position);
        // getNextStartedActivity removes the intent it returns, so each tap sees only its own
        // start. If nothing started it returns null, and the caller's getComponent then throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryStartsItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ShouDianTongActivity.class.getName(), tap(activity, 0).getComponent().getClassName());
        // Positions 1 to 4 all open ShowPhoneActivity and differ only in the type extra, which is
        // the position minus one: position 3 carries type 2.
        for (int type = 0; type < 4; type++) {
            Intent intent = tap(activity, type + 1);
            assertEquals(ShowPhoneActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("type", -1));
        }
        assertEquals(TransActivity.class.getName(), tap(activity, 5).getComponent().getClassName());
        assertEquals(WjActivity.class.getName(), tap(activity, 8).getComponent().getClassName());
        assertEquals(JieYaActivity.class.getName(), tap(activity, 9).getComponent().getClassName());
    }

    /** The entry's system picker, answered with a file; returns the screen it then starts. */
    static Intent pick(MainActivity activity, int position, String type, File file) {
        Intent picker = tap(activity, position);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals(type, picker.getType());
        // receiveResult hands the result to the activity's onActivityResult as the answer to the
        // request that started picker.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void audioEntryPicksAFileForTheVolumeScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This file is never created. The test only checks that the model's path and name match
        // the URI's path and last segment.
        Intent intent = pick(activity, 6, "audio/*", new File("/sdcard/Music/song.mp3"));
        assertEquals(VolumeActivity.class.getName(), intent.getComponent().getClassName());
        MediaModel model = intent.getParcelableExtra("mediaModel");
        assertEquals("/sdcard/Music/song.mp3", model.getPath());
        assertEquals("song.mp3", model.getName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageEntryPicksAnImageForTheCompressionScreen() throws Exception {
        // Here the file must be real and decodable, because the model's width and height are
        // asserted. NATIVE graphics mode makes the bitmap encode to actual PNG bytes.
        File image = folder.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intent = pick(activity, 7, "image/*", image);
        assertEquals(CompressImgActivity.class.getName(), intent.getComponent().getClassName());
        media.picker.common.model.MediaModel model = intent.getParcelableExtra("model");
        assertEquals(image.getPath(), model.getPath());
        // The suffix is expected with its leading dot.
        assertEquals(".png", model.getSuffix());
        assertEquals(40, model.getWidth());
        assertEquals(30, model.getHeight());
    }
}

/*
 * Robolectric tests of a volume-boost screen that takes a MediaModel extra, plays the audio and
 * saves a copy with its volume multiplied. Each test makes a real one-second WAV tone with the
 * machine's ffmpeg program in a temporary folder. The shadow MediaPlayer reports a 3000 ms
 * duration and hands the created player back to the test. Saving finishes asynchronously, so tests
 * wait for the result toast, then compare the output's RMS with the source's to check the gain.
 */
package tai.mengzhu.circle.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaoheiniao.wanneng.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import media.library.core.model.MediaModel;
import tai.mengzhu.circle.App;

@RunWith(RobolectricTestRunner.class)
public class VolumeActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The player the screen created, captured by the create listener in setUp.
     */
    private MediaPlayer player;

    @Before
    public void setUp() {
        // Every data source is reported as 3000 ms long with no preparation delay, whatever the
        // file holds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Set before each screen is built, so the listener sees the player the screen creates.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = mediaPlayer);
    }

    /** One second of a 440 Hz tone, 16-bit mono WAV, made by ffmpeg. */
    private File tone() throws Exception {
        File wav = new File(folder.getRoot(), "tone.wav");
        // 8000 Hz mono 16-bit PCM keeps the file small and simple for rms to parse.
        Process p = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1",
                "-ac", "1", "-ar", "8000", "-c:a", "pcm_s16le", wav.getPath()).redirectErrorStream(true).start();
        // Draining the output before waitFor keeps the process from blocking on a full pipe.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return wav;
    }

    private static double rms(File wav) throws Exception {
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // the samples follow the "data" chunk header
        int data = new String(bytes, "ISO-8859-1").indexOf("data") + 8;
        // The +8 skips the four-byte "data" tag and its four-byte length; the first occurrence of
        // "data" is taken as the chunk header. Samples are read as little-endian shorts.
        ByteBuffer samples = ByteBuffer.wrap(bytes, data, bytes.length - data).order(ByteOrder.LITTLE_ENDIAN);
        double sum = 0;
        int n = 0;
        while (samples.remaining() >= 2) {
            double s = samples.getShort();
            sum += s * s;
            n++;
        }
        // Root mean square of the samples: scaling every sample by k scales this by k, which is
        // how the save test checks the gain. An empty data chunk gives 0/0, NaN.
        return Math.sqrt(sum / n);
    }

    /**
     * Returns the controller so a test can drive later lifecycle steps; open just takes the
     * activity.
     */
    private ActivityController<VolumeActivity> screen(File audio) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolumeActivity.class)
                .putExtra("mediaModel", new MediaModel(audio.getPath(), audio.getName()));
        return Robolectric.buildActivity(VolumeActivity.class, intent).setup();
    }

    private VolumeActivity open(File audio) {
        return screen(audio).get();
    }

    static void waitForToast(String text) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper so a toast
        // posted from the save is shown.
        for (int i = 0; i < 1000 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static File[] saved() {
        // Only files whose names start with audio_volume_ in the app's save path count; a missing
        // folder makes listFiles return null, which is treated as none.
        File[] files = new File(App.getContext().getSavePath()).listFiles((dir, name) -> name.startsWith("audio_volume_"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void playPauseAndSeek() throws Exception {
        VolumeActivity activity = open(tone());
        activity.findViewById(R.id.ibPlay).performClick();
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.ibPlay).performClick();
        assertFalse(player.isPlaying());

        // drag the position bar to its middle: the player seeks there on release
        SeekBar bar = activity.findViewById(R.id.seek_bar_audio);
        // Setting max to the 3000 ms duration makes a progress value equal a position in
        // milliseconds, which the next asserts rely on.
        bar.setMax(3000);
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f, y = bar.getHeight() / 2f;
        // A down and an up at the bar's centre make one tap, which moves the progress there.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getProgress() > 0);
        assertEquals(bar.getProgress(), player.getCurrentPosition());
        activity.findViewById(R.id.ibPlay).performClick();
        assertTrue(player.isPlaying());
        // After resuming, the position can only have stayed at or moved past the seek point.
        assertTrue(player.getCurrentPosition() >= bar.getProgress());
    }

    @Test
    public void leavingReleasesThePlayer() throws Exception {
        ActivityController<VolumeActivity> screen = screen(tone());
        screen.get().findViewById(R.id.ibPlay).performClick();
        // Drives the rest of the lifecycle to destroy; the player must then be in the END state.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void volumeSliderSetsTheMultiplier() throws Exception {
        VolumeActivity activity = open(tone());
        ((SeekBar) activity.findViewById(R.id.seekVolume)).setProgress(5);
        assertEquals("1.5x", ((TextView) activity.findViewById(R.id.tvSpeed)).getText().toString());
    }

    @Test
    public void saveWritesALouderCopy() throws Exception {
        File source = tone();
        VolumeActivity activity = open(source);
        ((SeekBar) activity.findViewById(R.id.seekVolume)).setProgress(6);
        activity.findViewById(R.id.topbar_right_btn).performClick();
        waitForToast("音量放大完成");
        File[] out = saved();
        assertEquals(1, out.length);
        assertTrue(out[0].getName().endsWith(".wav"));
        // Doubling every sample doubles the RMS, so the ratio should be 2.0; the 0.05 tolerance
        // allows for sample rounding.
        assertEquals(2.0, rms(out[0]) / rms(source), 0.05);
        // The saved file must also have been passed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(out[0].getPath()));
    }

    @Test
    public void failedSaveLeavesNoFile() throws Exception {
        // A file whose bytes are not audio makes the ffmpeg run fail.
        File broken = folder.newFile("broken.wav");
        try (RandomAccessFile f = new RandomAccessFile(broken, "rw")) {
            f.writeBytes("not audio");
        }
        VolumeActivity activity = open(broken);
        activity.findViewById(R.id.topbar_right_btn).performClick();
        waitForToast("修改失败");
        assertEquals(0, saved().length);
        // One scanned path is still expected after the failure, while no output file exists.
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
    }

    @Test
    public void missingModelClosesTheScreen() {
        // the screen finishes in onCreate, so Android takes it no further
        VolumeActivity activity = Robolectric.buildActivity(VolumeActivity.class).create().get();
        assertEquals("音频文件有误！", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}

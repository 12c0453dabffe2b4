package tai.mengzhu.circle;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The application: reachable from anywhere through getContext() / getInstance(), it owns the
 * folders where the tools write their results.
 */
public class App extends Application {
    private static App instance;

    public static App getContext() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Where compressed images go: a folder of the app under the shared Pictures folder.
     */
    public String getOutputDir() {
        return folder(Environment.DIRECTORY_PICTURES);
    }

    /**
     * Where changed audio goes: a folder of the app under the shared Music folder.
     */
    public String getSavePath() {
        return folder(Environment.DIRECTORY_MUSIC);
    }

    private String folder(String type) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(type), getPackageName());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}

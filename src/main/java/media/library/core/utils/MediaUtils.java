package media.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Keeps the media store in step with the files the media screens write.
 */
public final class MediaUtils {

    /**
     * Has the media scanner add (or update) the file.
     */
    public static void refresh(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * Removes the file, then has the scanner drop its media store entry (a scanned path whose file
     * is gone is removed from the store).
     */
    public static void delete(Activity activity, String path) {
        new File(path).delete();
        refresh(activity, path);
    }
}

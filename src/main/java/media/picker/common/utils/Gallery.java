package media.picker.common.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public final class Gallery {

    /**
     * Has the media scanner add the file to the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}

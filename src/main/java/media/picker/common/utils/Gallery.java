package media.picker.common.utils;

import android.content.Context;

import media.library.core.utils.MediaUtils;

public final class Gallery {

    /**
     * Has the media scanner add the file to the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaUtils.refresh(context, path);
    }
}

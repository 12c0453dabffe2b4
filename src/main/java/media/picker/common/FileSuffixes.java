package media.picker.common;

import media.library.core.FileUtils;

/**
 * New unique file names for compressed images, one per output format.
 */
public final class FileSuffixes {

    public static String jpg() {
        return FileUtils.getUniqueName() + ".jpg";
    }

    public static String png() {
        return FileUtils.getUniqueName() + ".png";
    }

    public static String webp() {
        return FileUtils.getUniqueName() + ".webp";
    }
}

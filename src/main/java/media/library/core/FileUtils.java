package media.library.core;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * File helpers of the media screens and the file manager.
 */
public final class FileUtils {

    /**
     * A name for a new file: the time to the millisecond.
     */
    public static String getUniqueName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * The suffix of a file name with its dot, as ".mp3"; "" when it has none.
     */
    public static String getSuffix(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}

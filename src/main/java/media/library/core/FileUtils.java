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

    /**
     * Deletes the folder with all it holds.
     */
    public static boolean deleteDir(String path) {
        File[] children = new File(path).listFiles();
        for (File child : children == null ? new File[0] : children) {
            if (child.isDirectory() ? !deleteDir(child.getPath()) : !child.delete()) {
                return false;
            }
        }
        return new File(path).delete();
    }

    /**
     * Creates the folder (with its parents) and returns it.
     */
    public static File createDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    /**
     * Moves the file or folder to targetPath; refused where something already stands there.
     */
    public static boolean moveFile(File file, String targetPath) {
        File target = new File(targetPath);
        return !target.exists() && file.renameTo(target);
    }

    /**
     * Renames the file or folder at path to targetPath: the renamed File, or null on failure.
     */
    public static File rename(String path, String targetPath) {
        return moveFile(new File(path), targetPath) ? new File(targetPath) : null;
    }
}

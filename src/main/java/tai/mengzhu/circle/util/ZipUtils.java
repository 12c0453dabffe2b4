/*
 * Packs files and folder trees into one zip archive, and unpacks an archive into a folder, with
 * java.util.zip streams. zipFiles passes each given file to the recursive add, which writes
 * directory and file entries under slash-joined relative names. unzipFile recreates each entry's
 * path under the target. Both print any IOException and return false, and any partly written
 * output is left in place.
 */
package tai.mengzhu.circle.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

    /**
     * Zips the files into zipFile, each folder whole under its own name. Returns success.
     */
    public static boolean zipFiles(List<File> files, File zipFile) {
        // Try-with-resources closes the stream after the return value is set, which finishes the
        // archive; a failure while closing still lands in the catch and returns false.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                add(zip, file, file.getName());
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void add(ZipOutputStream zip, File file, String name) throws IOException {
        if (file.isDirectory()) {
            // A folder gets its own entry ending in "/", so empty folders survive. A null from
            // listFiles counts as no children. Zipping Docs holding a.txt gives the entries Docs/
            // and Docs/a.txt.
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            File[] children = file.listFiles();
            for (File child : children == null ? new File[0] : children) {
                add(zip, child, name + "/" + child.getName());
            }
        } else {
            zip.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                in.transferTo(zip);
            }
            zip.closeEntry();
        }
    }

    /**
     * Unzips zip into the folder targetPath. Returns success.
     */
    public static boolean unzipFile(File zip, String targetPath) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // Entry names are resolved under targetPath.
                File out = new File(targetPath, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parent folders are made for every file, since an entry can come before its
                    // folder's entry or have none.
                    out.getParentFile().mkdirs();
                    try (OutputStream file = new FileOutputStream(out)) {
                        // The ZipInputStream ends at the close of the current entry, so only this
                        // entry's bytes are copied.
                        in.transferTo(file);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}

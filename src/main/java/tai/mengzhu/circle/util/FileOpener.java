package tai.mengzhu.circle.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a file in another app: a view intent with the file's type, the file shared through the
 * app's FileProvider. With no app to open it, startActivity throws ActivityNotFoundException.
 */
public final class FileOpener {

    private static void open(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openImage(Context context, File file) {
        open(context, file, "image/*");
    }

    public static void openVideo(Context context, File file) {
        open(context, file, "video/*");
    }

    public static void openAudio(Context context, File file) {
        open(context, file, "audio/*");
    }

    public static void openText(Context context, File file) {
        open(context, file, "text/plain");
    }

    public static void openPdf(Context context, File file) {
        open(context, file, "application/pdf");
    }

    public static void openApk(Context context, File file) {
        open(context, file, "application/vnd.android.package-archive");
    }

    public static void openWord(Context context, File file) {
        open(context, file, "application/msword");
    }

    public static void openExcel(Context context, File file) {
        open(context, file, "application/vnd.ms-excel");
    }

    /**
     * The type is looked up from the file's suffix; unknown suffixes open as any type.
     */
    public static void openOther(Context context, File file) {
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        open(context, file, type == null ? "*/*" : type);
    }
}

/*
 * Describes one file manager row: the file, its shown texts and a numeric kind with a matching
 * icon. setFlagAndIcon derives kind and icon from the name's suffix through two parallel tables.
 */
package tai.mengzhu.circle.entity;

import com.xiaoheiniao.wanneng.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One row of the file manager. flag tells the kind: 0 folder, 1 archive, 2 image, 3 video,
 * 4 audio, 5 text, 6 pdf, 7 apk, 8 word, 9 excel, 10 anything else.
 */
public class HomeFileModel {
    /**
     * A row's index plus one is the flag. For example, index 0 (archives) is flag 1 and index 8
     * (excel) is flag 9; folders, flag 0, have no row here.
     */
    private static final List<List<String>> SUFFIXES = Arrays.asList(
            Arrays.asList("zip", "rar", "7z", "tar", "gz"),
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp"),
            Arrays.asList("mp4", "avi", "mkv", "mov", "3gp", "flv"),
            Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr"),
            Arrays.asList("txt", "log", "md", "xml", "json"),
            Arrays.asList("pdf"),
            Arrays.asList("apk"),
            Arrays.asList("doc", "docx"),
            Arrays.asList("xls", "xlsx"));
    /**
     * This table is parallel to SUFFIXES, one icon per row, plus one more last entry for files
     * that match no row.
     */
    private static final int[] ICONS = {R.mipmap.ic_file_zip, R.mipmap.ic_file_image, R.mipmap.ic_file_video,
            R.mipmap.ic_file_audio, R.mipmap.ic_file_text, R.mipmap.ic_file_pdf, R.mipmap.ic_file_apk,
            R.mipmap.ic_file_word, R.mipmap.ic_file_excel, R.mipmap.ic_file_other};

    public String fileName;
    public File file;
    public String folderPath;
    public String time;
    public int flag;
    public int icon;
    /**
     * The count is empty by default, which is also what the list shows for non-folders.
     */
    public String count = "";

    /**
     * Sets flag and icon from the suffix of fileName.
     */
    public void setFlagAndIcon() {
        // Everything after the last dot is lowercased. "Song.MP3" gives "mp3"; a name with no dot
        // has lastIndexOf -1, so the whole name is compared.
        String suffix = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        int kind = 0;
        // The loop stops at the first row that lists the suffix, or at SUFFIXES.size() (9) when
        // none does.
        while (kind < SUFFIXES.size() && !SUFFIXES.get(kind).contains(suffix)) {
            kind++;
        }
        // "mp3" stops at kind 3, so flag is 4 and the icon is ic_file_audio. An unmatched suffix
        // stops at 9, giving flag 10 and the last, catch-all icon.
        flag = kind + 1;
        icon = ICONS[kind];
    }
}

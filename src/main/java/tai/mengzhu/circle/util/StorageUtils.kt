package tai.mengzhu.circle.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Environment
import android.widget.Toast
import java.io.File

object StorageUtils {
    /** The shared storage root. */
    @JvmStatic
    val ROOT_PATH: String
        get() = Environment.getExternalStorageDirectory().absolutePath

    /** Opens the file in an app for its type; with none, says so. */
    @JvmStatic
    fun openFile(context: Context, path: String) {
        try {
            FileOpener.openOther(context, File(path))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, "未找到能打开当前文件的程序！", Toast.LENGTH_SHORT).show()
        }
    }
}

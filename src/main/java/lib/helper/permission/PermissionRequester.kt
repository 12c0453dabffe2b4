package lib.helper.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import lib.permissions.PermissionUtils

/**
 * Asks for permissions at any time (not only before the screen starts): shows the reason, asks
 * Android (for MANAGE_EXTERNAL_STORAGE, opens the all-files-access settings page) and calls back
 * with the user's answer.
 */
object PermissionRequester {
    private var requests = 0

    interface PermissionCallback {
        fun onGranted()

        fun onDenied() {}
    }

    @JvmStatic
    fun request(activity: FragmentActivity, reason: String, callback: PermissionCallback, vararg permissions: String) {
        Toast.makeText(activity, reason, Toast.LENGTH_LONG).show()
        val answer = {
            if (permissions.all { PermissionUtils.isGranted(activity, it) }) callback.onGranted() else callback.onDenied()
        }
        val key = "permission#" + requests++
        val registry = activity.activityResultRegistry
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE in permissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
            lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Intent>
            launcher = registry.register(key, ActivityResultContracts.StartActivityForResult()) {
                launcher.unregister()
                answer()
            }
            launcher.launch(intent)
        } else {
            lateinit var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>
            launcher = registry.register(key, ActivityResultContracts.RequestMultiplePermissions()) {
                launcher.unregister()
                answer()
            }
            launcher.launch(arrayOf(*permissions))
        }
    }
}

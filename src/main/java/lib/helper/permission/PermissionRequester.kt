package lib.helper.permission

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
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
        if (Manifest.permission.MANAGE_EXTERNAL_STORAGE in permissions && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            launch(activity, ActivityResultContracts.StartActivityForResult(),
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName)), answer)
        } else {
            launch(activity, ActivityResultContracts.RequestMultiplePermissions(), arrayOf(*permissions), answer)
        }
    }

    /** Launches one request through the activity's result registry, which it leaves at the answer. */
    private fun <I, O> launch(activity: FragmentActivity, contract: ActivityResultContract<I, O>, input: I, answer: () -> Unit) {
        lateinit var launcher: ActivityResultLauncher<I>
        launcher = activity.activityResultRegistry.register("permission#" + requests++, contract) {
            launcher.unregister()
            answer()
        }
        launcher.launch(input)
    }
}

package unnamed

import android.Manifest
import android.app.Activity
import android.os.Build
import androidx.activity.result.ActivityResultLauncher

/**
 * Write access to the shared picture folder: needed only before Android 10 (later the media store
 * takes images without it). [handle] asks once through the screen's launcher, whose result
 * saves and calls [reset]; it is false when there is nothing to ask with.
 */
object StoragePermission {
    private var asked = false

    fun isRequired(): Boolean = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        !AppContext.get().hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun handle(activity: Activity, launcher: ActivityResultLauncher<Array<String>>): Boolean {
        if (activity.isFinishing) return false
        if (!asked) {
            asked = true
            launcher.launch(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
        }
        return true
    }

    fun reset() {
        asked = false
    }
}

package com.pelmeza.pos.jg.utils

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtil {

    class RationaleConfig(val title: String, val message: String)

    sealed class PermissionResult {
        object AllGranted : PermissionResult()
        class Denied(val permissions: List<String>) : PermissionResult()
        class PermanentlyDenied(val permissions: List<String>) : PermissionResult()
    }

    /**
     * Whether all are granted, and the ones that are not.
     */
    fun checkPermissions(context: Context, vararg permissions: String): Pair<Boolean, List<String>> {
        val denied = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        return Pair(denied.isEmpty(), denied)
    }

    /**
     * Asks for the permissions, after the rationale dialog when the system says one is due. Denied
     * permissions the system will not ask for again are reported as PermanentlyDenied.
     */
    fun requestPermissions(
        activity: ComponentActivity,
        permissions: List<String>,
        rationale: RationaleConfig,
        callback: (PermissionResult) -> Unit
    ) {
        var launcher: androidx.activity.result.ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "permissions_" + permissions.hashCode(),
            ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            val denied = permissions.filter { result[it] != true && !checkPermissions(activity, it).first }
            callback(
                when {
                    denied.isEmpty() -> PermissionResult.AllGranted
                    denied.any { !ActivityCompat.shouldShowRequestPermissionRationale(activity, it) } ->
                        PermissionResult.PermanentlyDenied(denied)
                    else -> PermissionResult.Denied(denied)
                }
            )
        }
        if (permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }) {
            AlertDialog.Builder(activity)
                .setTitle(rationale.title)
                .setMessage(rationale.message)
                .setPositiveButton(android.R.string.ok) { _, _ -> launcher.launch(permissions.toTypedArray()) }
                .setNegativeButton(android.R.string.cancel) { _, _ ->
                    launcher.unregister()
                    callback(PermissionResult.Denied(permissions))
                }
                .show()
        } else {
            launcher.launch(permissions.toTypedArray())
        }
    }
}

package com.eltavo.player.admin

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent

/**
 * Builds the system intent that asks the user to enable this player as a device admin.
 */
object DeviceAdminActivation {
    /**
     * The system shows the explanation on its activation screen; the extra names this app's admin
     * receiver as the component to enable.
     */
    fun activationIntent(context: Context, explanation: String): Intent =
        Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).apply {
            putExtra(
                DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                STDeviceAdminReceiver.component(context),
            )
            putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, explanation)
        }
}

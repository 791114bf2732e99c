package com.eltavo.player.admin

import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Context

/**
 * This app's device-admin receiver, registered in the manifest as its device admin.
 */
class STDeviceAdminReceiver : DeviceAdminReceiver() {
    companion object {
        fun component(context: Context): ComponentName =
            ComponentName(context, STDeviceAdminReceiver::class.java)
    }
}

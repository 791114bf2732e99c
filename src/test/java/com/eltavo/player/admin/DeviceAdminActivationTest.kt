package com.eltavo.player.admin

import android.app.admin.DeviceAdminReceiver
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.eltavo.player.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeviceAdminActivationTest {
    @Test
    fun intentNamesTheRegisteredAdminReceiver() {
        val context = RuntimeEnvironment.getApplication()
        val intent = DeviceAdminActivation.activationIntent(context, "why")

        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, intent.action)
        assertEquals("why", intent.getStringExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION))
        val component = intent.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, ComponentName::class.java)!!
        assertEquals(ComponentName("com.eltavo.player", "com.eltavo.player.admin.STDeviceAdminReceiver"), component)

        val info = context.packageManager.getReceiverInfo(component, PackageManager.GET_META_DATA)
        assertEquals("android.permission.BIND_DEVICE_ADMIN", info.permission)
        assertEquals(R.xml.device_admin, info.metaData.getInt("android.app.device_admin"))
        val admins = context.packageManager.queryBroadcastReceivers(
            Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setPackage(context.packageName), 0,
        )
        assertEquals(listOf(component.className), admins.map { it.activityInfo.name })
        assertEquals(R.string.device_admin_description, info.descriptionRes)
    }
}

/*
 * Runs SettingsNavigator.open under Robolectric, which records started activities instead of
 * launching them, so each test pops nextStartedActivity to see which intent went out. open tries
 * the primary intent, then the fallback, and returns false after toasting the given message when
 * neither can start.
 */
package com.eltavo.player.util

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsNavigatorTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val primary = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
    private val fallback = Intent(Settings.ACTION_SETTINGS)

    @Test
    fun primaryIntentStarts() {
        // By default Robolectric treats every intent as resolvable, so the primary starts and
        // nothing else is queued after it.
        assertTrue(SettingsNavigator.open(activity, primary, fallback, "unavailable"))
        assertEquals(primary, shadowOf(activity).nextStartedActivity)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun unresolvedIntentsFallBackThenShowTheToast() {
        // With activity checks on, unresolved intents fail to start. Only the fallback is
        // registered, so it is the one used.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(activity.packageManager).addResolveInfoForIntent(fallback, android.content.pm.ResolveInfo())
        assertTrue(SettingsNavigator.open(activity, primary, fallback, "unavailable"))
        assertEquals(fallback, shadowOf(activity).nextStartedActivity)

        // With no fallback passed and the primary unresolved, nothing starts and open returns
        // false.
        assertFalse(SettingsNavigator.open(activity, primary, unavailableMessage = "Settings are unavailable"))
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals("Settings are unavailable", ShadowToast.getTextOfLatestToast())
    }
}

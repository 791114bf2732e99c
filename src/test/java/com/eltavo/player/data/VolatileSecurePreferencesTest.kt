package com.eltavo.player.data

import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VolatileSecurePreferencesTest {
    @Test
    fun editsShowOnCommitAndListenersHearOnlyRealChanges() {
        val prefs = VolatileSecurePreferences()
        val heard = mutableListOf<String?>()
        val listener = OnSharedPreferenceChangeListener { _, key -> heard += key }
        prefs.registerOnSharedPreferenceChangeListener(listener)

        val editor = prefs.edit().putString("url", "https://a").putInt("n", 1).putStringSet("tags", mutableSetOf("x"))
        assertFalse(prefs.contains("url"))
        editor.apply()
        assertEquals("https://a", prefs.getString("url", null))
        assertEquals(setOf("x"), prefs.getStringSet("tags", null))
        assertEquals(setOf("url", "n", "tags"), heard.toSet())

        heard.clear()
        prefs.edit().putInt("n", 1).remove("absent").commit()
        prefs.edit().clear().putInt("n", 1).putString("url", "https://a").putStringSet("tags", mutableSetOf("x")).commit()
        assertEquals(emptyList<String>(), heard)

        // The clear runs first whatever the call order; a null string removes its key.
        prefs.edit().putInt("n", 2).clear().putString("url", null).commit()
        assertEquals(mapOf("n" to 2), prefs.all)
        assertEquals(setOf("n", "url", "tags"), heard.toSet())
        assertEquals(7L, prefs.getLong("n", 7L))
        prefs.all.clear()
        assertTrue(prefs.contains("n"))

        heard.clear()
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
        prefs.edit().putBoolean("flag", true).commit()
        assertEquals(emptyList<String>(), heard)
    }
}

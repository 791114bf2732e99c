/*
 * Starts a primary intent, then an optional fallback, returning true on the first that launches;
 * if both throw, it shows a long toast with the message and returns false.
 */
package com.eltavo.player.util

import android.app.Activity
import android.content.Intent
import android.widget.Toast

object SettingsNavigator {
    fun open(
        activity: Activity,
        primary: Intent,
        fallback: Intent? = null,
        unavailableMessage: String
    ): Boolean {
        listOfNotNull(primary, fallback).forEach { intent ->
            try {
                activity.startActivity(intent)
                // Because forEach is inline, this return exits open itself, so the fallback never
                // runs once the primary starts.
                return true
            } catch (e: Exception) {
                // Try the next destination.
            }
        }

        Toast.makeText(activity, unavailableMessage, Toast.LENGTH_LONG).show()
        return false
    }
}

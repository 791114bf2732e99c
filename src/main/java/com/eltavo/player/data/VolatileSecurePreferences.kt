/*
 * Implements the SharedPreferences contract over an in-memory map guarded by one lock, so values
 * last only as long as the process. Reads cast the stored value and return the caller's default
 * when the key is missing or holds another type. Editors collect puts, removals and a clear flag.
 * On commit or apply they pass these to applyChanges, which changes the map in one locked step,
 * finds the changed keys and then notifies listeners.
 */
package com.eltavo.player.data

import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener

import java.util.LinkedHashMap
import java.util.LinkedHashSet

/**
 * [SharedPreferences] kept only in process memory. Changed keys are reported to
 * registered listeners after each commit or apply.
 */
class VolatileSecurePreferences : SharedPreferences {

    /**
     * Guards both values and listeners, and every read, edit and registration synchronizes on it.
     */
    private val lock = Any()
    private val values = HashMap<String, Any>()
    private val listeners = LinkedHashSet<OnSharedPreferenceChangeListener>()

    /**
     * Returns a copy, so callers can iterate or modify it without holding the lock.
     */
    override fun getAll(): MutableMap<String, *> = synchronized(lock) { HashMap(values) }

    override fun getString(key: String, defValue: String?): String? = synchronized(lock) {
        values[key] as? String ?: defValue
    }

    override fun getStringSet(key: String, defValues: MutableSet<String>?): MutableSet<String>? =
        synchronized(lock) {
            // A stored set is copied and filtered to its String elements, and a key holding a
            // non-set yields defValues.
            val existing = values[key] as? Set<*>
            existing?.filterIsInstance<String>()?.toMutableSet() ?: defValues
        }

    override fun getInt(key: String, defValue: Int): Int = synchronized(lock) {
        // The as? cast gives null for a missing key or a value of another type, so a Long stored
        // under the key returns defValue here.
        values[key] as? Int ?: defValue
    }

    override fun getLong(key: String, defValue: Long): Long = synchronized(lock) {
        values[key] as? Long ?: defValue
    }

    override fun getFloat(key: String, defValue: Float): Float = synchronized(lock) {
        values[key] as? Float ?: defValue
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean = synchronized(lock) {
        values[key] as? Boolean ?: defValue
    }

    override fun contains(key: String): Boolean = synchronized(lock) { values.containsKey(key) }

    override fun edit(): SharedPreferences.Editor = VolatileEditor(this)

    override fun registerOnSharedPreferenceChangeListener(
        listener: OnSharedPreferenceChangeListener?,
    ) {
        synchronized(lock) { listener?.let { listeners += it } }
    }

    override fun unregisterOnSharedPreferenceChangeListener(
        listener: OnSharedPreferenceChangeListener?,
    ) {
        synchronized(lock) { listener?.let { listeners -= it } }
    }

    internal fun applyChanges(ops: Map<String, Any?>, clearFirst: Boolean) {
        val (changedKeys, listenersToNotify) = synchronized(lock) {
            // The snapshot is taken before any change so that old and new values can be compared
            // afterwards.
            val before = HashMap(values)
            // Clear runs before the ops whatever order the editor calls came in, so
            // clear().putInt(k, 1) and putInt(k, 1).clear() both leave k at 1.
            if (clearFirst) {
                values.clear()
            }
            // A null value or the REMOVE marker deletes the key, so putString(k, null) behaves
            // like remove(k).
            ops.forEach { (key, value) ->
                if (value == null || value === REMOVE) {
                    values.remove(key)
                } else {
                    values[key] = value
                }
            }
            // A key counts as changed only if its old and new values differ by equals, so putting
            // 5 over an existing 5 reports nothing.
            val keys = (before.keys + values.keys).filter { before[it] != values[it] }
            // Listeners are copied so that callbacks can register or unregister without touching
            // the set being iterated.
            keys to listeners.toList()
        }

        // Listeners are notified outside the lock.
        listenersToNotify.forEach { listener ->
            changedKeys.forEach { key -> listener.onSharedPreferenceChanged(this, key) }
        }
    }

    private class VolatileEditor(
        private val target: VolatileSecurePreferences,
    ) : SharedPreferences.Editor {

        /**
         * The map keeps only the last op per key, so a later put or remove of the same key
         * replaces the earlier one.
         */
        private val ops = LinkedHashMap<String, Any?>()
        private var clearFirst = false

        override fun putString(key: String?, value: String?): SharedPreferences.Editor =
            putValue(key, value)

        /**
         * The set is copied so that later changes to the caller's set don't reach the store.
         */
        override fun putStringSet(
            key: String?,
            values: MutableSet<String>?,
        ): SharedPreferences.Editor = putValue(key, values?.toSet())

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor =
            putValue(key, value)

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor =
            putValue(key, value)

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor =
            putValue(key, value)

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor =
            putValue(key, value)

        override fun remove(key: String?): SharedPreferences.Editor = putValue(key, REMOVE)

        override fun clear(): SharedPreferences.Editor {
            clearFirst = true
            return this
        }

        /**
         * Changes apply at once in memory, so commit always returns true.
         */
        override fun commit(): Boolean {
            target.applyChanges(ops, clearFirst)
            return true
        }

        /**
         * Apply takes the same synchronous path, and listeners run on the calling thread before it
         * returns.
         */
        override fun apply() {
            target.applyChanges(ops, clearFirst)
        }

        private fun putValue(key: String?, value: Any?): SharedPreferences.Editor {
            // A null key is ignored.
            key?.let { ops[it] = value }
            return this
        }
    }

    /**
     * REMOVE is a private identity object matched with ===, so it can never be confused with a
     * stored value.
     */
    private companion object {
        /** Marker recorded by [SharedPreferences.Editor.remove]. */
        val REMOVE = Any()
    }
}

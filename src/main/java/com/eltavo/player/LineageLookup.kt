/*
 * Gives the "_play_lineage" object of the assignment at an index, or null if either the entry or
 * that key holds no object.
 */
package com.eltavo.player

import org.json.JSONArray
import org.json.JSONObject

internal class LineageLookup(
    private val assignments: JSONArray,
) : (Int) -> JSONObject? {
    override fun invoke(index: Int): JSONObject? {
        return assignments.optJSONObject(index)?.optJSONObject("_play_lineage")
    }
}

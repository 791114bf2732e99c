/*
 * Checks how a requested orientation is resolved against the viewport's width and height into a
 * rotation in degrees and a flag that is set when the frame must turn to fit.
 */
package com.eltavo.player.util

import org.junit.Assert.assertEquals
import org.junit.Test

class OrientationTransformTest {
    @Test
    fun frameRotatesWhenTheViewportShapeDisagrees() {
        // On a 1920×1080 viewport, portrait turns 90 and portrait-flipped turns 270, both setting
        // the flag. Landscape-flipped turns 180 without it, since the shape already matches. Auto
        // never rotates.
        assertEquals(OrientationTransform(90f, true), OrientationTransform.resolve("portrait", 1920, 1080))
        assertEquals(OrientationTransform(270f, true), OrientationTransform.resolve("portrait-flipped", 1920, 1080))
        assertEquals(OrientationTransform(180f, false), OrientationTransform.resolve("landscape-flipped", 1920, 1080))
        assertEquals(OrientationTransform(90f, true), OrientationTransform.resolve("landscape", 1080, 1920))
        assertEquals(OrientationTransform(0f, false), OrientationTransform.resolve("auto", 1080, 1920))
    }
}

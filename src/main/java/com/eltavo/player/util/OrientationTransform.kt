package com.eltavo.player.util

data class OrientationTransform(
    val rotationDegrees: Float,
    /**
     * When true the frame is laid out with width/height swapped relative to
     * the viewport (width becomes the viewport's height and vice-versa).
     */
    val swapDimensions: Boolean
) {
    companion object {
        fun resolve(orientation: String, viewportWidth: Int, viewportHeight: Int): OrientationTransform {
            val viewportPortrait = viewportHeight > viewportWidth
            val requestedPortrait = when (orientation) {
                "portrait", "portrait-flipped" -> true
                "landscape", "landscape-flipped" -> false
                else -> viewportPortrait
            }
            // Swap only when the viewport's shape disagrees with the requested one; unrecognized
            // orientations copy the viewport shape, so they never swap.
            val swapDimensions = viewportPortrait != requestedPortrait
            val flipped = orientation == "portrait-flipped" || orientation == "landscape-flipped"
            // Example: "portrait-flipped" on a 1920x1080 viewport gives 90 + 180 = 270 degrees.
            val rotation = (if (swapDimensions) 90f else 0f) + (if (flipped) 180f else 0f)
            return OrientationTransform(rotation % 360f, swapDimensions)
        }
    }
}

package com.eltavo.player

// Accepts a string and ignores it.
internal val PlaceholderStringCallback: (String) -> Unit = { _ -> }

package com.eltavo.player.player

/** One item of a playlist, as a play phase refers to it. */
class PlaylistItem

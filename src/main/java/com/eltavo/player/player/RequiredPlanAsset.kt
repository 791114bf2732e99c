package com.eltavo.player.player

/** An asset a plan needs before it can play. */
class RequiredPlanAsset

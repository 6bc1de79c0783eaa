/*
 * Plays each sample once it loads, at full volume on both channels, without looping.
 */
package com.evlara.tiku.common

import android.media.SoundPool

object CommonUtilsPlayDingClosure : SoundPool.OnLoadCompleteListener {
    override fun onLoadComplete(pool: SoundPool?, sampleId: Int, status: Int) {
        pool!!.play(sampleId, 1f, 1f, 0, 0, 1f)
    }
}

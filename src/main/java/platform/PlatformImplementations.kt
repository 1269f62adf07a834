package platform

import random.PlatformRandom
import random.RandomSource

/**
 * Picks the RandomSource that RandomSource.DEFAULT forwards to.
 */
object PlatformImplementations {
    /**
     * Each call returns a new PlatformRandom, not a shared instance.
     */
    fun defaultRandom(): RandomSource = PlatformRandom()
}

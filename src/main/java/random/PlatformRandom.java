/*
 * Supplies each thread with its own java.util.Random, created the first time that thread calls
 * getRandom.
 */
package random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class PlatformRandom extends JavaRandomAdapter {
    private final ThreadLocal<Random> threadRandom = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    };

    @Override
    public Random getRandom() {
        Random random = this.threadRandom.get();
        Intrinsics.checkNotNullExpressionValue(random, "threadRandom.get()");
        return random;
    }
}

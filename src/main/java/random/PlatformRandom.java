package random;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hands out one Random per thread, so threads never share or contend on a single generator.
 */
public final class PlatformRandom extends JavaRandomAdapter {
    private final ThreadLocal<Random> threadRandom = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            Random implStorage;
            implStorage = new Random();
            return implStorage;
        }
    };

    @Override
    public Random getRandom() {
        Object obj = this.threadRandom.get();
        Intrinsics.checkNotNullExpressionValue(obj, "implStorage.get()");
        return (Random) obj;
    }
}

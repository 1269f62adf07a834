/*
 * An abstract source of ints. Its DEFAULT instance forwards every nextInt call to one
 * implementation that PlatformImplementations picks when the class loads.
 */
package random;

import java.io.Serializable;

import platform.PlatformImplementations;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class RandomSource {
    public static final DefaultRandom DEFAULT = new DefaultRandom(null);
    private static final RandomSource implementation = PlatformImplementations.INSTANCE.defaultRandom();

    public static final class DefaultRandom extends RandomSource implements Serializable {
        private DefaultRandom() {
        }

        @Override
        public int nextInt() {
            return RandomSource.getImplementation().nextInt();
        }

        /**
         * A public entry that takes a marker only to reach the private constructor; the marker is
         * ignored.
         */
        public DefaultRandom(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final RandomSource getImplementation() {
        return implementation;
    }

    public abstract int nextInt();
}

package random;

import java.util.Random;

/**
 * A RandomSource whose numbers come from the java.util.Random that getRandom gives.
 */
public abstract class JavaRandomAdapter extends RandomSource {
    public abstract Random getRandom();

    @Override
    public int nextInt() {
        // getRandom is asked again on every call, so a source may give a different Random each
        // time, one per thread for instance.
        return getRandom().nextInt();
    }
}

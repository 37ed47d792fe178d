package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Each call returns the calling thread's own generator.
 */
public final class ThreadLocalRandomProvider extends r8.a_2 {
    @Override
    public final Random b() {
        // Fetched per call because the instance belongs to the calling thread.
        ThreadLocalRandom current = ThreadLocalRandom.current();
        c7.a_2.l(current, "current()");
        return current;
    }
}

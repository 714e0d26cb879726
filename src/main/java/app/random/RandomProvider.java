/*
 * Supplies a Kotlin Random that delegates to the calling thread's ThreadLocalRandom, fetched anew
 * on each getImpl call.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kotlin.jvm.internal.Intrinsics;

public final class RandomProvider extends kotlin.random.AbstractPlatformRandom {
    @Override
    public Random getImpl() {
        ThreadLocalRandom local = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(local, "current()");
        return local;
    }
}

package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import y1.g_2;

public final class RandomProvider extends z1.a_2 {
    @Override
    public Random c() {
        ThreadLocalRandom local = ThreadLocalRandom.current();
        g_2.c(local, "current()");
        return local;
    }
}

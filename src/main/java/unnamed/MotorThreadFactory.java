package unnamed;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the single thread of Motor's executor, named raquel-motor.
 */
public final class MotorThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable runnable) {
        // the native engine gets an 8 MiB stack
        return new Thread(null, runnable, "raquel-motor", 8388608L);
    }
}

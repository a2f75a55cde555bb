/*
 * Ends the current process after a 300 ms pause; Motor starts it on a fresh thread when the engine
 * hangs or reports a negative status. Any throwable, including interruption of the sleep, is
 * rethrown unchecked.
 */
package unnamed;

import android.os.Process;

public final class RestartRunnable implements Runnable {

    @Override
    public final void run() {
        try {
            Thread.sleep(300L);
            Process.killProcess(Process.myPid());
        } catch (Throwable failure) {
            throw RestartRunnable.<RuntimeException>rethrow(failure);
        }
    }

    // passes any throwable on unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable failure) throws T {
        throw (T) failure;
    }
}

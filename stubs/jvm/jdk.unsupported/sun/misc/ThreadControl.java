/*
 * Stand-in for the host JVM's class sun.misc.ThreadControl, which OpenJDK 17 lacks:
 * thread suspend, resume and stop over java.lang.Thread.
 */
package sun.misc;

public final class ThreadControl {
    private ThreadControl() {
    }

    @SuppressWarnings("deprecation")
    public static void suspend(Thread thread) {
        thread.suspend();
    }

    @SuppressWarnings("deprecation")
    public static void resume(Thread thread) {
        thread.resume();
    }

    @SuppressWarnings("deprecation")
    public static void stop(Thread thread) {
        thread.stop();
    }
}

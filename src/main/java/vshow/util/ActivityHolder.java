/*
 * Process-wide singleton: init stores a context and installs the instance as the default handler
 * for every thread, and uncaughtException then runs on whichever thread crashed.
 */
package vshow.util;

import android.content.Context;

/**
 * Crash handler: an uncaught exception shows the soft_error toast, then ends the process.
 */
public final class ActivityHolder implements Thread.UncaughtExceptionHandler {
    private static ActivityHolder instance = new ActivityHolder();
    /**
     * Package-visible and null until init runs.
     */
    Context context;

    private ActivityHolder() {
    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    /**
     * Must be called before crashes can be caught; a later call replaces the context and installs
     * the handler again.
     */
    public final void init(Context context) {
        this.context = context;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        // The toast is started on a separate thread because this thread goes on to sleep before
        // the process is killed.
        new ErrorToastThread(this).start();
        // Leaves the toast time to show before the process ends.
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

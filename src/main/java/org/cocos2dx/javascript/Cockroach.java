package org.cocos2dx.javascript;

import android.os.Looper;

/**
 * Crash guard: once installed, an exception that would end a thread, the main thread among
 * them, goes to the handler instead of ending the app.
 */
public final class Cockroach {

    public interface ExceptionHandler {
        void handleException(Thread thread, Throwable throwable);
    }

    private static ExceptionHandler handler;

    private Cockroach() {
    }

    public static synchronized void install(ExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
        // Replaces the process-wide default handler, and the handler it replaces is not called.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Uses the handler from the latest install, read when the exception happens.
                handler.handleException(t, e);
                if (t == Looper.getMainLooper().getThread()) {
                    // The main thread's loop ended with the exception: loop again so that the
                    // app keeps running, and hand each later exception to the handler too.
                    while (true) {
                        try {
                            Looper.loop();
                            // Looper.loop returns only when the main looper quits, and then this
                            // handler returns too.
                            return;
                        } catch (Throwable again) {
                            handler.handleException(t, again);
                        }
                    }
                }
            }
        });
    }
}

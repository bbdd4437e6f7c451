package sdk.core.internal.adv;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main looper, for work that must reach the UI thread.
 */
public class MainHandlerHolder {
    private static volatile MainHandlerHolder instance;
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see only a fully
     * built holder.
     */
    public static MainHandlerHolder getInstance() {
        if (instance == null) {
            synchronized (MainHandlerHolder.class) {
                if (instance == null) {
                    instance = new MainHandlerHolder();
                }
            }
        }
        return instance;
    }
}

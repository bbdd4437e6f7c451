/*
 * Holds one process-wide play-time value in a lazily created singleton; the getter returns the
 * last value set, or 0 before any set.
 */
package sdk.internal.core.common;

/**
 * The play time the game reports, for hrsdk.getPlayTime.
 */
public class PlayTimeManager {
    /**
     * Volatile, so the double-checked creation in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile PlayTimeManager instance;
    private long playTime;

    public static PlayTimeManager getInstance() {
        if (instance == null) {
            synchronized (PlayTimeManager.class) {
                if (instance == null) {
                    instance = new PlayTimeManager();
                }
            }
        }
        return instance;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}

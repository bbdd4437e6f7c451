package adsdk.internal.core.video.model;

/**
 * The ad's ids for its events, and the seconds to watch before the reward.
 */
public class RewardConfig {
    public String adId;
    public String slotId;
    public String requestId;
    public String trackData;
    /**
     * Read from the "closeTime" extra with getInt, so it is zero when the extra is absent.
     */
    public int rewardSeconds;
}

/*
 * A lazily created singleton holds per-type AdvInfo lists, reward ad ids and static per-type
 * Boolean flag lists. Building the instance starts a Timer that runs AdvListTask against it.
 */
package sdk.core.internal.adv;

import com.brasaren.api.bean.AdvInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Description: 广告管理
 */
public class AdvDataManager {
    /**
     * These flag lists are static, so all callers share them and they do not belong to any one
     * instance. Nothing in this class fills them.
     */
    public static List<Boolean> type1Flags = new ArrayList<>();
    public static List<Boolean> type2Flags = new ArrayList<>();
    public static List<Boolean> type3Flags = new ArrayList<>();
    public static List<Boolean> fullScreenFlags = new ArrayList<>();
    public static List<Boolean> interstitialFlags = new ArrayList<>();
    public static volatile AdvDataManager instance;
    public final List<AdvInfo> type3Ads;
    public final List<AdvInfo> type1Ads;
    public final List<AdvInfo> type2Ads;
    public boolean enabled = true;
    public final List<AdvInfo> interstitialAds;
    public final List<AdvInfo> fullScreenAds;
    public List<String> rewardAdIds;

    public AdvDataManager() {
        Timer timer = new Timer();
        type3Ads = new ArrayList<>();
        type1Ads = new ArrayList<>();
        type2Ads = new ArrayList<>();
        fullScreenAds = new ArrayList<>();
        interstitialAds = new ArrayList<>();
        rewardAdIds = new ArrayList<>();
        // With delay 0 the task runs once, straight away, on the Timer's own non-daemon thread.
        // Every list field is assigned before this call.
        timer.schedule(new AdvListTask(this), 0);
    }

    /**
     * This is double-checked locking. The volatile field lets the unlocked first check see a fully
     * built instance. The second check, under the lock, stops two threads from each building an
     * instance and starting two timers.
     */
    public static AdvDataManager getInstance() {
        if (instance == null) {
            synchronized (AdvDataManager.class) {
                if (instance == null) {
                    instance = new AdvDataManager();
                }
            }
        }
        return instance;
    }
}

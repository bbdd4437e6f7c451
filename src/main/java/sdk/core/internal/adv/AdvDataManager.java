package sdk.core.internal.adv;

import com.brasaren.api.bean.AdvInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Description: 广告管理
 */
public class AdvDataManager {
    public static List<Boolean> type1Flags = new ArrayList<>();
    public static List<Boolean> type2Flags = new ArrayList<>();
    public static List<Boolean> type3Flags = new ArrayList<>();
    public static List<Boolean> fullScreenFlags = new ArrayList<>();
    public static List<Boolean> interstitialFlags = new ArrayList<>();
    public static volatile AdvDataManager instance;
    public final List<AdvInfo> splashList;
    public final List<AdvInfo> bannerList;
    public final List<AdvInfo> interstitialList;
    public boolean enabled = true;
    public final List<AdvInfo> rewardList;
    public final List<AdvInfo> nativeList;
    public List<String> pageUrls;

    public AdvDataManager() {
        Timer timer = new Timer();
        splashList = new ArrayList<>();
        bannerList = new ArrayList<>();
        interstitialList = new ArrayList<>();
        List<AdvInfo> specialList = new ArrayList<>();
        nativeList = new ArrayList<>();
        rewardList = new ArrayList<>();
        pageUrls = new ArrayList<>();
        timer.schedule(new AdvListTask(this), 0);
    }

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

package sdk.core.internal.adv;

public class AdCacheConfig {
    public static int cacheLimit = 100;
}

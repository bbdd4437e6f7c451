/*
 * Two mutable static settings shared process-wide, with cacheLimit starting at 100.
 */
package sdk.core.internal.adv;

public class AdCacheConfig {
    public static int cacheLimit = 100;
    public static int packVersion;
}

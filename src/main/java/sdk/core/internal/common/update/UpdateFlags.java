package sdk.core.internal.common.update;

/**
 * description: 版本更新回调标识
 */
public class UpdateFlags {
    /**
     * 是否强制更新
     */
    public static boolean forceUpdate = false;
}

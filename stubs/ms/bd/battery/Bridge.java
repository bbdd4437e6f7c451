// Stand-in for ByteDance's protection SDK (see README).
package ms.bd.battery;

/**
 * Stand-in for ByteDance's native bridge, which decodes the hidden strings of BatteryMonitor.
 * It decodes nothing: every call answers an empty string.
 */
public class Bridge {
    public static Object call(int op, int a, long b, String key, Object data) {
        return "";
    }
}

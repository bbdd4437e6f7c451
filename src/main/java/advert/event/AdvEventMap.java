/*
 * Collects an advertisement event's values as map entries named to match EventKeyList, so
 * AdvEventSender can look each one up in sorted key order when building the sign; the constructor
 * also keeps its arguments as final fields.
 */
package advert.event;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasaren.api.util.DeviceUtil;

import java.util.HashMap;

import sdk.core.internal.common.UuidConstants;

public final class AdvEventMap extends HashMap<String, Object> {
    public final Context context;
    public final String productId;
    public final String advId;
    public final String appKey;
    public final String planId;
    public final int event;
    public final String name;

    public AdvEventMap(Context context, String productId, String advId, String appKey, String planId, int event, String name) {
        this.context = context;
        this.productId = productId;
        this.advId = advId;
        this.appKey = appKey;
        this.planId = planId;
        this.event = event;
        this.name = name;
        SharedPreferences sharedPreferences = this.context.getSharedPreferences("hrsdk", Context.MODE_PRIVATE);

        // userId is read from the private hrsdk preferences, is 0 when unset, and is stored as a
        // boxed Integer.
        Object userId = sharedPreferences.getInt("userId", 0);//默认值0
        put("userId", userId);
        // imei is added only when DeviceUtil.getImei is non-null, the same check EventKeyList
        // makes.
        if (DeviceUtil.getImei(this.context) != null)
            put("imei", DeviceUtil.getImei(this.context));
        put("productId", this.productId);
        put("advId", this.advId);
        put("appkey", this.appKey);
        put("planId", this.planId);
        put("event", this.event);
        put("name", this.name);
        put("guid", UuidConstants.guid);
    }
}

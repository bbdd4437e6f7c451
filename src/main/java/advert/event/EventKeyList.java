/*
 * Lists the field names signed for an advertisement event in an insertion order that
 * AdvEventSender sorts before use; imei is included only when DeviceUtil.getImei returns non-null
 * for the given context.
 */
package advert.event;

import android.content.Context;

import com.brasaren.api.util.DeviceUtil;

import java.util.ArrayList;

public final class EventKeyList extends ArrayList<String> {
    public final Context context;

    public EventKeyList(Context context) {
        this.context = context;
        add("userId");
        if (DeviceUtil.getImei(this.context) != null)
            add("imei");
        add("productId");
        add("advId");
        add("appkey");
        add("planId");
        add("event");
        add("name");
        add("guid");

    }
}

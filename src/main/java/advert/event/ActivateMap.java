/*
 * Holds an activation event's appkey, event, code and guid both as final fields and as map entries
 * under the names listed in ActivateKeyList.
 */
package advert.event;

import java.util.HashMap;

public final class ActivateMap extends HashMap<String, Object> {
    public final String appKey;
    public final int event;
    public final String code;
    public final String guid;

    public ActivateMap(String appKey, int event, String code, String guid) {
        this.appKey = appKey;
        this.event = event;
        this.code = code;
        this.guid = guid;
        put("appkey", this.appKey);
        put("event", this.event);
        put("code", this.code);
        put("guid", this.guid);
    }
}

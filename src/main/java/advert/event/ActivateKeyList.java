/*
 * Lists the four field names whose values form the activation event signature.
 */
package advert.event;

import java.util.ArrayList;

public final class ActivateKeyList extends ArrayList<String> {

    public ActivateKeyList() {
        add("appkey");
        add("event");
        add("code");
        add("guid");
    }
}

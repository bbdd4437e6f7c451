// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.core.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AnyThink (TopOn) ad info handed to every ad listener. Not the real SDK: it
 * carries the network firm id, the ad format and the placement of the ad that was shown.
 */
public class a_2 {
    /** The stand-in always serves from one network, a firm id that the app's network map holds. */
    public static final int NETWORK_FIRM_ID = 6;

    private final String placementId;
    private final String format;

    public a_2(String placementId, String format) {
        this.placementId = placementId;
        this.format = format;
    }

    /** Network firm id. */
    public int a() {
        // Fixed here; real ad info names whichever network filled the ad.
        return NETWORK_FIRM_ID;
    }

    /** Ad format. */
    public String b() {
        return format;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("network_firm_id", NETWORK_FIRM_ID);
            json.put("adunit_id", placementId);
            json.put("adunit_format", format);
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}

// Stand-in for the AnyThink (TopOn) ad SDK, an outside ad service that is not rebuilt (see README).
package com.anythink.core.b;

/**
 * Stand-in for the AnyThink (TopOn) ad error. Not the real SDK.
 */
public class m {
    private final String reason;

    public m(String reason) {
        this.reason = reason;
    }

    /** Full error information. */
    public String d() {
        return reason;
    }
}
